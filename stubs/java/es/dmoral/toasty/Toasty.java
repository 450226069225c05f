// Stand-in for the Toasty library (es.dmoral.toasty): toasts tinted by kind, with an optional sign before the text.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, withIcon ? "\u2714 " : "", 0xFF388E3C);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, withIcon ? "\u2139 " : "", 0xFF3F51B5);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, withIcon ? "\u2716 " : "", 0xFFD50000);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, withIcon ? "\u26A0 " : "", 0xFFFFA900);
    }

    private static Toast make(Context context, CharSequence message, int duration, String icon, int tint) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(icon + message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = Math.round(12 * density);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(tint);
        bg.setCornerRadius(24 * density);
        text.setBackground(bg);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(text);
        return toast;
    }
}
