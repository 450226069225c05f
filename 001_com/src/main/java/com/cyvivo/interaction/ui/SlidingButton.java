/*
 * Draws a slide switch on top of a CheckBox: a background bitmap with a block bitmap that the user
 * drags left to right. Both bitmaps can be scaled to sizes taken from styled attributes. Touch
 * handling updates mXOffset and mCurrentState and reports to the listener. onDraw reads both
 * fields to place the block, clamping the offset as it goes. When the user lets go short of the
 * right end, the handler at the bottom steps the block back to the left one message at a time
 * until it can set STATE_LEFT.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.util.InteractUtils;

/**
 * The checked flag is changed only by the taps and short drags in onTouchEvent; the block's
 * position is tracked separately in mCurrentState.
 */
public class SlidingButton extends CheckBox {
    public static final int STATE_LEFT = 1;
    public static final int STATE_RIGHT = 2;
    public static final int STATE_MOVING = 3;
    /**
     * Starts at 0, which matches no case in onDraw, so the constructor sets STATE_LEFT before any
     * drawing.
     */
    public int mCurrentState = 0;// 当前状态，静止时分为滑到左边和滑到右边

    /**
     * Used to read the three drawable attributes straight from the AttributeSet by name, not
     * through the styleable array.
     */
    private String namespace = "http://schemas.android.com/apk/res-auto";

    private Bitmap mBackground = null;
    private Bitmap mBlock = null;
    /**
     * All four sizes stay 0 until set. A value of 0 or less means "not configured"; once the
     * bitmaps are decoded they hold the real drawn sizes.
     */
    private int mSettedBackgroundWidth = 0;
    private int mSettedBackgroundHeight = 0;
    private int mSettedBlockWidth = 0;
    private int mSettedBlockHeight = 0;
    private float mXStart = 0;
    private float mYStart = 0;
    private float mXOffset = 0;
    private float mYOffset = 0;
    private boolean mDownOnBlock = false;
    private OnSlidingButtonMovingListener mOnSlidingButtonMovingListener = null;
    private int mBlockUncheckedResource = 0;
    private int mBlockCheckedResource = 0;
    /**
     * Largest rightward offset reached in the current gesture. A drag whose maximum stays tiny is
     * treated as a tap on release.
     */
    private float mMaxOffset = 0;

