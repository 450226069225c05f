// Stand-in for XPopup's CenterPopupView: the layout of getImplLayoutId() shown in the middle of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CenterPopupView extends BasePopupView {
    /** The popup's content; set before onCreate runs. */
    protected View contentView;

    public CenterPopupView(Context context) {
        super(context);
    }

    /** The layout that subclasses show; a subclass that builds its content in code sets contentView instead. */
    protected int getImplLayoutId() {
        return 0;
    }

    @Override
    protected void initPopupContent() {
        if (contentView == null) {
            setContent(LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false));
        }
    }

    protected void setContent(View view) {
        contentView = view;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        LayoutParams params = lp instanceof LayoutParams ? (LayoutParams) lp
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The content takes its own taps, so only the dimmed area around it counts as outside.
        view.setClickable(true);
        addView(view, params);
    }
}
