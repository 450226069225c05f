/*
 * Shows a two-button confirm dialog with a title text, kept as a single live instance through a
 * static factory. Each button calls the matching listener method and passes the current instance;
 * the handlers themselves do not dismiss.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;

public class AlertDialog extends BaseDialog {
    private String mTitle;
    private OnAlertClickListener mListener;
    private Context mContext;
    /**
     * Last dialog built by getInstance. Both button handlers pass this field, which is the newest
     * dialog and not necessarily the one clicked.
     */
    private static AlertDialog instance;

    private AlertDialog(Context context, OnAlertClickListener listener, String title) {
        // -2 becomes the BaseDialog code, which its show check uses to decide whether this dialog
        // may open.
        super(context, R.style.DialogMenu, -2);
        mContext = context;
        mListener = listener;
        mTitle = title;
    }


    public static AlertDialog getInstance(Context context, OnAlertClickListener listener, String title) {
        // Dismissing and dropping the previous dialog before building a new one keeps at most one
        // factory-made alert alive.
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
        instance = new AlertDialog(context, listener, title);
        return instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);

        TextView tv_alert = window.findViewById(R.id.tv_alert);
        tv_alert.setText(mTitle);
        Button btn_confirm = window.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null here, because the constructor stores it without a
                // check.
                mListener.onClickConfirm(instance);
            }
        });
        Button btn_cancel = window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickCancel(instance);
            }
        });
    }

    public interface OnAlertClickListener {
        void onClickConfirm(AlertDialog dialog);

        void onClickCancel(AlertDialog dialog);
    }

}
