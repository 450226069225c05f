package com.cyvivo.interaction.explain.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.explain.OnDataReceiver;
import com.cyvivo.interaction.explain.PaintPicSocket;
import com.cyvivo.interaction.explain.ReconnectPrepare;
import com.cyvivo.interaction.explain.doodle.core.IDoodle;
import com.cyvivo.interaction.explain.doodle.core.IDoodleItem;
import com.cyvivo.interaction.explain.doodle.core.IDoodlePen;
import com.cyvivo.interaction.explain.doodle.core.IDoodleSelectableItem;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.PaintPicScaleServerModel;
import com.cyvivo.interaction.model.RequestControl;
import com.cyvivo.interaction.model.RequestEdit;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A picture fitted into the view, with the items written on it kept in a transparent layer of the
 * picture's size. Touches go through the DoodleTouchDetector to the DoodleOnTouchGestureListener.
 * <p>
 * In the explain-together class (the default) the view is one of two layers, "student" under
 * "teacher" (setTogetherType). A layer takes touches only while it may draw (setmCanDraw,
 * setTouchAble) and only on the device whose user type owns it (student layer: type 1, teacher
 * layer: type 0); otherwise touches fall through to what lies under it. Own strokes are sent
 * through PaintPicSocket, and the layer that PaintPicSocket feeds (GlobalConfig.mStudentDoodle)
 * hands each received message to the layer it belongs to (DoodleSocketModel tells the format):
 * strokes of type 1 to the student layer, of types 0 and 3 (teacher, PC) to the teacher layer.
 */
public class DoodleView extends View implements IDoodle, OnDataReceiver {
    private static final String TEACHER = "teacher";
    // a student's or the PC's stroke arriving is under way (rotating then is refused)
    private static volatile boolean sStuDrawing;
    private static volatile boolean sPcDrawing;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<IDoodleItem> mItems = new CopyOnWriteArrayList<>();
    private final SparseArray<DoodlePath> mRemotePaths = new SparseArray<>();
    // pen colour of each user type that writes on this layer, from its last pen change
    private final SparseArray<Integer> mPenColors = new SparseArray<>();
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mLoupePath = new Path();
    private final RectF mRect = new RectF();
    private final float mDensity;

    private Bitmap mBitmap;
    private Bitmap mLayer;
    private Canvas mLayerCanvas;
    private IDoodleListener mListener;
    private DoodleTouchDetector mDetector;
    private ReconnectPrepare mReconnectPrepare;

    private IDoodlePen mPen = DoodlePen.BRUSH;
    private int mColor = Color.RED;
    private float mSize;
    private float mZoomerScale;
    private boolean mDrawableOutside;
    private float mMinScale = 0.5f;
    private float mMaxScale = 5f;

    // fit of the unturned picture in the view, fit of the turned one, pinch zoom and pan
    private float mBaseFit;
    private float mFit;
    private float mZoom = 1;
    private float mTransX;
    private float mTransY;
    private int mRotation;
    private float mScaleWithPc = GlobalConfig.sPaintPicScaleWithPc;

    private boolean mTogetherClass = true;
    private String mTogetherType = "student";
    private boolean mCanDraw = true;
    private boolean mTouchAble = true;
    private boolean mReady;
    private boolean mReleased;
    private int mPosition = -1;

    private DoodlePath mLocalPath;
    private float mLastX, mLastY;
    private float mTouchX, mTouchY;

    private final Runnable mReconnect = new Runnable() {
        @Override
        public void run() {
            if (!mReleased && GlobalConfig.sIsExplanation) {
                PaintPicSocket.getInstance();
            }
        }
    };

