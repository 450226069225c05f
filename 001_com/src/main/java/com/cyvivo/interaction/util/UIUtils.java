package com.cyvivo.interaction.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.ui.BaseDialog;

/**
 * Small UI helpers of the interaction part.
 */
public class UIUtils {

    /**
     * Shows a waiting box with the text given. It has no interaction code of its own (-2), so it
     * opens over any running interaction; back closes it, which runs the caller's dismiss
     * listener. Outside an activity it opens as an overlay window.
     */
    public static BaseDialog showProgressDialog(Context context, int strRes) {
        BaseDialog dialog = new BaseDialog(context, R.style.DialogMenu, -2);
        dialog.setContentView(R.layout.dialog_progres);
        dialog.setCanceledOnTouchOutside(false);
        Window win = dialog.getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(0));
            if (!(context instanceof Activity)) {
                win.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
            }
        }
        TextView text = dialog.findViewById(R.id.progress_text);
        text.setText(strRes);
        dialog.show();
        return dialog;
    }

    /**
     * Keeps the text of the field from being selected, copied or pasted: no long press, no
     * selection menu.
     */
    public static void ForbidEditTextCopy(EditText editText) {
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }
}
