/*
 * A drawing overlay view that turns finger gestures into strokes in one of three modes: pen, a
 * self-erasing track, or an eraser. Touch events build a Path smoothed with quadratic curves, and
 * on release the path is committed to one of two off-screen bitmaps: pen and eraser strokes to the
 * ball bitmap, track strokes to the trajectory bitmap. onDraw layers those bitmaps and then the
 * live path. After a track stroke, a Timer posts a message to a Handler, which wipes the
 * trajectory bitmap. Both bitmaps are created in onSizeChanged at the view's size.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvivo.interaction.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 画笔类, 负责详细的绘制过程,如颜色,宽度,粗细
 */
public class ScreenPaintView extends View {

    /**
     * Minimum horizontal or vertical travel in pixels before touch_move extends the path; moving
     * from (10,10) to (12,13) adds nothing.
     */
    private static final float TOUCH_TOLERANCE = 4f;//移动精度

    /**
     * Mode values held in mPaintType; drawing, committing, colour and width methods all branch on
     * them.
     */
    public static final int TRACK_PAINT= 1;//跟随:轨迹笔画类型
    public static final int BALL_PAINT = 2;//打点:球笔画类型
    public static final int CLERA_PAINT= 3;//擦除
    /**
     * Message id posted by the timer task and matched in the handler to clear the track bitmap.
     */
    private static final int UPDATE_TRACK_WRITING = 0;
    //轨迹类型定时器
    private Timer mTimer = null;// 计时器
    private TimerTask mTimerTask = null;// 计时器任务
    //轨迹重置Delay和Period时间
    private static int mDelay = 2000;// 延迟时间
    private static int mPeriod = 2000;// 间隔时间
    /**
     * True while no track timer runs; touch_up reads it to cancel a running timer before starting
     * a new one.
     */
    private boolean mIsStop = true;//是否中断轨迹定时器
    private Handler mHandler = null;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Last accepted touch point: control point for the next curve segment and centre of the eraser
     * cursor.
     */
    private float mStartX = 0;
    private float mStartY = 0;
    private int mPaintType = BALL_PAINT;//设置默认类型，1 轨迹 2 打点 3 擦除
    private HideColorSelectorCallBack hideColorSelectorCallBack;
    //画笔信息
    private Paint mTrackPaint = null;//轨迹 画笔
    private Paint mClearPaint = null;//清除 画笔
    private Paint mBallPaint = null;//毛笔画笔

    /**
     * Two concentric cursor circles drawn in eraser mode; touch_start makes them visible and
     * touch_up sets their alpha to 0, so they show only while the finger is down.
     */
    private Paint mSmallCirclePaint = null;
    private Paint mBigCirclePaint = null;
    private Paint mBitmapPaint = null;
    private Path mPath = null;
    /**
     * Holds committed pen strokes; eraser strokes are also drawn here, so erasing removes pen ink
     * but never track ink.
     */
    private Bitmap mBitmapBall = null;
    private Canvas mCanvasBall = null;
    //轨迹信息
    private Canvas mCanvasTrajectory = null;
    private Bitmap mBitmapTrajectory = null;
    /**
     * Widths picked by index in setPaintWidth; eraser widths are ten times pen widths, so index 3
     * gives 8 for pens and 80 for the eraser.
     */
    private int[] mPaintWidth = new int[] { 2,  4, 6, 8, 10, 12,14, 16, 18, 20 };
    private int[] mClearWidth = new int[] { 20, 40, 60, 80, 100, 120,140, 160, 180, 200 };

    public ScreenPaintView(Context context) {
        super(context);
        initialize();
    }

