package com.cyvivo.interaction.explain.doodle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;

/**
 * Dialogs of the doodle, built in code.
 */
public class DialogController {

    /**
     * Asks for a text, starting from text (may be null). On confirm, the typed text is put into the
     * tag of the view handed to confirmListener; on cancel, cancelListener (may be null) is called.
     */
    public static void showInputTextDialog(Context context, String text, final View.OnClickListener confirmListener,
                                           final View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.doodle_input_text);
        final EditText editText = new EditText(context);
        editText.setMinWidth((int) (300 * context.getResources().getDisplayMetrics().density));
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        Button cancel = new Button(context);
        cancel.setText(R.string.doodle_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        Button confirm = new Button(context);
        confirm.setText(R.string.doodle_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                v.setTag(editText.getText().toString());
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(editText);
        root.addView(buttons);
        dialog.setContentView(root);
        // the doodle dialogs are shown from the class service: without an activity the window
        // needs the floating type they use
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        }
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }
}
