/*
 * Sets a student status icon on an ImageView: code 3 shows the pushing icon, 4 shows the
 * cannot-push icon, and any other code, including 0 to 2, shows the transparent color.
 */
package com.cyvivo.interaction.util;

import android.widget.ImageView;

import com.cyvivo.interaction.R;

public class ScreenStatusUtils {
    public static void setStatusForStu(int sFlag, ImageView sImageView){
        // Cases 0, 1 and 2 take the same action as default.
        switch (sFlag){
            case 0:
                sImageView.setImageResource(R.color.transparent);
                break;
            case 1:
                sImageView.setImageResource(R.color.transparent);
                break;
            case 2:
                sImageView.setImageResource(R.color.transparent);
                break;
            case 3:
                sImageView.setImageResource(R.drawable.ic_stu_pushing);
                break;
            case 4:
                sImageView.setImageResource(R.drawable.ic_stu_cannot_push);
                break;
            default:
                sImageView.setImageResource(R.color.transparent);
                break;
        }
    }
}
