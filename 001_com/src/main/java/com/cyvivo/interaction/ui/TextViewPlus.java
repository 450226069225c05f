/*
 * Extends TextView so that XML attributes can set the size of each compound drawable. For every
 * side, a width and a height are read in pixels, and the drawable at that side gets bounds (0, 0,
 * w, h) only when both were given; otherwise its bounds stay as they were. Sizing happens once, in
 * the attribute-taking constructors, so the context-only constructor and drawables set later in
 * code are not resized.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvivo.interaction.R;

public class TextViewPlus extends TextView {
    /**
     * -1 marks an attribute that was not set, and it is also the default getDimensionPixelSize
     * returns below.
     */
    private int mLeftHeight = -1;
    private int mLeftWidth = -1;
    private int mRightHeight = -1;
    private int mRightWidth = -1;
    private int mTopHeight = -1;
    private int mTopWidth = -1;
    private int mBottomHeight = -1;
    private int mBottomWidth = -1;

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute, with no default style resource.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus, defStyle, 0);
        if (null != ta) {
            int n = ta.getIndexCount();
            // Only attributes actually present are visited, so absent ones keep their -1.
            for (int i = 0; i < n; i++) {
                int attr = ta.getIndex(i);
                if (attr == R.styleable.TextViewPlus_bottom_height) {
                    mBottomHeight = ta.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_bottom_width) {
                    mBottomWidth = ta.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_left_height) {
                    mLeftHeight = ta.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_left_width) {
                    mLeftWidth = ta.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_right_height) {
                    mRightHeight = ta.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_right_width) {
                    mRightWidth = ta.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_top_height) {
                    mTopHeight = ta.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_top_width) {
                    mTopWidth = ta.getDimensionPixelSize(attr, -1);
                }
            }
            ta.recycle();
            // The array order is left, top, right, bottom, which matches the indices 0 to 3 in
            // setImageSize.
            Drawable[] drawables = getCompoundDrawables();
            int count = 0;
            for (Drawable drawable : drawables) {
                setImageSize(drawable, count++);
            }
            // setCompoundDrawables uses each drawable's current bounds, so the sizes just set take
            // effect when the drawables are re-applied.
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    private void setImageSize(Drawable drawable, int index) {
        if (null == drawable) {
            return;
        }
        int h = -1;
        int w = -1;
        switch (index) {
            case 0:
                w = mLeftWidth;
                h = mLeftHeight;
                break;
            case 1:
                w = mTopWidth;
                h = mTopHeight;
                break;
            case 2:
                w = mRightWidth;
                h = mRightHeight;
                break;
            case 3:
                w = mBottomWidth;
                h = mBottomHeight;
                break;
            default:
                break;
        }
        // Both sizes must be present; for example, left_width of 24px with no left_height leaves
        // the left drawable unchanged.
        if (-1 != w && -1 != h) {
            drawable.setBounds(0, 0, w, h);
        }
    }
}
