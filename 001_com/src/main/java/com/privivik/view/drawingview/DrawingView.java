package com.privivik.view.drawingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privivik.view.brush.Brush;
import com.privivik.view.brush.text.TextBrush;
import com.privivik.view.layer.DrawingLayerTextView;
import com.privivik.view.model.DrawingPoint;
import com.privivik.view.model.DrawingStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawing board of layers, bottom to top: the base layer image view (a background picture), the
 * base layer (a bitmap that takes the strokes), then one view per text step and per stroke of a
 * one-stroke-to-layer brush. A touch gesture becomes a DrawingStep drawn by a copy of the current
 * brush; steps can be undone and redone, and the board can be cleared.
 */
public class DrawingView extends FrameLayout {
    public interface UndoRedoStateDelegate {
        void onUndoRedoStateChange(DrawingView drawingView, boolean canUndo, boolean canRedo);
    }

    public interface InterceptTouchDelegate {
        /**
         * isIntercept is true while a gesture of this view draws, false when it ends.
         */
        void requireInterceptTouchEvent(DrawingView drawingView, boolean isIntercept);
    }

    public interface DrawingStepDelegate {
        void onDrawingStepBegin(DrawingView drawingView, DrawingStep drawingStep);

        void onDrawingStepChange(DrawingView drawingView, DrawingStep drawingStep);

        void onDrawingStepEnd(DrawingView drawingView, DrawingStep drawingStep);

        void onDrawingStepCancel(DrawingView drawingView, DrawingStep drawingStep);
    }

    public interface BackgroundDatasource {
        Drawable gainBackground(DrawingView drawingView, String identifier);
    }

    // identifier under which the base layer's background is asked of the datasource
    private static final String BASE_LAYER = "baseLayer";
    private static final Brush.DrawingState DRAW = new Brush.DrawingState(false, false);
    private static final Brush.DrawingState FETCH_FRAME = new Brush.DrawingState(true, false);
    private static final Brush.DrawingState DRAW_IN_LAYER = new Brush.DrawingState(false, true);

    private final ImageView baseLayerImageView;
    private final LayerView baseLayerView;
    private Bitmap baseBitmap; // pixels of the base layer's strokes
    private Bitmap stepStartBitmap; // base pixels before the stroke in progress
    private final Paint copyPaint = new Paint();
    private View handlingLayerView;
    private Brush brush;
    private boolean disableTouchDraw;
    private final List<DrawingStep> steps = new ArrayList<>();
    private int stepCount; // steps before this index are drawn, the others can be redone
    private DrawingStep currentStep;

    private UndoRedoStateDelegate undoRedoStateDelegate;
    private InterceptTouchDelegate interceptTouchDelegate;
    private DrawingStepDelegate drawingStepDelegate;
    private BackgroundDatasource backgroundDatasource;

