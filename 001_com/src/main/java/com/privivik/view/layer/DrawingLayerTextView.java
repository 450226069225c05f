package com.privivik.view.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.privivik.view.brush.text.TextBrush;

/**
 * A text layer of the drawing view: an edit box without background, in the text brush's size,
 * color and style. While it is being edited it shows a dashed border.
 */
public class DrawingLayerTextView extends EditText {
    private final Paint borderPaint = new Paint();

    public DrawingLayerTextView(Context context, TextBrush brush) {
        super(context);
        setBackground(null);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, brush.getSize());
        setTextColor(brush.getColor());
        setTypeface(Typeface.defaultFromStyle(brush.getTypefaceStyle()));
        setMinWidth((int) (brush.getSize() * 2));
        int padding = (int) (brush.getSize() / 4);
        setPadding(padding, padding, padding, padding);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
    }

    /**
     * Takes the focus and opens the keyboard.
     */
    public void beginEdit() {
        setFocusableInTouchMode(true);
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Closes the keyboard and gives up the focus, which hides the cursor and the border. The view
     * stops being focusable, so the window cannot hand the focus straight back to it.
     */
    public void endEdit() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        setFocusable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a touch on an ended text edits it again
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isFocused()) {
            beginEdit();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFocused()) {
            canvas.drawRect(getScrollX() + 1, getScrollY() + 1, getScrollX() + getWidth() - 1,
                    getScrollY() + getHeight() - 1, borderPaint);
        }
    }
}
