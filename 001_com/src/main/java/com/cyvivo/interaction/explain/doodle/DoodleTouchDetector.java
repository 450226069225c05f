package com.cyvivo.interaction.explain.doodle;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns the touch events of a DoodleView into one-finger down/move/up (with "tap" when the finger
 * did not travel) and two-finger pinch calls of its DoodleOnTouchGestureListener.
 */
public class DoodleTouchDetector {
    private final float mTouchSlop;
    private DoodleOnTouchGestureListener mListener;
    private boolean mMulti;
    private boolean mMoved;
    private boolean mRebase;
    private float mDownX, mDownY;
    private float mLastDist, mLastFocusX, mLastFocusY;

    public DoodleTouchDetector(Context context, DoodleOnTouchGestureListener listener) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mListener = listener;
    }

    public void setListenr(DoodleOnTouchGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent e) {
        if (mListener == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMulti = false;
                mMoved = false;
                mDownX = e.getX();
                mDownY = e.getY();
                mListener.onDown(mDownX, mDownY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!mMulti) {
                    // a second finger turns the gesture into a pinch; the stroke begun is dropped
                    mMulti = true;
                    mListener.onCancel();
                }
                mRebase = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the fingers change: the next move only takes the new distance and middle
                mRebase = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMulti) {
                    if (e.getPointerCount() >= 2 && mRebase) {
                        mRebase = false;
                        readPinch(e);
                    } else if (e.getPointerCount() >= 2) {
                        float dist = mLastDist;
                        float fx = mLastFocusX;
                        float fy = mLastFocusY;
                        readPinch(e);
                        mListener.onScale(dist > 0 ? mLastDist / dist : 1, mLastFocusX, mLastFocusY,
                                mLastFocusX - fx, mLastFocusY - fy);
                    }
                } else {
                    if (Math.hypot(e.getX() - mDownX, e.getY() - mDownY) > mTouchSlop) {
                        mMoved = true;
                    }
                    mListener.onMove(e.getX(), e.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMulti) {
                    mListener.onUp(e.getX(), e.getY(), !mMoved);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!mMulti) {
                    mListener.onCancel();
                }
                break;
        }
        return true;
    }

    /**
     * Distance and middle of the first two fingers.
     */
    private void readPinch(MotionEvent e) {
        float dx = e.getX(1) - e.getX(0);
        float dy = e.getY(1) - e.getY(0);
        mLastDist = (float) Math.hypot(dx, dy);
        mLastFocusX = (e.getX(0) + e.getX(1)) / 2;
        mLastFocusY = (e.getY(0) + e.getY(1)) / 2;
    }
}