    private final OnFocusChangeListener textFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            if (hasFocus) {
                handlingLayerView = v;
            } else if (((DrawingLayerTextView) v).getText().length() == 0) {
                // a text left empty is dropped
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeTextLayer(v);
                    }
                });
            }
        }
    };

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        baseLayerImageView = new ImageView(context);
        addView(baseLayerImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        baseLayerView = new LayerView(context);
        addView(baseLayerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setUndoRedoStateDelegate(UndoRedoStateDelegate delegate) {
        undoRedoStateDelegate = delegate;
    }

    public void setInterceptTouchDelegate(InterceptTouchDelegate delegate) {
        interceptTouchDelegate = delegate;
    }

    public void setDrawingStepDelegate(DrawingStepDelegate delegate) {
        drawingStepDelegate = delegate;
    }

    public void setBackgroundDatasource(BackgroundDatasource datasource) {
        backgroundDatasource = datasource;
        gainBaseBackground();
    }

    public Brush getBrush() {
        return brush;
    }

    public void setBrush(Brush brush) {
        this.brush = brush;
    }

    /**
     * While disabled, touches pass through the board to the views beneath it.
     */
    public void setDisableTouchDraw(boolean disableTouchDraw) {
        this.disableTouchDraw = disableTouchDraw;
        if (disableTouchDraw) {
            cancelStep();
        }
    }

    public ImageView getBaseLayerImageView() {
        return baseLayerImageView;
    }

    /**
     * The layer of the latest step, or the text layer being edited.
     */
    public View getHandlingLayerView() {
        return handlingLayerView;
    }

    public void undo() {
        if (currentStep != null || stepCount == 0) {
            return;
        }
        View layer = steps.get(--stepCount).getLayer();
        if (layer == null) {
            repaintBase();
        } else {
            if (layer instanceof DrawingLayerTextView) {
                ((DrawingLayerTextView) layer).endEdit();
            }
            layer.setVisibility(GONE);
            if (handlingLayerView == layer) {
                handlingLayerView = null;
            }
        }
        notifyUndoRedoState();
    }

    public void redo() {
        if (currentStep != null || stepCount == steps.size()) {
            return;
        }
        DrawingStep step = steps.get(stepCount++);
        if (step.getLayer() == null) {
            if (baseBitmap != null) {
                step.getBrush().drawPath(new Canvas(baseBitmap), step.getPath(), DRAW);
                baseLayerView.invalidate();
            }
        } else {
            step.getLayer().setVisibility(VISIBLE);
        }
        notifyUndoRedoState();
    }

    /**
     * Removes every step and layer; the base layer image stays.
     */
    public void clear() {
        cancelStep();
        cleanFrame();
        for (DrawingStep step : steps) {
            if (step.getLayer() != null) {
                removeView(step.getLayer());
            }
        }
        steps.clear();
        stepCount = 0;
        handlingLayerView = null;
        if (baseBitmap != null) {
            baseBitmap.eraseColor(Color.TRANSPARENT);
            baseLayerView.invalidate();
        }
        gainBaseBackground();
        notifyUndoRedoState();
    }

    /**
     * Ends the editing of the text layer in hand, so its cursor and border are not drawn.
     */
    public void cleanFrame() {
        if (handlingLayerView instanceof DrawingLayerTextView) {
            ((DrawingLayerTextView) handlingLayerView).endEdit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        cancelStep();
        baseBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        stepStartBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        baseLayerView.setBitmap(baseBitmap);
        repaintBase();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // a text brush lets taps reach the text layers, so they can be edited again
        return !disableTouchDraw && brush != null && !(brush instanceof TextBrush);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disableTouchDraw || brush == null || baseBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginStep(new DrawingPoint(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStep != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        currentStep.getPath().addPoint(new DrawingPoint(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    currentStep.getPath().addPoint(new DrawingPoint(event.getX(), event.getY()));
                    renderStep(currentStep);
                    if (drawingStepDelegate != null) {
                        drawingStepDelegate.onDrawingStepChange(this, currentStep);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStep != null) {
                    currentStep.getPath().addPoint(new DrawingPoint(event.getX(), event.getY()));
                    renderStep(currentStep);
                    endStep();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelStep();
                break;
            default:
                break;
        }
        return true;
    }

    private void beginStep(DrawingPoint point) {
        if (handlingLayerView instanceof DrawingLayerTextView && handlingLayerView.isFocused()) {
            ((DrawingLayerTextView) handlingLayerView).endEdit();
            // a tap beside the text being edited only ends that edit
            if (brush instanceof TextBrush) {
                return;
            }
        }
        currentStep = new DrawingStep(brush.copy());
        currentStep.getPath().addPoint(point);
        if (!(brush instanceof TextBrush)) {
            if (brush.isOneStrokeToLayer()) {
                LayerView layer = new LayerView(getContext());
                addView(layer, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                currentStep.setLayer(layer);
            } else {
                new Canvas(stepStartBitmap).drawBitmap(baseBitmap, 0, 0, copyPaint);
            }
            renderStep(currentStep);
        }
        if (interceptTouchDelegate != null) {
            interceptTouchDelegate.requireInterceptTouchEvent(this, true);
        }
        if (drawingStepDelegate != null) {
            drawingStepDelegate.onDrawingStepBegin(this, currentStep);
        }
    }

    /**
     * Draws the stroke in progress: on the base layer over its pixels from before the stroke, or
     * into its own layer, a bitmap the size of the brush's frame placed at the frame.
     */
    private void renderStep(DrawingStep step) {
        Brush stepBrush = step.getBrush();
        if (stepBrush instanceof TextBrush) {
            return;
        }
        if (step.getLayer() == null) {
            Canvas canvas = new Canvas(baseBitmap);
            canvas.drawBitmap(stepStartBitmap, 0, 0, copyPaint);
            stepBrush.drawPath(canvas, step.getPath(), DRAW);
            baseLayerView.invalidate();
            return;
        }
        LayerView layer = (LayerView) step.getLayer();
        Brush.Frame frame = stepBrush.drawPath(null, step.getPath(), FETCH_FRAME);
        if (frame.isEmpty()) {
            layer.setBitmap(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(frame.width()), (int) Math.ceil(frame.height()),
                Bitmap.Config.ARGB_8888);
        stepBrush.drawPath(new Canvas(bitmap), step.getPath(), DRAW_IN_LAYER);
        layer.setTranslationX(frame.left);
        layer.setTranslationY(frame.top);
        layer.setBitmap(bitmap);
    }

    private void endStep() {
        DrawingStep step = currentStep;
        currentStep = null;
        Brush.Frame frame = step.getBrush().drawPath(null, step.getPath(), FETCH_FRAME);
        if (step.getBrush() instanceof TextBrush) {
            DrawingLayerTextView textView = new DrawingLayerTextView(getContext(), (TextBrush) step.getBrush());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) frame.left;
            params.topMargin = (int) frame.top;
            textView.setOnFocusChangeListener(textFocusListener);
            addView(textView, params);
            step.setLayer(textView);
            textView.beginEdit();
        } else if (frame.isEmpty()) {
            // the shape came out too small to draw
            discardStep(step);
            return;
        }
        while (steps.size() > stepCount) {
            View dropped = steps.remove(steps.size() - 1).getLayer();
            if (dropped != null) {
                removeView(dropped);
            }
        }
        steps.add(step);
        stepCount = steps.size();
        handlingLayerView = step.getLayer() != null ? step.getLayer() : baseLayerView;
        if (interceptTouchDelegate != null) {
            interceptTouchDelegate.requireInterceptTouchEvent(this, false);
        }
        if (drawingStepDelegate != null) {
            drawingStepDelegate.onDrawingStepEnd(this, step);
        }
        notifyUndoRedoState();
    }

    private void cancelStep() {
        if (currentStep != null) {
            DrawingStep step = currentStep;
            currentStep = null;
            discardStep(step);
        }
    }

    private void discardStep(DrawingStep step) {
        if (step.getLayer() != null) {
            removeView(step.getLayer());
        } else if (!(step.getBrush() instanceof TextBrush)) {
            new Canvas(baseBitmap).drawBitmap(stepStartBitmap, 0, 0, copyPaint);
            baseLayerView.invalidate();
        }
        if (interceptTouchDelegate != null) {
            interceptTouchDelegate.requireInterceptTouchEvent(this, false);
        }
        if (drawingStepDelegate != null) {
            drawingStepDelegate.onDrawingStepCancel(this, step);
        }
    }

    private void removeTextLayer(View layer) {
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).getLayer() == layer) {
                DrawingStep step = steps.remove(i);
                if (i < stepCount) {
                    stepCount--;
                }
                removeView(layer);
                if (handlingLayerView == layer) {
                    handlingLayerView = null;
                }
                if (drawingStepDelegate != null) {
                    drawingStepDelegate.onDrawingStepCancel(this, step);
                }
                notifyUndoRedoState();
                return;
            }
        }
    }

    /**
     * Paints the base layer again from the drawn steps that have no layer of their own.
     */
    private void repaintBase() {
        if (baseBitmap == null) {
            return;
        }
        baseBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(baseBitmap);
        for (int i = 0; i < stepCount; i++) {
            DrawingStep step = steps.get(i);
            if (step.getLayer() == null) {
                step.getBrush().drawPath(canvas, step.getPath(), DRAW);
            }
        }
        baseLayerView.invalidate();
    }

    private void gainBaseBackground() {
        if (backgroundDatasource != null) {
            Drawable background = backgroundDatasource.gainBackground(this, BASE_LAYER);
            if (background != null) {
                baseLayerImageView.setImageDrawable(background);
            }
        }
    }

    private void notifyUndoRedoState() {
        if (undoRedoStateDelegate != null) {
            undoRedoStateDelegate.onUndoRedoStateChange(this, stepCount > 0, stepCount < steps.size());
        }
    }

    /**
     * A layer that shows one bitmap at its top-left corner, sized to the bitmap.
     */
    private static class LayerView extends View {
        private Bitmap bitmap;

        LayerView(Context context) {
            super(context);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            if (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                requestLayout();
            }
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (bitmap != null) {
                setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
        }
    }
}