    public ScreenPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ScreenPaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * 初始化画笔 -- mTrackPaint,mBitmapPaint
     */
    private void initialize() {
        //轨迹画笔
        mTrackPaint = new Paint();
        initPaint(mTrackPaint,getResources().getColor(R.color.edit_14_red), 4);

        //毛笔画笔
        mBallPaint = new Paint();
        initPaint(mBallPaint,getResources().getColor(R.color.edit_14_red), 4);

        //清除画笔
        mClearPaint = new Paint();
        mClearPaint.setColor(getResources().getColor(R.color.edit_13_black));
        // CLEAR mode makes strokes zero the destination pixels, leaving transparent holes instead
        // of painting in the set colour.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mClearPaint.setAntiAlias(true);
        mClearPaint.setDither(true);
        mClearPaint.setStyle(Paint.Style.STROKE);
        mClearPaint.setStrokeJoin(Paint.Join.ROUND);
        mClearPaint.setStrokeCap(Paint.Cap.ROUND);
        // Equals mClearWidth[3], so the eraser starts at index 3; the pen paints start at width 4,
        // index 1.
        mClearPaint.setStrokeWidth(80);

        mSmallCirclePaint = new Paint();
        mBigCirclePaint = new Paint();
        initPaint(mSmallCirclePaint, Color.WHITE, 3);
        initPaint(mBigCirclePaint, Color.BLACK, 4);

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        // 收到定时消息时清空轨迹
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 消息id
                int what = msg.what;
                switch (what) {
                    case UPDATE_TRACK_WRITING:
                        clearmTrajectory();
                        break;
                }
            }
        };
    }
    /**
     * Round joins and caps keep wide strokes smooth and make a single tap leave a dot.
     */
    private void initPaint(Paint paint, int color, int width){
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
    }
    /**
     * 重新设置view的大小时触发
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //回收内存并建立毛笔画布信息
        recycleBitmap();
        mBitmapBall = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);//笔画布
        mCanvasBall = new Canvas(mBitmapBall);//画布的属性是和 Bitmap 绑定的，所以需要将它们一一对应
        //回收内存并且建立轨迹画布信息
        recycleTrajectory();
        mBitmapTrajectory = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);//创建对应的轨迹画布
        mCanvasTrajectory = new Canvas(mBitmapTrajectory);
        // Saved so clear and clearmTrajectory can rebuild bitmaps at the same size.
        mWidth = w;
        mHeight = h;
    }

    /**
     * 监听touch事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(touchX, touchY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(touchX, touchY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        // Returning true claims the gesture so the following move and up events keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(mBitmapBall, 0, 0, mBitmapPaint);//把笔画布内容在底部画布中画一遍
        // Track mode layers committed track ink over pen ink and then the live path; pen mode adds
        // only the live path; other values show just the pen bitmap.
        if (mPaintType == TRACK_PAINT) {
            canvas.drawBitmap(mBitmapTrajectory, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mTrackPaint);
        } else if(mPaintType==BALL_PAINT) {
            canvas.drawPath(mPath, mBallPaint);
        }
        else if(mPaintType==CLERA_PAINT) {
            canvas.drawPath(mPath, mClearPaint);
            // Radius is half the eraser width, so the cursor outlines the area being cleared; the
            // white circle is drawn over the black one.
            canvas.drawCircle(mStartX, mStartY, getPaintWidth() / 2, mBigCirclePaint);
            canvas.drawCircle(mStartX, mStartY, getPaintWidth() / 2, mSmallCirclePaint);
        }
    }

    /**
     * 设置画笔的类型
     * @param type 画笔的类型
     */
    public void setPenType(int type) {
        // Same effect as setPaintType; the new mode applies from the next touch and draw.
        mPaintType = type;
    }

    /**
     *  处理用户的接触时间：记录当前的位置
     * @param x 横坐标值
     * @param y 纵坐标值
     */
    private void touch_start(float x, float y) {
        // Every touch-down hides the colour selector through the callback, if one is set.
        if (hideColorSelectorCallBack != null) {
            hideColorSelectorCallBack.hideColorSelector();
        }
        //清除原来的路径
        if (mPaintType == TRACK_PAINT) {
            // Starting a new track stroke wipes the previous one at once.
            clearmTrajectory();
        } else if (mPaintType == BALL_PAINT) {

        } else if (mPaintType==CLERA_PAINT){
            mSmallCirclePaint.setAlpha(255);
            mBigCirclePaint.setAlpha(100);
        }

        mPath.reset();
        //移动到指定的位置
        mPath.moveTo(x, y);
        // Start point for the first curve segment and the cursor position.
        mStartX = x;
        mStartY = y;
    }

    /**
     * 进行绘制
     * @param x 横坐标值
     * @param y 纵坐标值
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mStartX);
        float dy = Math.abs(y - mStartY);
        //当移动的距离大于一定的精度时就进行绘制
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // 二次贝塞尔，实现平滑曲线；前一个点作为控制点， 终点为两个点的中心点；
            mPath.quadTo(mStartX, mStartY, (x + mStartX) / 2, (y + mStartY) / 2);
            mStartX = x;
            mStartY = y;
        }
    }

    /**
     * 对路径进行最终确定
     */
    private void touch_up() {
        if (mPaintType == TRACK_PAINT) {
            mCanvasTrajectory.drawPath(mPath, mTrackPaint);
            if (!mIsStop) {
                // The old Timer is cancelled and nulled so startTimer builds a fresh one,
                // restarting the countdown from this release.
                stopTimer();
            }
            startTimer();
            mIsStop = false;
        } else if (mPaintType == BALL_PAINT) {
            mCanvasBall.drawPath(mPath, mBallPaint);
        } else if (mPaintType == CLERA_PAINT) {
            mCanvasBall.drawPath(mPath, mClearPaint);
            mSmallCirclePaint.setAlpha(0);
            mBigCirclePaint.setAlpha(0);
        }
        // Reset after committing so onDraw does not draw the same stroke a second time.
        mPath.reset();
    }

    /**
     * 开始刷新写字轨迹计时器
     */
    public void startTimer() {
        // A TimerTask can be scheduled only once, so repeated calls must go through stopTimer,
        // which nulls both objects, or schedule throws IllegalStateException.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread; it posts a message instead of touching the
                    // bitmaps.
                    sendMessage(UPDATE_TRACK_WRITING);
                }
            };
        }
        if (mTimer != null && mTimerTask != null) {
            // 开始计时任务
            mTimer.schedule(mTimerTask, mDelay, mPeriod);
        }
    }

    /**
     * 发送消息
     * @param id 消息id
     */
    public void sendMessage(int id) {
        if (mHandler != null) {
            // Message.obtain reuses a pooled message and targets it at the handler.
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }

    /**
     * 停止刷新写字计时器
     */
    public void stopTimer() {
        if (mTimer != null) {
            // Cancelling discards any scheduled runs; nulling lets startTimer create new objects.
            mTimer.cancel();// 退出计时器
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();// 退出
            mTimerTask = null;
        }
        mIsStop = true;
    }

    /**
     * 清屏
     */
    public void clear() {
        // Only the pen bitmap is rebuilt, using the size from the last onSizeChanged; track ink is
        // left alone.
        recycleBitmap();
        // 重新实例化bitmap和画布
        mBitmapBall = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        //根据所提供的bitmap创建画布
        mCanvasBall = new Canvas(mBitmapBall);
        //刷新视图（间接调用系统重绘）
        invalidate();
    }

    /**
     * 清空轨迹
     */
    public void clearmTrajectory() {
        // Discards all track ink by swapping in a fresh transparent bitmap; called from the
        // handler and from touch_start.
        recycleTrajectory();

        mBitmapTrajectory = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);//创建对应的轨迹画布
        mCanvasTrajectory = new Canvas(mBitmapTrajectory);
        invalidate();
    }

    /**
     * 设置画笔类型
     * @param paintType 画笔类型
     */
    public void setPaintType(int paintType) {
        mPaintType = paintType;
    }

    /**
     * 获取画笔类型
     * @return 画笔类型
     */
    public int getPaintType() {
        return mPaintType;
    }

    /**
     * 设置当前画笔类型的颜色
     * @param type 未使用
     * @param color 颜色值
     */
    public void setPaintColor(int type, int color) {
        // The type argument is ignored; in eraser mode the colour goes to the inner cursor circle.
        if (mPaintType == TRACK_PAINT) {
            mTrackPaint.setColor(color);
        } else if (mPaintType == BALL_PAINT) {
            mBallPaint.setColor(color);
        } else if (mPaintType == CLERA_PAINT) {
            mSmallCirclePaint.setColor(color);
        }
    }

    /**
     * 获取画笔颜色
     * @return 画笔颜色值
     */
    public int getPaintColor(int type) {
        if (mPaintType == TRACK_PAINT) {
            return mTrackPaint.getColor();
        } else if (mPaintType == BALL_PAINT) {
            return mBallPaint.getColor();
        }
        // Eraser mode and unknown modes report the track colour.
        return mTrackPaint.getColor();
    }

    /**
     * 设置画笔宽度
     * @param type 画笔类型
     * @param index 画笔宽度下标值
     */
    public void setPaintWidth(int type, int index) {
        // Branches on the type argument, not the current mode; index must be 0 to 9 or the array
        // access throws.
        if (type == TRACK_PAINT) {
            mTrackPaint.setStrokeWidth(mPaintWidth[index]);
        } else if (type == BALL_PAINT) {
            mBallPaint.setStrokeWidth(mPaintWidth[index]);
        } else if (type == CLERA_PAINT) {
            mClearPaint.setStrokeWidth(mClearWidth[index]);
        }
    }

    /**
     * 获取画笔宽带
     * @return 画笔宽带
     */
    public int getPaintWidth() {
        // In eraser mode this value also sets the cursor diameter; unknown modes give 0.
        if (mPaintType == TRACK_PAINT) {
            return (int) mTrackPaint.getStrokeWidth();
        } else if (mPaintType == BALL_PAINT) {
            return (int) mBallPaint.getStrokeWidth();
        } else if (mPaintType == CLERA_PAINT) {
            return (int) mClearPaint.getStrokeWidth();
        }
        return 0;
    }

    /**
     * 得到当前宽度指数在画笔数组中的下标值
     * @return 下标值
     */
    public int getWidthIndexFromPaintWidthArray() {
        // Linear search of the current mode's table for the truncated stroke width; eraser width
        // 120 yields 5, and a width not in the table or an unknown mode yields -1.
        int[] ints = null;
        int width = 0;
        if (mPaintType == TRACK_PAINT) {
            ints = mPaintWidth;
            width = (int) mTrackPaint.getStrokeWidth();
        } else if (mPaintType == BALL_PAINT) {
            ints = mPaintWidth;
            width = (int) mBallPaint.getStrokeWidth();
        } else if (mPaintType == CLERA_PAINT) {
            ints = mClearWidth;
            width = (int) mClearPaint.getStrokeWidth();
        }
        if (ints == null) {
            return -1;
        }
        for (int i = 0; i < ints.length; i++) {
            if (ints[i] == width) {
                return i;
            }
        }
        return -1;
    }

    /***
     * 回收Bitmap占用的内存
     */
    public void recycleBitmap() {
        if (mBitmapBall != null && !mBitmapBall.isRecycled()) {
            mBitmapBall.recycle();
            mBitmapBall = null;
        }
        // System.gc only requests a collection; the bitmap's pixels were already freed by recycle.
        System.gc();
    }

    /***
     * 回收mTrajectory占用的内存
     */
    public void recycleTrajectory() {
        if (mBitmapTrajectory != null && !mBitmapTrajectory.isRecycled()) {
            mBitmapTrajectory.recycle();
            mBitmapTrajectory = null;
        }
        System.gc();
    }

    public void setHideColorSelectorCallBack(HideColorSelectorCallBack mHideColorSelectorCallBack) {
        // The callback is invoked at each touch-down; null disables it.
        this.hideColorSelectorCallBack = mHideColorSelectorCallBack;
    }
}