    public DoodleView(Context context, Bitmap bitmap, IDoodleListener listener, DoodleTouchDetector defaultDetector) {
        super(context);
        mBitmap = bitmap;
        mListener = listener;
        mDetector = defaultDetector;
        mDensity = getResources().getDisplayMetrics().density;
        mSize = 3 * mDensity;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.GRAY);
        mFramePaint.setPathEffect(new DashPathEffect(new float[]{4 * mDensity, 4 * mDensity}, 0));
        initCanvas();
    }

    // ---- settings ----

    public void setDefaultTouchDetector(DoodleTouchDetector detector) {
        mDetector = detector;
    }

    public void setReconnectPrepare(ReconnectPrepare reconnectPrepare) {
        mReconnectPrepare = reconnectPrepare;
    }

    /**
     * false: a single canvas that sends nothing and may be pinch-zoomed.
     */
    public void setTogetherClass(boolean togetherClass) {
        mTogetherClass = togetherClass;
    }

    boolean isTogetherClass() {
        return mTogetherClass;
    }

    /**
     * "teacher" or "student": which layer of the explain-together class this view is.
     */
    public void setTogetherType(String type) {
        mTogetherType = type;
    }

    public void setmCanDraw(boolean canDraw) {
        mCanDraw = canDraw;
        if (!canDraw) {
            finishLocalStroke();
        }
    }

    public void setTouchAble(boolean touchAble) {
        mTouchAble = touchAble;
        if (!touchAble) {
            finishLocalStroke();
        }
    }

    /**
     * Ratio of the PC's picture size to this view's (see getCenterWidth); converts coordinates
     * to and from the socket.
     */
    public void setScaleWithPc(float scale) {
        if (scale > 0 && !Float.isInfinite(scale)) {
            mScaleWithPc = scale;
        }
    }

    /**
     * @return width of the picture as the view shows it unturned and unzoomed
     */
    public float getCenterWidth() {
        return mBitmap.getWidth() * mBaseFit;
    }

    public float getCenterHeight() {
        return mBitmap.getHeight() * mBaseFit;
    }

    /**
     * Turns the picture, with what is written on it, by degree (a multiple of 90) clockwise.
     */
    public void setDoodleRotation(int degree) {
        mRotation = ((degree % 360) + 360) % 360;
        mTransX = 0;
        mTransY = 0;
        updateFit();
    }

    public int getRotaton() {
        return mRotation;
    }

    public void setRotaton(int rotation) {
        setDoodleRotation(rotation);
    }

    public boolean ismIsStuDrawing() {
        return sStuDrawing;
    }

    public boolean isPcDrawing() {
        return sPcDrawing;
    }

    /**
     * @return slot of GlobalConfig.sDrawingUrl of the last save, -1 before any
     */
    public int getPositon() {
        return mPosition;
    }

    public void setPaintColor(int color) {
        mColor = color;
    }

    @Override
    public void setColor(DoodleColor color) {
        mColor = color.getColor();
    }

    @Override
    public void setPen(IDoodlePen pen) {
        mPen = pen;
    }

    @Override
    public IDoodlePen getPen() {
        return mPen;
    }

    @Override
    public void setShape(DoodleShape shape) {
        // HAND_WRITE is the only shape: strokes follow the finger
    }

    @Override
    public float getUnitSize() {
        return mBaseFit > 0 ? mDensity / mBaseFit : mDensity;
    }

    @Override
    public float getSize() {
        return mSize;
    }

    @Override
    public void setSize(float size) {
        mSize = size;
    }

    @Override
    public void setZoomerScale(float scale) {
        mZoomerScale = scale;
    }

    @Override
    public void setIsDrawableOutside(boolean isDrawableOutside) {
        mDrawableOutside = isDrawableOutside;
    }

    @Override
    public void setDoodleMinScale(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void setDoodleMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    // ---- items ----

    /**
     * The list itself, not a copy: it keeps the items after release().
     */
    public CopyOnWriteArrayList<IDoodleItem> getAllItem() {
        return mItems;
    }

    @Override
    public void addItem(IDoodleItem item) {
        if (item == null || mItems.contains(item)) {
            return;
        }
        item.setDoodle(this);
        mItems.add(item);
        if (mLayerCanvas != null) {
            item.draw(mLayerCanvas);
        }
        invalidate();
    }

    @Override
    public void removeItem(IDoodleItem item) {
        if (item != null && mItems.remove(item)) {
            refresh();
        }
    }

    public void undo() {
        if (!mItems.isEmpty()) {
            mItems.remove(mItems.size() - 1);
            refresh();
        }
    }

    /**
     * Takes back the last stroke of one together-class user type.
     */
    private void undo(int owner) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            IDoodleItem item = mItems.get(i);
            if (item instanceof DoodlePath && ((DoodlePath) item).getOwner() == owner) {
                mItems.remove(i);
                refresh();
                return;
            }
        }
    }

    public void clear() {
        mItems.clear();
        mLocalPath = null;
        mRemotePaths.clear();
        sStuDrawing = false;
        sPcDrawing = false;
        refresh();
    }

    @Override
    public void refresh() {
        if (mLayer == null) {
            return;
        }
        mLayer.eraseColor(Color.TRANSPARENT);
        for (IDoodleItem item : mItems) {
            item.draw(mLayerCanvas);
        }
        if (mLocalPath != null) {
            mLocalPath.draw(mLayerCanvas);
        }
        for (int i = 0; i < mRemotePaths.size(); i++) {
            mRemotePaths.valueAt(i).draw(mLayerCanvas);
        }
        invalidate();
    }

    /**
     * Makes a fresh layer of the picture's size and draws all items into it again.
     */
    public void initCanvas() {
        if (mReleased) {
            return;
        }
        if (mLayer == null || mLayer.getWidth() != mBitmap.getWidth() || mLayer.getHeight() != mBitmap.getHeight()) {
            if (mLayer != null) {
                mLayer.recycle();
            }
            mLayer = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            mLayerCanvas = new Canvas(mLayer);
        }
        refresh();
    }

    IDoodleSelectableItem findSelectableItem(float x, float y) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            IDoodleItem item = mItems.get(i);
            if (item instanceof IDoodleSelectableItem && ((IDoodleSelectableItem) item).contains(x, y)) {
                return (IDoodleSelectableItem) item;
            }
        }
        return null;
    }

    /**
     * Drops the layer and all callbacks. The item list stays as it is.
     */
    public void release() {
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        mDetector = null;
        mReconnectPrepare = null;
        mLocalPath = null;
        mRemotePaths.clear();
        sStuDrawing = false;
        sPcDrawing = false;
        if (mLayer != null) {
            mLayer.recycle();
            mLayer = null;
            mLayerCanvas = null;
        }
    }

    // ---- geometry ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFit();
        if (!mReady && mBaseFit > 0 && !mReleased) {
            mReady = true;
            mSize = 3 * getUnitSize();
            if (mListener != null) {
                mListener.onReady(this);
            }
        }
    }

    private void updateFit() {
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        if (getWidth() == 0 || getHeight() == 0 || bw == 0 || bh == 0) {
            return;
        }
        mBaseFit = Math.min(getWidth() / bw, getHeight() / bh);
        mFit = mRotation % 180 == 0 ? mBaseFit : Math.min(getWidth() / bh, getHeight() / bw);
        updateMatrix();
    }

    private void updateMatrix() {
        mMatrix.reset();
        mMatrix.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
        mMatrix.postRotate(mRotation);
        mMatrix.postScale(mFit * mZoom, mFit * mZoom);
        mMatrix.postTranslate(getWidth() / 2f + mTransX, getHeight() / 2f + mTransY);
        mMatrix.invert(mInverse);
        invalidate();
    }

    /**
     * Screen point to picture point.
     */
    void toPicture(float x, float y, float[] out) {
        out[0] = x;
        out[1] = y;
        mInverse.mapPoints(out);
    }

    /**
     * Pinch: the picture point that was under the old focus (focus minus its move) comes under
     * the new focus.
     */
    void zoomBy(float factor, float focusX, float focusY, float dx, float dy) {
        float[] p = new float[2];
        toPicture(focusX - dx, focusY - dy, p);
        mZoom = Math.max(mMinScale, Math.min(mMaxScale, mZoom * factor));
        keepAt(p[0], p[1], focusX, focusY);
    }

    private void keepAt(float pictureX, float pictureY, float screenX, float screenY) {
        updateMatrix();
        float[] q = {pictureX, pictureY};
        mMatrix.mapPoints(q);
        mTransX += screenX - q[0];
        mTransY += screenY - q[1];
        updateMatrix();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLayer == null || mBitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.concat(mMatrix);
        drawPicture(canvas);
        mFramePaint.setStrokeWidth(getUnitSize());
        for (IDoodleItem item : mItems) {
            if (item instanceof IDoodleSelectableItem && ((IDoodleSelectableItem) item).isSelected()) {
                ((IDoodleSelectableItem) item).getBounds(mRect);
                canvas.drawRect(mRect, mFramePaint);
            }
        }
        canvas.restore();
        if (mZoomerScale > 0 && mLocalPath != null) {
            // loupe on the side away from the finger
            float r = Math.min(getWidth(), getHeight()) / 8f;
            float cx = mTouchX < getWidth() / 2f ? getWidth() - r * 1.25f : r * 1.25f;
            float cy = r * 1.25f;
            canvas.save();
            mLoupePath.reset();
            mLoupePath.addCircle(cx, cy, r, Path.Direction.CW);
            canvas.clipPath(mLoupePath);
            canvas.drawColor(Color.WHITE);
            canvas.translate(cx, cy);
            canvas.scale(mZoomerScale, mZoomerScale);
            canvas.translate(-mTouchX, -mTouchY);
            canvas.concat(mMatrix);
            drawPicture(canvas);
            canvas.restore();
            mFramePaint.setStrokeWidth(mDensity);
            canvas.drawCircle(cx, cy, r, mFramePaint);
        }
    }

    private void drawPicture(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.drawBitmap(mLayer, 0, 0, mBitmapPaint);
    }

    // ---- touch and own strokes ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // a layer that may not draw lets the touch through to what lies under it
        if (mReleased || !mCanDraw || !mTouchAble || (mTogetherClass && !isOwnLayer())) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        return mDetector != null ? mDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    private boolean isOwnLayer() {
        int type = GlobalConfig.TOGETHER_CURRENT_USERTYPE;
        return TEACHER.equals(mTogetherType) ? type == GlobalConfig.TogetherCLassType.TOGETHER_TEACHER
                : type == GlobalConfig.TogetherCLassType.TOGETHER_STUDENT;
    }

    /**
     * @return false when nothing is begun (a point outside the picture, unless drawable outside)
     */
    boolean beginStroke(float x, float y) {
        if (mLayerCanvas == null) {
            return false;
        }
        if (!mDrawableOutside && (x < 0 || y < 0 || x > mBitmap.getWidth() || y > mBitmap.getHeight())) {
            return false;
        }
        mLocalPath = new DoodlePath(mPen == DoodlePen.ERASER, mColor, mSize, GlobalConfig.TOGETHER_CURRENT_USERTYPE);
        mLocalPath.start(x, y, mLayerCanvas);
        mLastX = x;
        mLastY = y;
        send(GlobalConfig.Action.PRESS, x, y);
        invalidate();
        return true;
    }

    void continueStroke(float x, float y) {
        if (mLocalPath == null || mLayerCanvas == null) {
            return;
        }
        mLocalPath.add(x, y, mLayerCanvas);
        mLastX = x;
        mLastY = y;
        send(GlobalConfig.Action.MOVE, x, y);
        invalidate();
    }

    void endStroke(float x, float y) {
        if (mLocalPath == null || mLayerCanvas == null) {
            return;
        }
        mLocalPath.end(x, y, mLayerCanvas);
        mItems.add(mLocalPath);
        mLocalPath = null;
        send(GlobalConfig.Action.UP, x, y);
        invalidate();
    }

    /**
     * A second finger came: the stroke is dropped, unless it was already sent to the class.
     */
    void cancelStroke() {
        if (mTogetherClass) {
            finishLocalStroke();
        } else if (mLocalPath != null) {
            mLocalPath = null;
            refresh();
        }
    }

    private void finishLocalStroke() {
        if (mLocalPath != null) {
            endStroke(mLastX, mLastY);
        }
    }

    /**
     * A point of the own stroke goes to the class in PC pixels; colour and size are the pen's,
     * which the others know from the pen change.
     */
    private void send(String action, float x, float y) {
        PaintPicSocket socket = PaintPicSocket.getNowInstance();
        float k = mBaseFit * mScaleWithPc;
        if (!mTogetherClass || socket == null || k <= 0) {
            return;
        }
        RequestControl model = new RequestControl(action, x * k, y * k, GlobalConfig.TOGETHER_CURRENT_USERTYPE, 0);
        socket.OnTouchSend(new JsonUtils<RequestControl>().parse(model));
    }

    // ---- socket (called on PaintPicSocket's threads) ----

    @Override
    public void OnSuccess() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReconnectPrepare != null) {
                    mReconnectPrepare.onReconnectFinish();
                }
            }
        });
    }

    /**
     * The connection broke: tell the dialog and connect again after a pause while the class goes on.
     */
    @Override
    public void OnError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReleased || !GlobalConfig.sIsExplanation) {
                    return;
                }
                if (mReconnectPrepare != null) {
                    mReconnectPrepare.onReconnectPrepare(getContext().getString(R.string.doodle_reconnecting));
                }
                mHandler.removeCallbacks(mReconnect);
                mHandler.postDelayed(mReconnect, GlobalConfig.ReconnConfig.RECONN_INTERVAL);
            }
        });
    }

    /**
     * A picture from the PC replaces the one under the strokes, at the same size.
     */
    @Override
    public void OnReceiveBitmap(byte[] b) {
        final Bitmap picture = BitmapFactory.decodeByteArray(b, 0, b.length);
        if (picture == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReleased || mBitmap.isRecycled()) {
                    return;
                }
                mBitmap = Bitmap.createScaledBitmap(picture, mBitmap.getWidth(), mBitmap.getHeight(), true);
                invalidate();
            }
        });
    }

    @Override
    public void OnReceiveReconnect(byte[] data) {
        final String json = new String(data, StandardCharsets.UTF_8);
        final DoodleSocketModel model = new JsonUtils<DoodleSocketModel>().parse(json, DoodleSocketModel.class);
        if (model == null || model.ac == null || model.ac.equals("h")) {
            return;
        }
        if (model.ac.equals(GlobalConfig.Action.EDIT)) {
            // the pen's colour is the layer's; whether one may write is the dialog's business
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DoodleView layer = layerOf(model.ut);
                    Integer color = penColor(model.pc);
                    if (!mReleased && layer != null && color != null) {
                        layer.mPenColors.put(model.ut, color);
                        if (model.ut == GlobalConfig.TOGETHER_CURRENT_USERTYPE) {
                            layer.setPaintColor(color);
                        }
                    }
                }
            });
            RequestEdit edit = new JsonUtils<RequestEdit>().parse(json, RequestEdit.class);
            if (edit != null && edit.getPc() != null) {
                EventBus.getDefault().post(edit);
            }
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mReleased) {
                    onMessage(model, json);
                }
            }
        });
    }

    private void onMessage(DoodleSocketModel model, String json) {
        int own = GlobalConfig.TOGETHER_CURRENT_USERTYPE;
        DoodleView layer;
        switch (model.ac) {
            case GlobalConfig.Action.PRESS:
            case GlobalConfig.Action.MOVE:
            case GlobalConfig.Action.UP:
                // own strokes come back from the PC: they are drawn already
                layer = layerOf(model.ut);
                if (model.ut != own && layer != null) {
                    layer.drawRemote(model);
                }
                break;
            case GlobalConfig.Action.REVOKE:
                layer = layerOf(model.ut);
                if (layer != null) {
                    layer.undo(model.ut);
                }
                break;
            case GlobalConfig.Action.CLEAR:
                // a student clears the student layer; the teacher and the PC clear everything
                for (DoodleView view : layers()) {
                    if (model.ut != GlobalConfig.TogetherCLassType.TOGETHER_STUDENT || view == layerOf(model.ut)) {
                        view.clear();
                    }
                }
                break;
            case GlobalConfig.Action.PAINT_PIC_ROTATE_ACTION:
                if (model.ut != own) {
                    for (DoodleView view : layers()) {
                        view.setDoodleRotation(view.getRotaton() + 90);
                    }
                }
                break;
            case GlobalConfig.Action.PAINT_PIC_SCALE_ACTION:
                PaintPicScaleServerModel scale = new JsonUtils<PaintPicScaleServerModel>().parse(json, PaintPicScaleServerModel.class);
                if (scale != null && scale.getSc() > 0) {
                    for (DoodleView view : layers()) {
                        view.zoomTo(scale.getSc(), scale.getCx(), scale.getCy());
                    }
                }
                break;
            case GlobalConfig.Action.SEND:
                save(model.po == null ? -1 : model.po);
                break;
            default:
                JLogUtils.d("doodle: unknown socket message " + json);
        }
    }

    /**
     * The live layers of the class, student first; this view alone outside the class.
     */
    private List<DoodleView> layers() {
        List<DoodleView> list = new ArrayList<>();
        for (DoodleView view : new DoodleView[]{GlobalConfig.mStudentDoodle, GlobalConfig.mTeacherDoodle}) {
            if (view != null && !view.mReleased && !list.contains(view)) {
                list.add(view);
            }
        }
        if (list.isEmpty()) {
            list.add(this);
        }
        return list;
    }

    /**
     * Student strokes go to the student layer; teacher and PC strokes to the teacher layer.
     */
    private DoodleView layerOf(int userType) {
        boolean teacher = userType != GlobalConfig.TogetherCLassType.TOGETHER_STUDENT;
        for (DoodleView view : layers()) {
            if (TEACHER.equals(view.mTogetherType) == teacher) {
                return view;
            }
        }
        return null;
    }

    /**
     * Colour of the pen code of a pen change ("r", "g", "b"); null for none.
     */
    private Integer penColor(String pc) {
        int id = "r".equals(pc) ? R.color.main_red_color : "g".equals(pc) ? R.color.main_green_color
                : "b".equals(pc) ? R.color.main_blue_color : 0;
        return id == 0 ? null : getResources().getColor(id);
    }

    private void drawRemote(DoodleSocketModel model) {
        float k = mBaseFit * mScaleWithPc;
        if (k <= 0 || mLayerCanvas == null) {
            return;
        }
        float x = model.dx / k;
        float y = model.dy / k;
        boolean down = model.ac.equals(GlobalConfig.Action.PRESS);
        boolean up = model.ac.equals(GlobalConfig.Action.UP);
        if (model.ut == GlobalConfig.TogetherCLassType.TOGETHER_STUDENT) {
            sStuDrawing = !up;
        } else if (model.ut == GlobalConfig.TogetherCLassType.TOGETHER_PC) {
            sPcDrawing = !up;
        }
        DoodlePath path = mRemotePaths.get(model.ut);
        if (down) {
            path = new DoodlePath(false, mPenColors.get(model.ut, mColor), mSize, model.ut);
            path.start(x, y, mLayerCanvas);
            mRemotePaths.put(model.ut, path);
        } else if (path != null && up) {
            path.end(x, y, mLayerCanvas);
            mItems.add(path);
            mRemotePaths.remove(model.ut);
        } else if (path != null) {
            path.add(x, y, mLayerCanvas);
        }
        invalidate();
    }

    /**
     * The PC's zoom: scale times the fit, about the PC point (cx, cy), which stays in place.
     */
    private void zoomTo(float scale, float cx, float cy) {
        float k = mBaseFit * mScaleWithPc;
        if (k <= 0) {
            return;
        }
        float[] p = {cx / k, cy / k};
        mMatrix.mapPoints(p);
        mZoom = scale;
        keepAt(cx / k, cy / k, p[0], p[1]);
    }

    /**
     * Renders the picture with every layer of the class and hands it to the listener for slot
     * position of GlobalConfig.sDrawingUrl.
     */
    private void save(int position) {
        IDoodleListener listener = mListener;
        if (listener == null || mBitmap.isRecycled()) {
            return;
        }
        mPosition = position;
        while (position >= 0 && GlobalConfig.sDrawingUrl.size() <= position) {
            GlobalConfig.sDrawingUrl.add(null);
        }
        final Bitmap out;
        try {
            out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            listener.onError(-1, e.toString());
            return;
        }
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        List<DoodleView> layers = layers();
        if (!layers.contains(this)) {
            layers.add(0, this);
        }
        for (DoodleView view : layers) {
            if (view.mLayer != null) {
                canvas.drawBitmap(view.mLayer, null, new RectF(0, 0, out.getWidth(), out.getHeight()), mBitmapPaint);
            }
        }
        listener.onSaved(this, out, new Runnable() {
            @Override
            public void run() {
                out.recycle();
            }
        }, position);
    }
}
