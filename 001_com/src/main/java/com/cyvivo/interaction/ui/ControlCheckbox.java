/*
 * A CheckBox that resizes its compound drawables using per-side width and height attributes read
 * from XML. The two constructors that take an AttributeSet initialise all eight sizes to -1,
 * meaning "keep the drawable's own bounds", and then call init. init reads the attributes that are
 * set, gives each side's drawable its configured bounds, and reinstalls the drawables. The
 * single-argument constructor skips init, so its drawables are never resized.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.cyvivo.interaction.R;

public class ControlCheckbox extends CheckBox {
    /**
     * All eight size fields use -1 as "not configured", which both setImageSize and the
     * getDimensionPixelSize defaults rely on.
     */
    private int mBottomHeight;
    private int mBottomWidth;
    private int mLeftHeight;
    private int mLeftWidth;
    private int mRightHeight;
    private int mRightWidth;
    private int mTopHeight;
    private int mTopWidth;

    public ControlCheckbox(Context context) {
        super(context);
        this.mLeftWidth = -1;
        this.mLeftHeight = -1;
        this.mRightWidth = -1;
        this.mRightHeight = -1;
        this.mTopWidth = -1;
        this.mTopHeight = -1;
        this.mBottomWidth = -1;
        this.mBottomHeight = -1;
    }

    public ControlCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mLeftWidth = -1;
        this.mLeftHeight = -1;
        this.mRightWidth = -1;
        this.mRightHeight = -1;
        this.mTopWidth = -1;
        this.mTopHeight = -1;
        this.mBottomWidth = -1;
        this.mBottomHeight = -1;
        init(context, attrs, 0);
    }

    public ControlCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mLeftWidth = -1;
        this.mLeftHeight = -1;
        this.mRightWidth = -1;
        this.mRightHeight = -1;
        this.mTopWidth = -1;
        this.mTopHeight = -1;
        this.mBottomWidth = -1;
        this.mBottomHeight = -1;
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed through as the default style attribute, so sizes can also come from a
        // theme style.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ControlCheckbox, defStyle, 0);
        if (typedArray == null) {
            return;
        }
        // getIndexCount covers only the attributes actually present, so absent ones keep their -1
        // from the constructor.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.ControlCheckbox_checkbox_bottom_height) {
                this.mBottomHeight = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == R.styleable.ControlCheckbox_checkbox_bottom_width) {
                this.mBottomWidth = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == R.styleable.ControlCheckbox_checkbox_left_height) {
                this.mLeftHeight = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == R.styleable.ControlCheckbox_checkbox_left_width) {
                this.mLeftWidth = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == R.styleable.ControlCheckbox_checkbox_right_height) {
                this.mRightHeight = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == R.styleable.ControlCheckbox_checkbox_right_width) {
                this.mRightWidth = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == R.styleable.ControlCheckbox_checkbox_top_height) {
                this.mTopHeight = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == R.styleable.ControlCheckbox_checkbox_top_width) {
                this.mTopWidth = typedArray.getDimensionPixelSize(index, -1);
            }
        }
        // The TypedArray is recycled once all values are copied into fields, before the drawables
        // are touched.
        typedArray.recycle();
        // getCompoundDrawables returns left, top, right, bottom, in the same order as indices 0 to
        // 3 in setImageSize.
        Drawable[] drawables = getCompoundDrawables();
        int i2 = 0;
        for (Drawable drawable : drawables) {
            setImageSize(drawable, i2);
            i2++;
        }
        // setCompoundDrawables keeps each drawable's current bounds, which is what makes the
        // setBounds calls take effect.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    private void setImageSize(Drawable drawable, int index) {
        int width;
        int height;
        if (drawable == null) {
            return;
        }
        if (index == 0) {
            width = this.mLeftWidth;
            height = this.mLeftHeight;
        } else if (index == 1) {
            width = this.mTopWidth;
            height = this.mTopHeight;
        } else if (index == 2) {
            width = this.mRightWidth;
            height = this.mRightHeight;
        } else if (index != 3) {
            height = -1;
            width = -1;
        } else {
            width = this.mBottomWidth;
            height = this.mBottomHeight;
        }
        // Both sizes must be set. For example, a left width of 24px with no left height leaves
        // that drawable's bounds unchanged.
        if (width != -1 && height != -1) {
            drawable.setBounds(0, 0, width, height);
        }
    }
}
