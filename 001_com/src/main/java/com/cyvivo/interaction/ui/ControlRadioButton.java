package com.cyvivo.interaction.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.cyvivo.interaction.R;

/**
 * RadioButton whose left, top, right and bottom drawables can each be given a pixel size from
 * layout attributes, the same attributes as ControlCheckbox (checkbox_left_width ...). A side
 * keeps its drawable's own size unless both its width and height are set.
 */
public class ControlRadioButton extends RadioButton {

    public ControlRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ControlCheckbox);
        int[][] sizes = {
                {a.getDimensionPixelSize(R.styleable.ControlCheckbox_checkbox_left_width, -1),
                        a.getDimensionPixelSize(R.styleable.ControlCheckbox_checkbox_left_height, -1)},
                {a.getDimensionPixelSize(R.styleable.ControlCheckbox_checkbox_top_width, -1),
                        a.getDimensionPixelSize(R.styleable.ControlCheckbox_checkbox_top_height, -1)},
                {a.getDimensionPixelSize(R.styleable.ControlCheckbox_checkbox_right_width, -1),
                        a.getDimensionPixelSize(R.styleable.ControlCheckbox_checkbox_right_height, -1)},
                {a.getDimensionPixelSize(R.styleable.ControlCheckbox_checkbox_bottom_width, -1),
                        a.getDimensionPixelSize(R.styleable.ControlCheckbox_checkbox_bottom_height, -1)}};
        a.recycle();
        Drawable[] drawables = getCompoundDrawables();
        for (int i = 0; i < 4; i++) {
            if (drawables[i] != null && sizes[i][0] != -1 && sizes[i][1] != -1) {
                drawables[i].setBounds(0, 0, sizes[i][0], sizes[i][1]);
            }
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