    public SlidingButton(Context context) {
        this(context, null);
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取自定义的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingButton, defStyle, 0);
        if (typedArray != null) {
            int attrCount = typedArray.getIndexCount();
            // Only attributes present in the XML are visited, so missing sizes keep their 0
            // default.
            for (int i = 0; i < attrCount; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.SlidingButton_SlidingButtonBgWidth) {
                    this.mSettedBackgroundWidth = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.SlidingButton_SlidingButtonBgHeight) {
                    this.mSettedBackgroundHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.SlidingButton_SlidingButtonBlockWidth) {
                    this.mSettedBlockWidth = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.SlidingButton_SlidingButtonBlockHeight) {
                    this.mSettedBlockHeight = typedArray.getDimensionPixelSize(attr, -1);
                }
            }
            typedArray.recycle();
        }
        // The block starts at the left rest position.
        mCurrentState = STATE_LEFT;
        // With no AttributeSet, as when built from code, the default drawables are used.
        int backgroundResource = attrs != null ? attrs.getAttributeResourceValue(namespace, "SlidingButtonBackgroundResource", R.drawable.screenpaint_closerec) : R.drawable.screenpaint_closerec;
        mBlockUncheckedResource = attrs != null ? attrs.getAttributeResourceValue(namespace, "SlidingButtonBlockUncheckedResource", R.drawable.screen_paint_normal) : R.drawable.screen_paint_normal;
        mBlockCheckedResource = attrs != null ? attrs.getAttributeResourceValue(namespace, "SlidingButtonBlockCheckedResource", R.drawable.screen_paint_selected) : R.drawable.screen_paint_selected;
        // Both bitmaps must be decoded here because onMeasure and onDraw read the sizes these
        // calls fill in.
        setSlidingButtonBackground(backgroundResource);
        setSlidingButtonBlock(mBlockUncheckedResource);
        postInvalidate();
    }

    private void setSlidingButtonBlock(int slidingButtonBlockResource) {
        Log.e("rilo", "slidingButtonBlockResource =" + slidingButtonBlockResource);
        // When both configured sizes are positive, the decoded bitmap is scaled to them. For
        // example, a 40x40 source with a 60x30 setting gets factors 1.5 and 0.75.
        mBlock = BitmapFactory.decodeResource(getResources(), slidingButtonBlockResource);
        int blockWidth = mBlock.getWidth();
        int blockHeight = mBlock.getHeight();
        if (mSettedBlockWidth > 0 && mSettedBlockHeight > 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(mSettedBlockWidth * 1.0f / blockWidth, mSettedBlockHeight * 1.0f / blockHeight);
            mBlock = Bitmap.createBitmap(mBlock, 0, 0, blockWidth, blockHeight, matrix, true);
        } else {
            // Recording the natural size makes later calls from setBlock scale every new block to
            // this first size. If only one dimension was configured, both are overwritten here.
            this.mSettedBlockWidth = blockWidth;
            this.mSettedBlockHeight = blockHeight;
        }
    }

    private void setSlidingButtonBackground(int slidingButtonBackgroundResource) {
        Log.e("rilo", "slidingButtonBackgroundResource =" + slidingButtonBackgroundResource);
        mBackground = BitmapFactory.decodeResource(getResources(), slidingButtonBackgroundResource);
        int backgroundWidth = mBackground.getWidth();
        int backgroundHeight = mBackground.getHeight();
        if (mSettedBackgroundWidth > 0 && mSettedBackgroundHeight > 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(mSettedBackgroundWidth * 1.0f / backgroundWidth, mSettedBackgroundHeight * 1.0f / backgroundHeight);
            mBackground = Bitmap.createBitmap(mBackground, 0, 0, backgroundWidth, backgroundHeight, matrix, true);
        } else {
            this.mSettedBackgroundWidth = backgroundWidth;
            this.mSettedBackgroundHeight = backgroundHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is the larger of background and block in each dimension; the parent's
        // measure specs do not change it.
        int finalWidth = mSettedBackgroundWidth > mSettedBlockWidth ? mSettedBackgroundWidth : mSettedBlockWidth;
        int finalHeight = mSettedBackgroundHeight > mSettedBlockHeight ? mSettedBackgroundHeight : mSettedBlockHeight;
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A taller block pushes the background down by half the difference. For example, a 50-high
        // block on a 40-high background puts the background at y=5.
        if (mSettedBlockHeight >= mSettedBackgroundHeight) {
            // background需要垂直居中
            canvas.drawBitmap(mBackground, 0, (mSettedBlockHeight - mSettedBackgroundHeight) / 2, null);
        } else {
            // background需要顶端对齐
            canvas.drawBitmap(mBackground, 0, 0f, null);
        }
        switch (mCurrentState) {
            // The horizontal inset equals the vertical margin, so the gaps match. With a 100x40
            // background and a 30x30 block, the margin is 5 and the block is drawn at (5,5).
            case STATE_LEFT:
                // 当前在左侧
                if (mSettedBackgroundHeight >= mSettedBlockHeight) {
                    // block需要垂直居中
                    canvas.drawBitmap(mBlock, (mSettedBackgroundHeight - mSettedBlockHeight) / 2,
                            (mSettedBackgroundHeight - mSettedBlockHeight) / 2, null);
                } else {
                    // block需要顶端对齐
                    canvas.drawBitmap(mBlock, 0, 0, null);
                }
                break;
            // This mirrors the left inset. In the same example, x = 100 - 30 - 5 = 65.
            case STATE_RIGHT:
                // 当前在右侧
                if (mSettedBackgroundHeight >= mSettedBlockHeight) {
                    // block需要垂直居中
                    canvas.drawBitmap(mBlock,
                            (mSettedBackgroundWidth - mSettedBlockWidth) - (mSettedBackgroundHeight - mSettedBlockHeight) / 2, (mSettedBackgroundHeight - mSettedBlockHeight) / 2, null);
                } else {
                    // block需要顶端对齐
                    canvas.drawBitmap(mBlock, (mSettedBackgroundWidth - mSettedBlockWidth), 0, null);
                }
                break;
            // The clamped value is written back into mXOffset, so the release check and the return
            // animation both start from a position inside the track, here between 5 and 65.
            case STATE_MOVING:
                // 在拖动
                if (mSettedBackgroundHeight >= mSettedBlockHeight) {
                    // block需要垂直居中
                    if (mXOffset < (mSettedBackgroundHeight - mSettedBlockHeight) / 2) {
                        mXOffset = (mSettedBackgroundHeight - mSettedBlockHeight) / 2;
                    } else if (mXOffset > (mSettedBackgroundWidth - mSettedBlockWidth) - (mSettedBackgroundHeight - mSettedBlockHeight) / 2) {
                        mXOffset = (mSettedBackgroundWidth - mSettedBlockWidth) - (mSettedBackgroundHeight - mSettedBlockHeight) / 2;
                    }
                    canvas.drawBitmap(mBlock, mXOffset, (mSettedBackgroundHeight - mSettedBlockHeight) / 2, null);
                } else {
                    // block需要顶端对齐
                    if (mXOffset < 0) {
                        mXOffset = 0;
                    } else if (mXOffset > (mSettedBackgroundWidth - mSettedBlockWidth)) {
                        mXOffset = (mSettedBackgroundWidth - mSettedBlockWidth);
                    }
                    canvas.drawBitmap(mBlock, mXOffset, 0, null);
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // During the return animation the state is still STATE_MOVING, so a new press is
                // ignored until the block is back at the left.
                if (mCurrentState != STATE_MOVING) {
                    mMaxOffset = 0;
                    mXStart = event.getX();
                    mYStart = event.getY();
                    // Tests against the centre of a block drawn at (0,0). For a 30-wide block that
                    // centre is (15,15); a touch at (25,20) is about 11.2 away, within 15, so it
                    // counts as on the block.
                    mDownOnBlock = isDownOnBlock((mSettedBlockWidth * 1f) / 2, mXStart, (mSettedBlockHeight * 1f) / 2, mYStart);
                    postInvalidate();
                    if (mDownOnBlock) {
                        mOnSlidingButtonMovingListener.setOnDown();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Only gestures that began on the block move it.
                if (mDownOnBlock) {
                    // The raw finger movement since the press is used directly as the block's x,
                    // and onDraw clamps it into the track.
                    mXOffset = event.getX() - mXStart;
                    mYOffset = event.getY() - mYStart;
                    mCurrentState = STATE_MOVING;
                    if (mMaxOffset < mXOffset) {
                        mMaxOffset = mXOffset;
                    }
                    // The view fades as the block moves right. With a 100x40 background the
                    // divisor is 60, so an offset of 30 gives alpha 0.5.
                    setAlpha(1f - (mXOffset / (mSettedBackgroundWidth - mSettedBackgroundHeight)) * 1f);
                    postInvalidate();
                    mOnSlidingButtonMovingListener.setOnMoving();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mCurrentState == STATE_MOVING) {
                    // 判定逻辑：是否滑到了右端
                    float onOffDst = 0;
                    if (mSettedBackgroundHeight >= mSettedBlockHeight) {
                        // 如果背景高度不小于控件块高度，那么左右活动的距离要减去右侧的margin
                        onOffDst = (mSettedBackgroundHeight - mSettedBlockHeight) / 2;
                    }
                    if (mXOffset < (mSettedBackgroundWidth - mSettedBlockWidth) - onOffDst) {
                        // 未滑到右端：block滑动回左边
                        handler.sendEmptyMessageDelayed(0, 10);
                        mOnSlidingButtonMovingListener.setOnMovedRight(false);
                        // The integer limit is a tenth of the block width, which is 3 for a
                        // 30-wide block. A drag that never went further than that also toggles the
                        // checked flag, like a tap.
                        if (mMaxOffset <= mSettedBlockWidth / 10) {
                            if (isChecked()) {
                                setChecked(false);
                            } else {
                                setChecked(true);
                            }
                        }
                    } else {
                        // 未在线互动且处于讲解模式时不能停在右边
                        if (!InteractUtils.isInteractOnline(getContext()) && GlobalConfig.sIsExplanation) {
                            // 不允许停在右边：block滑动回左边
                            handler.sendEmptyMessageDelayed(0, 10);
                            mOnSlidingButtonMovingListener.setOnMovedRight(false);
                            if (mMaxOffset <= mSettedBlockWidth / 10) {
                                if (isChecked()) {
                                    setChecked(false);
                                } else {
                                    setChecked(true);
                                }
                            }
                        } else {
                            // 滑到了右端：block停在右边
                            mCurrentState = STATE_RIGHT;
                            mOnSlidingButtonMovingListener.setOnMovedRight(true);
                        }
                    }
                } else {
                    // 单击操作
                    mOnSlidingButtonMovingListener.setOnMovedRight(false);
                    // Any release that did not drag the block toggles the checked flag, including
                    // presses that missed the block.
                    if (isChecked()) {
                        setChecked(false);
                    } else {
                        setChecked(true);
                    }
                }
                // Cleared on every release so the next press must hit the block again.
                mDownOnBlock = false;
                postInvalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag returns to the left without toggling the checked flag.
                if (mCurrentState == STATE_MOVING) {
                    // block滑动回左边
                    handler.sendEmptyMessageDelayed(0, 10);
                    mOnSlidingButtonMovingListener.setOnMovedRight(false);
                }
                mDownOnBlock = false;
                postInvalidate();
                break;
            default:
        }
        // Every event is consumed, so the CheckBox's own click toggling never runs; the toggles
        // above are the only ones.
        return true;
    }

    public boolean isDownOnBlock(float d, float currentX, float y1, float currentY) {
        // Plain Euclidean distance between the touch and the given centre; the abs calls do not
        // change the squares.
        float distance = (float) Math.sqrt(Math.abs(d - currentX) * Math.abs(d - currentX) + Math.abs(y1 - currentY) * Math.abs(y1 - currentY));
        // The radius is half the block width, using integer division.
        return distance <= (mSettedBlockWidth / 2);
    }

    // 松手后逐步把block滑回左边
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message moves the block left by 1% of the background width and reposts itself
            // after 10 ms. A 100-wide background moves 1 px per step, so going from 65 to 5 takes
            // about 60 steps.
            if (msg.what == 0) {
                if (mSettedBackgroundHeight >= mSettedBlockHeight) {
                    if (mXOffset > (mSettedBackgroundHeight - mSettedBlockHeight) / 2) {
                        mXOffset = mXOffset - (mSettedBackgroundWidth * 1f) / 100;
                        postInvalidate();
                        setAlpha(1f - (mXOffset / (mSettedBackgroundWidth - mSettedBlockWidth)) * 1f);
                        handler.sendEmptyMessageDelayed(0, 10);
                    } else {
                        // Clears any duplicate queued messages, then switching to STATE_LEFT lets
                        // onDraw snap the block to its exact rest position even if the last step
                        // overshot.
                        handler.removeCallbacksAndMessages(null);
                        mCurrentState = STATE_LEFT;
                    }
                } else {
                    if (mXOffset > 0) {
                        mXOffset = mXOffset - (mSettedBackgroundWidth * 1f) / 100;
                        postInvalidate();
                        setAlpha(1f - (mXOffset / (mSettedBackgroundWidth - mSettedBlockWidth)) * 1f);
                        handler.sendEmptyMessageDelayed(0, 10);
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        mCurrentState = STATE_LEFT;
                    }
                }
            }
        }
    };

    /**
     * Snaps the block left and restores full opacity; mXOffset and the checked flag are left as
     * they are.
     */
    public void reset() {
        mCurrentState = STATE_LEFT;
        setAlpha(1);
        postInvalidate();
    }

    /**
     * Holds a single listener; setting a new one replaces the old.
     */
    public void setOnMoveToRightListener(OnSlidingButtonMovingListener onSlidingButtonMovingListener) {
        this.mOnSlidingButtonMovingListener = onSlidingButtonMovingListener;
    }

    /**
     * Swaps the block image without touching the checked flag. The new bitmap is scaled to the
     * block size recorded on the first decode.
     */
    public void setBlock(boolean checked) {
        if (checked) {
            setSlidingButtonBlock(mBlockCheckedResource);
        } else {
            setSlidingButtonBlock(mBlockUncheckedResource);
        }
        postInvalidate();
    }

    /**
     * setOnDown fires when a press lands on the block, and setOnMoving on each move of such a
     * drag. setOnMovedRight is true only when the block settles on the right, and false on any
     * other release or on a cancelled drag.
     */
    public interface OnSlidingButtonMovingListener {
        void setOnDown();

        void setOnMovedRight(boolean isMoveToRight);

        void setOnMoving();
    }
}
