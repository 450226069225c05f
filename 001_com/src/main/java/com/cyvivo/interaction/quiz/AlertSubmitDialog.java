package com.cyvivo.interaction.quiz;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;

/**
 * Asks the student to confirm handing in the answers; it shows as soon as it is made. Confirm
 * calls submit(); cancel and back call cancel().
 */
public abstract class AlertSubmitDialog extends Dialog {

    public AlertSubmitDialog(Context context) {
        super(context, R.style.DialogMenu);
        setContentView(R.layout.dialog_alert);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        ((TextView) findViewById(R.id.tv_alert)).setText(R.string.quiz_submit_confirm);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        show();
    }

    public abstract void submit();

    @Override
    public abstract void cancel();
}
