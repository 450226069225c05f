package com.privivik.view.brush;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.privivik.view.model.DrawingPath;

/**
 * Base of every brush. A brush turns a touch path into pixels on a canvas and tells the drawing
 * view which rectangle (frame) those pixels occupy.
 */
public abstract class Brush implements Cloneable {
    // each stroke of this brush gets a layer of its own instead of landing on the base layer
    protected boolean oneStrokeToLayer;

    /**
     * Draws the path (unless the state only asks for the frame or the canvas is null) and returns
     * the frame it covers, or Frame.EmptyFrame() when the path gives nothing to draw.
     */
    public abstract Frame drawPath(Canvas canvas, DrawingPath path, DrawingState state);

    /**
     * Scale from brush sizes to canvas pixels. The drawing view draws at its own pixel size, so
     * the ratio is 1.
     */
    public float getDrawingRatio() {
        return 1f;
    }

    public boolean isOneStrokeToLayer() {
        return oneStrokeToLayer;
    }

    public <T extends Brush> T setOneStrokeToLayer(boolean oneStrokeToLayer) {
        this.oneStrokeToLayer = oneStrokeToLayer;
        return (T) this;
    }

    /**
     * A copy that keeps this brush's current settings. The drawing view keeps one per step, so a
     * later change of the shared brush does not alter strokes already drawn (undo/redo repaints
     * them).
     */
    public Brush copy() {
        try {
            return (Brush) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The rectangle a drawn path occupies, in view coordinates.
     */
    public static class Frame extends RectF {
        public Frame(RectF rect) {
            super(rect);
        }

        /**
         * (-1, -1, -1, -1): isEmpty() is true.
         */
        public static Frame EmptyFrame() {
            return new Frame(new RectF(-1, -1, -1, -1));
        }
    }

    /**
     * What the drawing view asks of one drawPath call.
     */
    public static final class DrawingState {
        private final boolean fetchFrame;
        private final boolean calibrateToOrigin;

        /**
         * @param fetchFrame        only compute the frame, draw nothing
         * @param calibrateToOrigin draw shifted so the frame's top-left corner is the canvas
         *                          origin (the canvas is a layer the size of the frame)
         */
        public DrawingState(boolean fetchFrame, boolean calibrateToOrigin) {
            this.fetchFrame = fetchFrame;
            this.calibrateToOrigin = calibrateToOrigin;
        }

        public boolean isFetchFrame() {
            return fetchFrame;
        }

        public boolean isCalibrateToOrigin() {
            return calibrateToOrigin;
        }
    }
}
