/*
 * Shows a centered popup with two spinners for choosing a base address and a login address from
 * string-array resources, and hands the chosen values to a caller-supplied confirm listener.
 * onCreate seeds the current strings from MMKVUtils and binds each spinner's adapter and selection
 * listener. It then restores the stored positions so the spinners open on the saved entries. The
 * selection listeners keep the string and index fields in step, and the confirm button reports all
 * four values when it is clicked; cancel only forwards to its listener. Both setters return the
 * popup, so they can be chained while building it.
 */
package com.cyvivo.idealclass.lee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldetro.base.suzhou.MMKVUtils;
import com.cyvivo.idealclass.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 指定服务器地址 对话框
 */
@SuppressLint("ViewConstructor")
@SuppressWarnings("FieldCanBeLocal")
public class CustomCenterPopup extends CenterPopupView {
    /**
     * Either listener may stay null; each button handler checks before calling it.
     */
    private OnCancelClickListener cancelListener;
    private OnConfirmClickListener confirmListener;

    TextView cancel;
    TextView confirm;

    private String baseUrl;
    private String loginUrl;
    /**
     * Positions start at 0 and change only when a spinner reports a selection, while the two
     * strings start from the stored values.
     */
    private int baseUrlPosition;
    private int loginUrlPosition;
    Spinner spinnerBaseUrl;
    Spinner spinnerLogin;

    public CustomCenterPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        baseUrl = MMKVUtils.getBaseUrl();
        loginUrl = MMKVUtils.getLoginUrl();
        final String[] baseUrls = getResources().getStringArray(R.array.baseUrl);
        final String[] loginUrls = getResources().getStringArray(R.array.loginUrl);
        cancel = contentView.findViewById(R.id.cancel);
        confirm = contentView.findViewById(R.id.confirm);
        spinnerBaseUrl = contentView.findViewById(R.id.spinnerBaseUrl);
        spinnerLogin = contentView.findViewById(R.id.spinnerLogin);
        spinnerBaseUrl.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, baseUrls));
        spinnerBaseUrl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Indexes the same array the adapter shows, so the string and its position always
                // refer to the same entry.
                baseUrl = baseUrls[position];
                baseUrlPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The stored index is applied after the listener is attached, so a selection the spinner
        // reports for it goes through the listener and updates both fields.
        spinnerBaseUrl.setSelection(MMKVUtils.getBaseUrlPosition());
        spinnerLogin.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, loginUrls));
        spinnerLogin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                loginUrl = loginUrls[position];
                loginUrlPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinnerLogin.setSelection(MMKVUtils.loginUrlPosition());
        cancel.setOnClickListener(view -> {
            if (cancelListener != null) {
                cancelListener.cancel();
            }
        });
        confirm.setOnClickListener(view -> {
            if (confirmListener != null) {
                // Values are read at click time, so they reflect the latest spinner choices.
                confirmListener.confirm(baseUrl, baseUrlPosition, loginUrl, loginUrlPosition);
            }
        });
    }

    public CustomCenterPopup setCancelListener(OnCancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public CustomCenterPopup setConfirmListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_server_selector;
    }

    public interface OnCancelClickListener {
        void cancel();
    }

    /**
     * Receives both strings together with their array indexes, so the caller can persist the
     * indexes and reopen the spinners on the same entries.
     */
    public interface OnConfirmClickListener {
        void confirm(String baseUrl, int baseUrlPosition, String loginUrl, int loginUrlPosition);
    }
}
