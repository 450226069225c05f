/*
 * Stores the size, color and typeface style of a text brush, and reports a zero-size anchor frame
 * for a path without drawing. The chainable setters return the same object, typed as the caller
 * asks.
 */
package com.privivik.view.brush.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.privivik.view.brush.Brush;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class TextBrush extends Brush {
    /**
     * The generic setters cast this to the T the caller picks; a T the object isn't makes the call
     * site throw ClassCastException.
     */
    final TextBrush self = this;

    // the text size of the brush
    protected float size;
    // the color of the brush
    protected int color;
    // typeface style
    protected int typefaceStyle;

    public TextBrush() {
    }

    public TextBrush(float size, int color) {
        this(size, color, Typeface.NORMAL);
    }

    public TextBrush(float size, int color, int typefaceStyle) {
        this.size = size;
        this.color = color;
        this.typefaceStyle = typefaceStyle;
    }

    public static TextBrush defaultBrush() {
        return new TextBrush(24, Color.BLACK);
    }

    /**
     * The stored size is unscaled; this multiplies it by getDrawingRatio(), while setSize stores
     * its argument as given.
     */
    public float getSize() {
        return size * getDrawingRatio();
    }

    public <T extends TextBrush> T setSize(float size) {
        this.size = size;
        return (T) self;
    }

    public int getColor() {
        return color;
    }

    public <T extends TextBrush> T setColor(int color) {
        this.color = color;
        return (T) self;
    }

    public int getTypefaceStyle() {
        return typefaceStyle;
    }

    public <T extends TextBrush> T setTypefaceStyle(int typefaceStyle) {
        this.typefaceStyle = typefaceStyle;
        return (T) self;
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath path, DrawingState state) {
        // the last point of the path anchors the text
        if (path.getPoints().size() > 0) {
            DrawingPoint p = path.getPoints().get(path.getPoints().size() - 1);
            RectF r = new RectF();
            // Coordinates are clamped to at least 0, e.g. last point (-5, 30) gives left=right=0,
            // top=bottom=30; the canvas is never used.
            r.left = Math.max(p.getX(), 0);
            r.top = Math.max(p.getY(), 0);
            r.right = r.left;
            r.bottom = r.top;
            return new Frame(r);
        } else {
            return Frame.EmptyFrame();
        }
    }
}
