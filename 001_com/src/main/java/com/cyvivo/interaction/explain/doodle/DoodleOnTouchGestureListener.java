package com.cyvivo.interaction.explain.doodle;

import com.cyvivo.interaction.explain.doodle.core.IDoodle;
import com.cyvivo.interaction.explain.doodle.core.IDoodleSelectableItem;

/**
 * What touches do on a DoodleView: with the TEXT pen a tap picks the text under it (or drops the
 * pick, or asks for a new text where nothing is picked) and dragging moves the picked text; with
 * the other pens a finger writes. Two fingers zoom and move the picture, except in the
 * explain-together class where the PC decides the zoom.
 */
public class DoodleOnTouchGestureListener {

    public interface ISelectionListener {
        void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected);

        /**
         * A tap with the TEXT pen on an empty place at picture point (x, y).
         */
        void onCreateSelectableItem(IDoodle doodle, float x, float y);
    }

    private final DoodleView mDoodle;
    private final ISelectionListener mSelectionListener;
    private IDoodleSelectableItem mSelectedItem;
    private final float[] mPoint = new float[2];
    private float mLastX, mLastY;
    private boolean mWriting;
    private boolean mDragging;

    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener selectionListener) {
        mDoodle = doodle;
        mSelectionListener = selectionListener;
    }

    public IDoodleSelectableItem getSelectedItem() {
        return mSelectedItem;
    }

    public void setSelectedItem(IDoodleSelectableItem item) {
        IDoodleSelectableItem old = mSelectedItem;
        if (old == item) {
            return;
        }
        mSelectedItem = item;
        if (old != null) {
            old.setSelected(false);
            if (mSelectionListener != null) {
                mSelectionListener.onSelectedItem(mDoodle, old, false);
            }
        }
        if (item != null) {
            item.setSelected(true);
            if (mSelectionListener != null) {
                mSelectionListener.onSelectedItem(mDoodle, item, true);
            }
        }
        mDoodle.invalidate();
    }

    void onDown(float x, float y) {
        mDoodle.toPicture(x, y, mPoint);
        mLastX = mPoint[0];
        mLastY = mPoint[1];
        mWriting = false;
        mDragging = false;
        if (mDoodle.getPen() == DoodlePen.TEXT) {
            mDragging = mSelectedItem != null && mSelectedItem.contains(mLastX, mLastY);
        } else {
            mWriting = mDoodle.beginStroke(mLastX, mLastY);
        }
    }

    void onMove(float x, float y) {
        mDoodle.toPicture(x, y, mPoint);
        if (mDragging) {
            mSelectedItem.translate(mPoint[0] - mLastX, mPoint[1] - mLastY);
            mDoodle.refresh();
        } else if (mWriting) {
            mDoodle.continueStroke(mPoint[0], mPoint[1]);
        }
        mLastX = mPoint[0];
        mLastY = mPoint[1];
    }

    void onUp(float x, float y, boolean tap) {
        mDoodle.toPicture(x, y, mPoint);
        if (mWriting) {
            mDoodle.endStroke(mPoint[0], mPoint[1]);
        } else if (tap && mDoodle.getPen() == DoodlePen.TEXT) {
            IDoodleSelectableItem hit = mDoodle.findSelectableItem(mPoint[0], mPoint[1]);
            if (hit != null) {
                setSelectedItem(hit);
            } else if (mSelectedItem != null) {
                setSelectedItem(null);
            } else if (mSelectionListener != null) {
                mSelectionListener.onCreateSelectableItem(mDoodle, mPoint[0], mPoint[1]);
            }
        }
        mWriting = false;
        mDragging = false;
    }

    void onCancel() {
        if (mWriting) {
            mDoodle.cancelStroke();
        }
        mWriting = false;
        mDragging = false;
    }

    void onScale(float factor, float focusX, float focusY, float dx, float dy) {
        if (!mDoodle.isTogetherClass()) {
            mDoodle.zoomBy(factor, focusX, focusY, dx, dy);
        }
    }
}
