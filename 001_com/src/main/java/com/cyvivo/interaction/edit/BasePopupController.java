package com.cyvivo.interaction.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A controller whose root view shows in a popup window of mPreferWidth x mPreferHeight pixels,
 * next to the view that opened it; a touch outside closes it.
 */
public abstract class BasePopupController extends BaseController {

    public enum PopupDirection {
        Up
    }

    protected int mPreferWidth;
    protected int mPreferHeight;
    private int mPopupBackgroundColor = Color.TRANSPARENT;
    private PopupWindow mPopupWindow;

    public BasePopupController(Context context) {
        super(context);
    }

    public void setPopupBackgroundColor(int color) {
        mPopupBackgroundColor = color;
        if (mPopupWindow != null) {
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    /**
     * The window is made on first use, from the root view and the preferred size set by then.
     */
    public PopupWindow getPopupWindow() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mRootView, mPreferWidth, mPreferHeight);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(mPopupBackgroundColor));
            mPopupWindow.setOutsideTouchable(true);
        }
        return mPopupWindow;
    }

    /**
     * Shows the popup on the given side of the anchor (Up: its bottom edge on the anchor's top
     * edge, left edges aligned), moved by xOff and yOff pixels. focusable lets the popup take the
     * key focus (back then closes it).
     */
    public void popupFromView(View anchor, PopupDirection direction, boolean focusable, int xOff, int yOff) {
        PopupWindow window = getPopupWindow();
        if (window.isShowing()) {
            window.dismiss();
        }
        window.setFocusable(focusable);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + xOff;
        int y = location[1] + yOff;
        if (direction == PopupDirection.Up) {
            y -= mPreferHeight;
        }
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
