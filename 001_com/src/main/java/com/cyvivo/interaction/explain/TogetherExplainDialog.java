/*
 * Runs a full-screen shared picture-explanation session: one background picture is shown under two
 * stacked DoodleView layers, a student layer that holds the picture and a blank teacher layer of
 * the same size, both scaled to a PC canvas size held by InteractionApplication. onCreate
 * registers for EventBus and calls init, which builds the layers at once if addImage supplied a
 * path and otherwise waits for a FileDownloadCommonModel event to call setBitmapUrl.
 * GlobalConfig.TOGETHER_CURRENT_USERTYPE decides which tools show and which layers take touches.
 * Pen, undo, clear and rotate actions go out as JSON through PaintPicSocket, remote pen changes
 * arrive as RequestEdit events, and a progress dialog is driven through mUiHandler messages. hide
 * only minimises the session, while doFinish tears it down.
 */
package com.cyvivo.interaction.explain;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.forward.androids.utils.ImageUtils;
import cn.forward.androids.utils.Util;

import com.privivik.view.resource.Resource;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.explain.doodle.DoodleOnTouchGestureListener;
import com.cyvivo.interaction.explain.doodle.DoodleParams;
import com.cyvivo.interaction.explain.doodle.DoodlePen;
import com.cyvivo.interaction.explain.doodle.DoodleShape;
import com.cyvivo.interaction.explain.doodle.DoodleTouchDetector;
import com.cyvivo.interaction.explain.doodle.DoodleView;
import com.cyvivo.interaction.explain.doodle.IDoodleListener;
import com.cyvivo.interaction.explain.doodle.core.IDoodle;
import com.cyvivo.interaction.explain.doodle.core.IDoodlePen;
import com.cyvivo.interaction.explain.doodle.core.IDoodleSelectableItem;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.model.ActionModel;
import com.cyvivo.interaction.model.FileDownloadCommonModel;
import com.cyvivo.interaction.model.FunctionExplainPicTogether;
import com.cyvivo.interaction.model.RequestEdit;
import com.cyvivo.interaction.model.RequestRevoke;
import com.cyvivo.interaction.model.TeacherNoticeStudent;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.TextUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click listener for the toolbar and close button, and is handed to both doodle
 * views and to InteractionApplication as their ReconnectPrepare, whose two callbacks here show and
 * dismiss the progress dialog.
 */
public class TogetherExplainDialog extends BaseDialog implements View.OnClickListener, ReconnectPrepare {

    /**
     * Used for views, toasts and dialogs; doFinish sets it to null among its last reference
     * releases.
     */
    private Context mContext;
    /**
     * Built anew on each showConfirmDialog call; the field keeps the latest one so its own buttons
     * can dismiss it.
     */
    private BaseDialog mConfirmDialog;

    /**
     * Container that both DoodleView layers are added to, student first and teacher second, so the
     * teacher layer is drawn on top.
     */
    private RelativeLayout root;


    /**
     * Together with mYellow and mBlut these act as one exclusive pen choice: the code here
     * unchecks the other two whenever it checks one.
     */
    private CheckBox mRed;

    private CheckBox mYellow;
    private CheckBox mBlut;
    private TextView mBtnUndo;
    private TextView mBtnRotate;
    private TextView mBtnClear;

    public TogetherExplainDialog(Context context, int theme, boolean needShowTool) {
        super(context, theme, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        mNeedShowTool = needShowTool;
    }

    private boolean mNeedShowTool = false;

    /**
     * 文字尺寸的默认基准值
     */
    public static final int DEFAULT_TEXT_SIZE = 17;

    /**
     * 图片尺寸的默认基准值
     */
    public static final int DEFAULT_BITMAP_SIZE = 80;

    /**
     * 圆形尺寸的默认基准值
     */
    public static final int DEFAULT_COPY_SIZE = 20;

    /**
     * mDoodle and mDrawImageView point at the same student-layer view, set in one chained
     * assignment; the IDoodle reference is used for pen setup and the DoodleView reference for
     * view calls.
     */
    private IDoodle mDoodle;
    private DoodleView mDrawImageView;
    private IDoodleListener mStuDoodleListener;
    private IDoodleListener mTeaDoodleListener;
    private DoodleOnTouchGestureListener mTouchGestureListener;
    private DoodleOnTouchGestureListener mTeacherTouchGestureListener;
    /**
     * Default size for each pen kind, filled by the onReady callbacks; each onReady overwrites the
     * same five keys.
     */
    private Map<IDoodlePen, Float> mPenSizeMap = new HashMap<>();
    private DoodleParams mDoodleParams;
    /**
     * Set only by addImage and read only in init, so a path given after onCreate is never loaded.
     */
    private String mCurrentExplainPicPath;

    /**
     * Teacher layer, aliased with mPaintViewTeacher the same way mDoodle is aliased with
     * mDrawImageView.
     */
    private IDoodle mDoodleTeacher;
    private DoodleView mPaintViewTeacher;
    private HorizontalScrollView mToolBarView;//画笔工具栏
    private Dialog mProgressDialog;
    /**
     * Text for the progress dialog; it is read when the queued show message is handled, not when
     * the message is queued.
     */
    private String mProgressStr;

    /**
     * Path of the background picture last passed to setBitmapUrl.
     */
    private String mBitmapUrl = null;

    /**
     * Steps run in this order: full-screen window, session marked as showing, cancel disabled,
     * layout set, EventBus registered, progress shown, then init, which needs the views from the
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JLogUtils.d("showDrawingDialog onCreate");
        super.onCreate(savedInstanceState);
        WindowUtils.setDialogFullScreenWindow(this);
        InteractionApplication.sInstance.setTogetherIsShowing(true);
        setCancelable(false);
        setContentView(R.layout.dialog_together_class);
        // The check keeps a second onCreate from registering the same subscriber twice; doFinish
        // unregisters behind the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册eventbus
        }
        // Stays up until init finds a preset picture or the FileDownloadCommonModel handler
        // dismisses it.
        showProgressDialog("正在下载图片...");
        init();
    }

    /**
     * Looks up the toolbar and close views, routes their clicks to onClick, then sets tool
     * visibility by user type. When addImage has stored a non-empty path the layers are built at
     * once; otherwise they are built when the picture download event arrives.
     */
    public void init() {
        JLogUtils.d("showDrawingDialog init");
        root = (RelativeLayout) findViewById(R.id.rtlt_root);
        mToolBarView = (HorizontalScrollView) findViewById(R.id.ll_root1);
        mBtnUndo = (TextView) findViewById(R.id.btn_revoke);
        mBtnRotate = (TextView) findViewById(R.id.btn_rotate);
        mBtnClear = (TextView) findViewById(R.id.btn_clear);
        mRed = (CheckBox) findViewById(R.id.rb_red_pen);
        mYellow = (CheckBox) findViewById(R.id.rb_yellow_pen);
        mBlut = (CheckBox) findViewById(R.id.rb_blue_pen);
        mRed.setOnClickListener(this);
        mYellow.setOnClickListener(this);
        mBlut.setOnClickListener(this);
        mBtnUndo.setOnClickListener(this);
        mBtnRotate.setOnClickListener(this);
        mBtnClear.setOnClickListener(this);
        // Any value other than 0, 1 or 2 leaves the toolbar as the layout declares it.
        switch (GlobalConfig.TOGETHER_CURRENT_USERTYPE) {
            case 0:
                mToolBarView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mBtnRotate.setVisibility(View.GONE);//学生端没有此功能
                mToolBarView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mToolBarView.setVisibility(View.GONE);
                break;
        }
        TextView close = (TextView) findViewById(R.id.btn_close);
        close.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the button's space in the layout for the types other
        // than 0, which cannot close the dialog from here.
        close.setVisibility(GlobalConfig.TOGETHER_CURRENT_USERTYPE == 0 ? View.VISIBLE : View.INVISIBLE);
        // A null or empty path skips building, and the progress dialog then stays up until the
        // download event.
        if (null != mCurrentExplainPicPath && !mCurrentExplainPicPath.equals("")) {
            setBitmapUrl(mCurrentExplainPicPath);
            dismissProgressDialog();

        }
    }
    /**
     * Student background decoded from the picture path; mBackBitmap2 is a blank ARGB_8888 bitmap
     * of the same width and height that backs the teacher layer, so both layers share one size and
     * one scale. doFinish recycles both.
     */
    Bitmap mBackBitmap;
    Bitmap mBackBitmap2;
    //设置涂鸦背板url
    public void setBitmapUrl(String mBitmapUrl1) {
        // Builds the session for a picture path: creates both layer listeners, decodes the
        // picture, sets paint parameters, creates the two DoodleViews, wires their touch
        // detectors, adds them to root, blocks touches by user type and leaves drawing off on both
        // layers until a pen is picked. The PC scale is applied 200 ms later. Each call creates
        // and adds a new pair of views.
        JLogUtils.d("showDrawingDialog setBitmapUrl==" + mBitmapUrl1);
        mBitmapUrl = mBitmapUrl1;
        // Student listener: onSaved writes the layer to disk and onReady sets the starting pen on
        // mDoodle.
        mStuDoodleListener = new IDoodleListener() {
            // Saves the student layer as a JPEG with a fresh UUID name under the temp folder and
            // records the path in GlobalConfig.sDrawingUrl at the view's position. It first
            // deletes the file that position held, so each position keeps one file; for example,
            // if position 2 held a.jpg, that file is deleted and slot 2 gets the new path.
            @Override
            public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable runnable, int position) {

                File mImageFile;
                String savePath = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/temp/";
                FileUtils.mkDirs(savePath);
                // Position -1 means there is no slot, so nothing is deleted or recorded.
                if (mDrawImageView.getPositon() != -1 && GlobalConfig.sDrawingUrl.get(mDrawImageView.getPositon()) != null) {
                    FileUtils.delExists(GlobalConfig.sDrawingUrl.get(mDrawImageView.getPositon()));
                }
                if (mDrawImageView.getPositon() == -1) {
                    // With no file chosen, the FileOutputStream constructor throws on the null
                    // file and the catch passes the message to onError, so nothing is written.
                    mImageFile = null;
                } else {
                    String imageName = TextUtils.getUUID() + ".jpg";
                    String imageUrl = savePath + imageName;

                    GlobalConfig.sDrawingUrl.set(mDrawImageView.getPositon(), imageUrl);

                    mImageFile = new File(imageUrl);
                    Log.i("biji", mDrawImageView.getPositon() + "保存图片路径：" + imageUrl);
                }
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(mImageFile);
                    // JPEG at quality 95; JPEG stores no alpha channel.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);// 把数据写入文件
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(-2, e.getMessage());
                } finally {
                    // Runs on success and failure alike: the stream is closed if it was opened,
                    // and the canvas is reset through initCanvas.
                    Util.closeQuietly(outputStream);
                    mDrawImageView.initCanvas();
                }

            }

            @Override
            public void onReady(IDoodle doodle) {
                // Parameters are null before setBitmapUrl sets them and after doFinish, and in
                // both cases the pen setup is skipped.
                if (null == mDoodleParams) {
                    return;
                }
                // The size comes from mPaintUnitSize (set to 3 below) times the doodle's unit
                // size, falling back to the pixel size or the current size when that product is
                // not positive. For example, a unit size of 2.0 gives 3 × 2.0 = 6.0.
                float unitSize = mDoodleParams.mPaintUnitSize > 0 ? mDoodleParams.mPaintUnitSize * mDoodle.getUnitSize() : 0;
                if (unitSize <= 0) {
                    unitSize = mDoodleParams.mPaintPixelSize > 0 ? mDoodleParams.mPaintPixelSize : mDoodle.getSize();
                }
                mDoodle.setSize(unitSize);
                mDoodle.setPen(DoodlePen.BRUSH);
                mDoodle.setShape(DoodleShape.HAND_WRITE);
                mDoodle.setZoomerScale(mDoodleParams.mZoomerScale);
                // Per-pen defaults derive from the same unit size: with a unit size of 2.0, COPY
                // gets 40, TEXT 34 and BITMAP 160, while BRUSH and ERASER take the size just set.
                mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
                mPenSizeMap.put(DoodlePen.COPY, mDoodle.getUnitSize() * DEFAULT_COPY_SIZE);
                mPenSizeMap.put(DoodlePen.ERASER, mDoodle.getSize());
                mPenSizeMap.put(DoodlePen.TEXT, mDoodle.getUnitSize() * DEFAULT_TEXT_SIZE);
                mPenSizeMap.put(DoodlePen.BITMAP, mDoodle.getUnitSize() * DEFAULT_BITMAP_SIZE);
            }


            public void onError(int i, String s) {

            }
        };
        // Teacher listener: onSaved stores nothing, and onReady applies the pen setup to
        // mDoodleTeacher.
        mTeaDoodleListener = new IDoodleListener() {
            @Override
            public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable runnable, int i) {

            }

            @Override
            public void onReady(IDoodle doodle) {
                if (null == mDoodleParams) {
                    return;
                }
                // Sizes are read from mDoodle, the student layer, so the teacher pen gets the
                // student's unit-based size; mPenSizeMap is written with the same student-based
                // values.
                float unitSize = mDoodleParams.mPaintUnitSize > 0 ? mDoodleParams.mPaintUnitSize * mDoodle.getUnitSize() : 0;
                if (unitSize <= 0) {
                    unitSize = mDoodleParams.mPaintPixelSize > 0 ? mDoodleParams.mPaintPixelSize : mDoodle.getSize();
                }
                mDoodleTeacher.setSize(unitSize);
                mDoodleTeacher.setPen(DoodlePen.BRUSH);
                mDoodleTeacher.setShape(DoodleShape.HAND_WRITE);
                mDoodleTeacher.setZoomerScale(mDoodleParams.mZoomerScale);
                mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
                mPenSizeMap.put(DoodlePen.COPY, mDoodle.getUnitSize() * DEFAULT_COPY_SIZE);
                mPenSizeMap.put(DoodlePen.ERASER, mDoodle.getSize());
                mPenSizeMap.put(DoodlePen.TEXT, mDoodle.getUnitSize() * DEFAULT_TEXT_SIZE);
                mPenSizeMap.put(DoodlePen.BITMAP, mDoodle.getUnitSize() * DEFAULT_BITMAP_SIZE);
            }


            public void onError(int i, String s) {

            }
        };
        // The decoded width and height set the size of both layer bitmaps and feed setScale.
        mBackBitmap = ImageUtils.createBitmapFromPath(mBitmapUrl, mContext);//背景图片需要根据屏幕适配

        DoodleParams doodleParams = new DoodleParams();
        doodleParams.mIsFullScreen = true;
        doodleParams.mImagePath = mBitmapUrl;
        // The same temp folder that onSaved writes into.
        doodleParams.mSavePath = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/temp/";
        FileUtils.mkDirs(doodleParams.mSavePath);
        // Read by both onReady callbacks as the multiplier on the doodle unit size.
        doodleParams.mPaintUnitSize = 3;
        mDoodleParams = doodleParams;
        mBackBitmap2 = Bitmap.createBitmap(mBackBitmap.getWidth(), mBackBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // The chained assignment makes mDoodle and mDrawImageView the same object.
        mDoodle = mDrawImageView = new DoodleView(mContext, mBackBitmap, mStuDoodleListener, null);

        JLogUtils.d("doodle bitmap宽：" + mBackBitmap.getWidth() + "高：" + mBackBitmap.getHeight());
        JLogUtils.d("doodle bitmap2宽：" + mBackBitmap2.getWidth() + "高：" + mBackBitmap2.getHeight());
        mDoodleTeacher = mPaintViewTeacher = new DoodleView(mContext, mBackBitmap2, mTeaDoodleListener, null);
        // Runs 200 ms later on a separate Handler that doFinish does not clear; the null checks
        // make it a no-op if doFinish has already run. Both layers get the same factor from
        // setScale.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDrawImageView == null || mPaintViewTeacher == null || mBackBitmap == null) {
                    return;
                }
                // Passes the centre size of the student view and the picture size; setScale also
                // stores the factor in GlobalConfig.
                float v = setScale(mDrawImageView.getCenterWidth(), mDrawImageView.getCenterHeight(), mBackBitmap.getWidth(), mBackBitmap.getHeight());

                mDrawImageView.setScaleWithPc(v);
                mPaintViewTeacher.setScaleWithPc(v);

            }
        }, 200);
        // The selection callbacks are empty; each gesture listener is bound to its own layer and
        // only routes touches to it.
        mTouchGestureListener = new DoodleOnTouchGestureListener(mDrawImageView, new DoodleOnTouchGestureListener.ISelectionListener() {
            @Override
            public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected) {

            }

            @Override
            public void onCreateSelectableItem(IDoodle doodle, float x, float y) {

            }
        });
        mTeacherTouchGestureListener = new DoodleOnTouchGestureListener(mPaintViewTeacher, new DoodleOnTouchGestureListener.ISelectionListener() {
            @Override
            public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected) {

            }

            @Override
            public void onCreateSelectableItem(IDoodle doodle, float x, float y) {

            }
        });
        DoodleTouchDetector doodleTouchDetector = new DoodleTouchDetector(mContext.getApplicationContext(), mTouchGestureListener);
        doodleTouchDetector.setListenr(mTouchGestureListener);
        // The student layer gets its detector before it is added to root; the teacher layer
        // repeats the same steps below.
        mDrawImageView.setDefaultTouchDetector(doodleTouchDetector);
        mDoodle.setIsDrawableOutside(mDoodleParams.mIsDrawableOutside);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so each layer fills root in both dimensions.
        root.addView(mDrawImageView, -1, -1);
        mDoodle.setDoodleMinScale(doodleParams.mMinScale);
        mDoodle.setDoodleMaxScale(doodleParams.mMaxScale);


        DoodleTouchDetector doodleTouchDetector1 = new DoodleTouchDetector(mContext, mTeacherTouchGestureListener);
        doodleTouchDetector1.setListenr(mTeacherTouchGestureListener);
        mPaintViewTeacher.setDefaultTouchDetector(doodleTouchDetector1);
        mDoodleTeacher.setIsDrawableOutside(mDoodleParams.mIsDrawableOutside);
        // Added after the student layer, so the teacher layer lies on top of it.
        root.addView(mPaintViewTeacher, -1, -1);
        mDoodleTeacher.setDoodleMinScale(doodleParams.mMinScale);
        mDoodleTeacher.setDoodleMaxScale(doodleParams.mMaxScale);
        // Publishes both layers through GlobalConfig; doFinish also clears and releases them
        // through these references.
        GlobalConfig.mTeacherDoodle = mPaintViewTeacher;
        GlobalConfig.mStudentDoodle = mDrawImageView;
        // For type 1 the teacher layer gets a touch listener that returns true for every event,
        // and for type 2 both layers get one, which consumes the events before the views' own
        // onTouchEvent under standard View dispatch; type 0 keeps touch on both layers.
        switch (GlobalConfig.TOGETHER_CURRENT_USERTYPE) {
            case 0:
                mToolBarView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mToolBarView.setVisibility(View.VISIBLE);
                mPaintViewTeacher.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
                break;
            case 2:
                mToolBarView.setVisibility(View.GONE);
                mPaintViewTeacher.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
                mDrawImageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
                break;
        }
        // Drawing stays off on both layers until a pen is checked in onClick or a RequestEdit
        // event enables it.
        mPaintViewTeacher.setmCanDraw(false);
        mDrawImageView.setmCanDraw(false);
        // Both views get this dialog as their ReconnectPrepare.
        mDrawImageView.setReconnectPrepare(this);
        mPaintViewTeacher.setReconnectPrepare(this);
        mDrawImageView.setTogetherType("student");
        mPaintViewTeacher.setTogetherType("teacher");
        PaintPicSocket.getInstance();//获取单例连接socket

    }

    /**
     * Returns the factor between the PC canvas size and the view size, choosing the width or the
     * height ratio by how the picture compares with the PC canvas, and stores it in
     * GlobalConfig.sPaintPicScaleWithPc. Example: a 1920×1080 PC and a 960×600 view give ratios
     * 2.0 and 1.8; a 2000×800 picture is wide but not tall and keeps 2.0, while a 1000×500 picture
     * is smaller on both axes and takes the lower 1.8. A zero view size gives Infinity, since this
     * is float division.
     */
    public float setScale(float mWidth, float mHeigh, float mBitmapWidth, float mBitmapHeigh) {
        float mPcWidth = InteractionApplication.sInstance.getmPcWidth();
        float mPcHeight = InteractionApplication.sInstance.getmPcHeight();
        float mWidthPcRetio = mPcWidth / mWidth;
        float mHeighPcRetio = mPcHeight / mHeigh;
        float mPicWidthPcRetio = mBitmapWidth / mPcWidth;
        float mPicHeighPcRetio = mBitmapHeigh / mPcHeight;
        // A picture at least as wide as the PC and not taller keeps the width ratio; a picture
        // exactly matching the PC size, such as 1920×1080 on 1920×1080, lands here.
        if (mBitmapWidth >= mPcWidth && mBitmapHeigh <= mPcHeight) {
            /*定宽*/
        } else if (mBitmapWidth <= mPcWidth && mBitmapHeigh >= mPcHeight) {
            mWidthPcRetio = mHeighPcRetio;
        } else if (mBitmapWidth >= mPcWidth && mBitmapHeigh >= mPcHeight) {
            if (mPicWidthPcRetio >= mPicHeighPcRetio) {
                /*定宽*/
            } else {
                mWidthPcRetio = mHeighPcRetio;
            }
        } else if (mWidthPcRetio > mHeighPcRetio) {
            mWidthPcRetio = mHeighPcRetio;
        }
        GlobalConfig.sPaintPicScaleWithPc = mWidthPcRetio;
        return mWidthPcRetio;
    }

    /**
     * Only takes effect when called before onCreate, since init is the sole reader; a later value
     * is just stored and then cleared by doFinish.
     */
    public void addImage(String path) {
        mCurrentExplainPicPath = path;
    }

    /**
     * Only user type 0 gets the exit confirmation; for other types Back is ignored, because the
     * default handling is never called.
     */
    @Override
    public void onBackPressed() {
        if (GlobalConfig.TOGETHER_CURRENT_USERTYPE != 0) {
            return;
        }
        showConfirmDialog();
    }
    /**
     * 显示对话框
     */
    private void showConfirmDialog() {
        // The confirm dialog has a transparent background, a window type from GlobalConfig and no
        // dismissal on an outside touch. Cancel only closes it. Confirm does nothing while
        // offline; otherwise it publishes act 3 on the whiteboard_gettopic topic, runs doFinish,
        // and then dismisses this dialog and the confirm dialog.
        mConfirmDialog = new BaseDialog(mContext, R.style.InteractiveModeDialog, ViewGroup.LayoutParams.WRAP_CONTENT);
        mConfirmDialog.setContentView(R.layout.dialog_alert);
        mConfirmDialog.setCanceledOnTouchOutside(false);
        Window window = mConfirmDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        mConfirmDialog.show();
        // Looked up through the window after show(), once the content is installed.
        TextView tvAlert = (TextView) window.findViewById(R.id.tv_alert);
        tvAlert.setText(R.string.dv_exit);
        Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
        btnCancel.setText(R.string.dv_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mConfirmDialog.dismiss();
            }
        });
        Button btnConfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnConfirm.setText(R.string.dv_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //修改服务器状态
                if (!InteractUtils.isInteractOnline(mContext)) {
                    // Offline: both dialogs stay open and nothing is sent.
                    return;
                }
                FunctionExplainPicTogether functionExplainPicTogether = new FunctionExplainPicTogether();
                functionExplainPicTogether.setAct(3);
                String json = new JsonUtils().parse(functionExplainPicTogether);
                ServiceUtils.publish(json, "whiteboard_gettopic");
                doFinish();
                dismiss();
                mConfirmDialog.dismiss();
            }
        });
    }

    /**
     * 操作笔
     */
    public void onEventMainThread(RequestEdit edit) {
        // Applies a pen change delivered as a RequestEdit event. pc is the colour code ("r", "g"
        // or "b"; anything else, such as the "c" sent on uncheck, means no pen), and ut is the
        // sender's user type. The boxes are updated when ut equals the local type, or when ut is 3
        // and the local type is 0. Drawing is switched on the teacher layer for ut 0 or 3 and on
        // the student layer for ut 1, and off for the no-pen code; other ut values change no
        // layer. Paint colour is set only in onClick.
        String pc = edit.getPc();
        if (pc.equals("r")) {//红色笔
            if (edit.getUt() == GlobalConfig.TOGETHER_CURRENT_USERTYPE) {
                mRed.setChecked(true);
                mYellow.setChecked(false);
                mBlut.setChecked(false);
            }


            if (edit.getUt() == 3 && GlobalConfig.TOGETHER_CURRENT_USERTYPE == 0) {
                mRed.setChecked(true);
                mYellow.setChecked(false);
                mBlut.setChecked(false);

            }

            if (edit.getUt() == 0 || edit.getUt() == 3) {
                mPaintViewTeacher.setmCanDraw(true);
            } else if (edit.getUt() == 1) {
                mDrawImageView.setmCanDraw(true);
            }
        } else if (pc.equals("g")) {//绿色笔
            if (edit.getUt() == GlobalConfig.TOGETHER_CURRENT_USERTYPE) {
                mRed.setChecked(false);
                mYellow.setChecked(true);
                mBlut.setChecked(false);
            }
            if (edit.getUt() == 3 && GlobalConfig.TOGETHER_CURRENT_USERTYPE == 0) {
                mRed.setChecked(false);
                mYellow.setChecked(true);
                mBlut.setChecked(false);
            }
            if (edit.getUt() == 0 || edit.getUt() == 3) {
                mPaintViewTeacher.setmCanDraw(true);
            } else if (edit.getUt() == 1) {
                mDrawImageView.setmCanDraw(true);

            }
        } else if (pc.equals("b")) {//蓝色笔
            if (edit.getUt() == GlobalConfig.TOGETHER_CURRENT_USERTYPE) {
                mRed.setChecked(false);
                mYellow.setChecked(false);
                mBlut.setChecked(true);
            }

            if (edit.getUt() == 3 && GlobalConfig.TOGETHER_CURRENT_USERTYPE == 0) {
                mRed.setChecked(false);
                mYellow.setChecked(false);
                mBlut.setChecked(true);
            }
            if (edit.getUt() == 0 || edit.getUt() == 3) {
                mPaintViewTeacher.setmCanDraw(true);

            } else if (edit.getUt() == 1) {
                mDrawImageView.setmCanDraw(true);

            }
        } else {
            if (edit.getUt() == GlobalConfig.TOGETHER_CURRENT_USERTYPE) {
                mRed.setChecked(false);
                mYellow.setChecked(false);
                mBlut.setChecked(false);
            }
            if (edit.getUt() == 3 && GlobalConfig.TOGETHER_CURRENT_USERTYPE == 0) {
                mRed.setChecked(false);
                mYellow.setChecked(false);
                mBlut.setChecked(false);
            }
            if (edit.getUt() == 0 || edit.getUt() == 3) {
                mPaintViewTeacher.setmCanDraw(false);

            } else if (edit.getUt() == 1) {

                mDrawImageView.setmCanDraw(false);
            }

        }
    }

    /**
     * Tears the session down in this order: flags and reconnect hook reset, EventBus unregistered,
     * socket closed, both layers cleared and released, progress dismissed, references dropped,
     * pending handler messages removed, click listeners detached and bitmaps recycled. Afterwards
     * mUiHandler is null, so showProgressDialog and dismissProgressDialog do nothing, and mContext
     * is null.
     */
    public void doFinish() {
        JLogUtils.d("bbb共同讲解对话框doFinish");
        GlobalConfig.sIsExplanation = false;
        InteractionApplication.sInstance.setReconnectPrepare(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Closes the socket only when getNowInstance returns one.
        if (null != PaintPicSocket.getNowInstance()) {
            PaintPicSocket.getNowInstance().close();
        }
        if (mDrawImageView != null) {
            mDrawImageView.clear();
            mDrawImageView.release();
            mDrawImageView = null;
        }
        if (mPaintViewTeacher != null) {
            mPaintViewTeacher.clear();
            mPaintViewTeacher.release();
            mPaintViewTeacher = null;
        }
        // GlobalConfig may still point at the views set in setBitmapUrl, so the same views can be
        // cleared and released a second time here, and their drawing caches are dropped.
        if (GlobalConfig.mTeacherDoodle != null) {
            GlobalConfig.mTeacherDoodle.clear();
            GlobalConfig.mTeacherDoodle.release();
            GlobalConfig.mTeacherDoodle.destroyDrawingCache();
        }
        if (GlobalConfig.mStudentDoodle != null) {
            GlobalConfig.mStudentDoodle.clear();
            GlobalConfig.mStudentDoodle.release();
            GlobalConfig.mStudentDoodle.destroyDrawingCache();
        }
        InteractionApplication.sInstance.setTogetherIsShowing(false);
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mStuDoodleListener = null;
        mTeaDoodleListener = null;
        mTouchGestureListener = null;
        mTeacherTouchGestureListener = null;
        mDoodle = null;
        mDrawImageView = null;
        mDoodleTeacher = null;
        mPaintViewTeacher = null;
        mDoodleParams = null;
        mCurrentExplainPicPath = null;

        mProgressDialog = null;
        if (mToolBarView != null) {
            mToolBarView.destroyDrawingCache();
            mToolBarView = null;
        }
        if (mProgressDialog != null) {

            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            mProgressDialog = null;
        }
        if (root != null) {
            root.destroyDrawingCache();
            root = null;
        }
        mBitmapUrl = null;
        // Pending show or dismiss messages are dropped here, so none of them runs after the fields
        // above are nulled.
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
            mUiHandler = null;
        }
        if (mRed!=null){
            mRed.setOnClickListener(null);
            mRed=null;
        }
        if (mYellow!=null){
            mYellow.setOnClickListener(null);
            mYellow = null;
        }
        if (mBlut!=null){
            mBlut.setOnClickListener(null);
            mBlut = null;
        }
        if (mBtnUndo!=null){
            mBtnUndo.setOnClickListener(null);
            mBtnUndo = null;
        }
        if (mBtnClear!=null){
            mBtnClear.setOnClickListener(null);
            mBtnClear = null;
        }
        mContext = null;
        if (mPenSizeMap!=null){
            mPenSizeMap.clear();
            mPenSizeMap = null;
        }
        if (null != GlobalConfig.mStudentDoodle) {
            GlobalConfig.mStudentDoodle = null;
        }
        if (null != GlobalConfig.mStudentDoodle) {
            GlobalConfig.mStudentDoodle = null;
        }
        // The bitmaps are recycled only after both layers have been released above.
        if (mBackBitmap!=null){
            mBackBitmap.recycle();
            mBackBitmap = null;
        }
        if (mBackBitmap2!=null){
            mBackBitmap2.recycle();
            mBackBitmap2 = null;
        }
        System.gc();
    }

    /**
     * Close opens the confirmation, while undo and clear send "re" or "cl" with the local user
     * type over the socket and change nothing locally. A pen box has already toggled when this
     * runs, so isChecked gives its new state: checking one unchecks the others, enables the local
     * layer and sends "e" with the colour code, and unchecking sends "c". With no socket, a toast
     * shows and the box is set back.
     */
    @Override
    public void onClick(View view) {
        int rid = view.getId();

        if (rid == R.id.btn_close) {
            showConfirmDialog();
        } else if (rid == R.id.btn_revoke) {
            String r = new JsonUtils<RequestRevoke>().parse(new RequestRevoke("re", GlobalConfig.TOGETHER_CURRENT_USERTYPE));
            if (null != PaintPicSocket.getInstance()) {
                PaintPicSocket.getInstance().OnTouchSend(r);
            }
        } else if (rid == R.id.btn_clear) {
            String c = new JsonUtils<RequestRevoke>().parse(new RequestRevoke("cl", GlobalConfig.TOGETHER_CURRENT_USERTYPE));
            if (null != PaintPicSocket.getInstance()) {
                PaintPicSocket.getInstance().OnTouchSend(c);
            }
        }


        // Red sends "r". Type 0 draws on the teacher layer; every other type disables the teacher
        // layer and draws on the student layer.
        if (rid == R.id.rb_red_pen) {
            if (mRed.isChecked()) {
                RequestEdit req = new RequestEdit("e",
                        "r", GlobalConfig.TOGETHER_CURRENT_USERTYPE);
                String mess = new JsonUtils<RequestEdit>().parse(req);

                if (null != PaintPicSocket.getInstance()) {
                    JLogUtils.d(mess);
                    mYellow.setChecked(false);
                    mBlut.setChecked(false);
                    if (GlobalConfig.TOGETHER_CURRENT_USERTYPE == 0) {
                        mPaintViewTeacher.setmCanDraw(true);
                        mPaintViewTeacher.setPaintColor(Resource.getResources().getColor(R.color.main_red_color));
                    } else {
                        mPaintViewTeacher.setmCanDraw(false);
                        mDrawImageView.setmCanDraw(true);
                        mDrawImageView.setPaintColor(Resource.getResources().getColor(R.color.main_red_color));
                    }
                    PaintPicSocket.getInstance().OnTouchSend(mess);

                } else {
                    DialogToastUtil.showDialogToast(mContext, "与服务器连接异常，请稍候重试...");
                    JLogUtils.d("socket重连中，未执行换笔");
                    mRed.setChecked(false);

                }
            } else {
                // Unchecking sends code "c", which the RequestEdit handler treats as no pen and
                // uses to switch drawing off.
                if (null != PaintPicSocket.getInstance()) {
                    Log.i("TogetherPen", "取消笔");
                    RequestEdit re = new RequestEdit("e", "c", GlobalConfig.TOGETHER_CURRENT_USERTYPE);
                    String s = new JsonUtils<RequestEdit>().parse(re);
                    PaintPicSocket.getInstance().OnTouchSend(s);
                } else {
                    DialogToastUtil.showDialogToast(mContext, "与服务器连接异常，请稍候重试...");
                    JLogUtils.d("socket重连中，未执行换笔");
                    mRed.setChecked(true);


                }
            }

        } else if (rid == R.id.rb_yellow_pen) {
            // The yellow box sends "g" and paints with the green colour resource.
            if (mYellow.isChecked()) {
                if (null != PaintPicSocket.getInstance()) {
                    mRed.setChecked(false);
                    mBlut.setChecked(false);
                    if (GlobalConfig.TOGETHER_CURRENT_USERTYPE == 0) {
                        mPaintViewTeacher.setmCanDraw(true);
                        mPaintViewTeacher.setPaintColor(Resource.getResources().getColor(R.color.main_green_color));
                    } else {
                        mPaintViewTeacher.setmCanDraw(false);
                        mDrawImageView.setmCanDraw(true);
                        mDrawImageView.setPaintColor(Resource.getResources().getColor(R.color.main_green_color));
                    }
                    RequestEdit req = new RequestEdit("e", "g", GlobalConfig.TOGETHER_CURRENT_USERTYPE);
                    String mess = new JsonUtils<RequestEdit>().parse(req);
                    PaintPicSocket.getInstance().OnTouchSend(mess);
                    JLogUtils.d(mess);
                } else {
                    DialogToastUtil.showDialogToast(mContext, "与服务器连接异常，请稍候重试...");
                    JLogUtils.d("socket重连中，未执行换笔");
                    mYellow.setChecked(false);

                }
            } else {
                if (null != PaintPicSocket.getInstance()) {
                    RequestEdit re = new RequestEdit("e", "c", GlobalConfig.TOGETHER_CURRENT_USERTYPE);
                    String s = new JsonUtils<RequestEdit>().parse(re);
                    PaintPicSocket.getInstance().OnTouchSend(s);
                } else {
                    DialogToastUtil.showDialogToast(mContext, "与服务器连接异常，请稍候重试...");
                    JLogUtils.d("socket重连中，未执行换笔");
                    mYellow.setChecked(true);

                }
            }

        } else if (rid == R.id.rb_blue_pen) {
            // The blue box sends "b" with the blue colour resource.
            if (mBlut.isChecked()) {
                if (null != PaintPicSocket.getInstance()) {
                    mRed.setChecked(false);
                    mYellow.setChecked(false);
                    if (GlobalConfig.TOGETHER_CURRENT_USERTYPE == 0) {
                        mPaintViewTeacher.setmCanDraw(true);
                        mPaintViewTeacher.setPaintColor(Resource.getResources().getColor(R.color.main_blue_color));
                    } else {
                        mPaintViewTeacher.setmCanDraw(false);
                        mDrawImageView.setmCanDraw(true);
                        mDrawImageView.setPaintColor(Resource.getResources().getColor(R.color.main_blue_color));
                    }
                    RequestEdit req = new RequestEdit("e", "b", GlobalConfig.TOGETHER_CURRENT_USERTYPE);
                    String mess = new JsonUtils<RequestEdit>().parse(req);
                    PaintPicSocket.getInstance().OnTouchSend(mess);
                    JLogUtils.d(mess);
                } else {
                    DialogToastUtil.showDialogToast(mContext, "与服务器连接异常，请稍候重试...");
                    JLogUtils.d("socket重连中，未执行换笔");
                    mBlut.setChecked(false);

                }
            } else {
                if (null != PaintPicSocket.getInstance()) {
                    RequestEdit re = new RequestEdit("e", "c", GlobalConfig.TOGETHER_CURRENT_USERTYPE);
                    String s = new JsonUtils<RequestEdit>().parse(re);
                    PaintPicSocket.getInstance().OnTouchSend(s);
                } else {
                    DialogToastUtil.showDialogToast(mContext, "与服务器连接异常，请稍候重试...");
                    JLogUtils.d("socket重连中，未执行换笔");
                    mBlut.setChecked(true);

                }
            }

        } else if (rid == R.id.btn_rotate) {
            // Rotation is refused while the teacher layer reports student or PC drawing.
            if (mPaintViewTeacher.ismIsStuDrawing()){
                return;
            }
            if (mPaintViewTeacher.isPcDrawing()){
                return;
            }
            // "n_r" is sent before the local rotation is applied.
            ActionModel action = new ActionModel("n_r");
            String s = new JsonUtils<ActionModel>().parse(action);
            PaintPicSocket.getInstance().OnTouchSend(s);
            // The next quarter turn comes from the teacher layer's current rotation and wraps at
            // four. For example, 90 gives step 1, then 2, so 180; 270 gives step 3, then 4, which
            // wraps to 0. Both layers get the same angle.
            int count = mPaintViewTeacher.getRotaton() / 90;
            mRotate = count;
            mRotate++;
            if (mRotate == 4) {
                mRotate = 0;
            }
            int degree = mRotate * 90;
            mPaintViewTeacher.setDoodleRotation(degree);
            mPaintViewTeacher.setRotaton(degree);
            mDrawImageView.setDoodleRotation(degree);
            mDrawImageView.setRotaton(degree);

        }
    }

    /**
     * Holds the last step, 0 to 3; it is recomputed from the teacher layer's rotation on each
     * click, so the view keeps the real state, not this field.
     */
    private int mRotate = 0;

    /**
     * Reconnect callbacks go through the same queued progress messages as the rest of the dialog.
     */
    @Override
    public void onReconnectPrepare(String reconnectPrepare) {
        showProgressDialog(reconnectPrepare);
    }

    @Override
    public void onReconnectFinish() {
        dismissProgressDialog();
    }

    /**
     * Created with the no-argument Handler constructor, so it handles messages on the Looper of
     * the thread that constructs the dialog: what 1 shows the progress dialog and what 2 dismisses
     * it. doFinish removes its messages and nulls it.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showDialogOnUI();
                    break;
                case 2:
                    dismissDilaogOnUI();
                    break;

            }

        }
    };

    /**
     * Shows the progress dialog unless the local type is 2 or the session is not marked as
     * showing. The dialog is built once with Back disabled and reused until dismissDilaogOnUI
     * nulls it. The text is updated on every call, so a request while the dialog is already
     * showing only changes the message, and while minimised (mIsHide) the dialog is not shown.
     */
    private void showDialogOnUI() {
        if (GlobalConfig.TOGETHER_CURRENT_USERTYPE == 2) {
            return;
        }
        if (!InteractionApplication.sInstance.getTogetherIsShowing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(mContext, R.style.DialogMenu) {
                @Override
                public void onBackPressed() {

                }
            };
            mProgressDialog.setContentView(R.layout.dialog_progres);
            mProgressDialog.setCanceledOnTouchOutside(false);
            Window window1 = mProgressDialog.getWindow();
            window1.setBackgroundDrawable(new ColorDrawable(0));
            window1.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        }

        TextView textView = (TextView) mProgressDialog.findViewById(R.id.progress_text);
        textView.setText(mProgressStr);
        if (mProgressDialog.isShowing()) {
            return;
        }
        // The dialog is not showing at this point, so the minimised case only returns.
        if (mIsHide) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            return;
        }


        mProgressDialog.show();


    }

    /**
     * The text goes into a field that is read when message 1 is handled, so if two calls are
     * queued back to back, both messages show the later text. This is a no-op after doFinish, when
     * mUiHandler is null.
     */
    private void showProgressDialog(String info) {
        this.mProgressStr = info;
        Message mess = Message.obtain();
        mess.what = 1;
        if (null != mUiHandler) {
            mUiHandler.sendMessage(mess);
        }


    }

    private void dismissProgressDialog() {
        Message mess = Message.obtain();
        mess.what = 2;
        if (null != mUiHandler) {
            mUiHandler.sendMessage(mess);
        }
    }

    /**
     * The dialog is nulled after dismissal so the next show builds a fresh one; a dialog that is
     * not showing is kept.
     */
    private void dismissDilaogOnUI() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

    }

    /**
     * Reverses what hide and doFinish reset: the hide flag is cleared, the explanation and showing
     * flags are set, and this dialog is registered with InteractionApplication as the
     * ReconnectPrepare.
     */
    @Override
    public void show() {
        super.show();
        mIsHide = false;
        GlobalConfig.sIsExplanation = true;
        InteractionApplication.sInstance.setTogetherIsShowing(true);
        InteractionApplication.sInstance.setReconnectPrepare(this);
    }

    /**
     * Minimises the session: the explanation flag goes off, mIsHide goes on, the progress dialog
     * is dismissed, the socket is closed and both layers are cleared. Unlike doFinish, it keeps
     * the views, the EventBus registration, the showing flag and the ReconnectPrepare hook.
     */
    @Override
    public void hide() {
        super.hide();
        GlobalConfig.sIsExplanation = false;
        JLogUtils.d("PaintPicSocket together dialog hide");
        mIsHide = true;
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
        }
        if (null != PaintPicSocket.getNowInstance()) {
            PaintPicSocket.getNowInstance().close();
        }
        if (null != mDrawImageView) {
            mDrawImageView.clear();
        }
        if (null != mPaintViewTeacher) {
            mPaintViewTeacher.clear();
        }


    }

    public void onEventMainThread(TeacherNoticeStudent fivStudent) {

        // OPR_STATE 6 dismisses the dialog directly; only dismiss runs here, not the doFinish
        // teardown.
        if (fivStudent.getOPR_STATE() == 6) {
            dismiss();

        }
    }

    /**
     * Set by hide, show and setHide, and read by showDialogOnUI and isHide.
     */
    private boolean mIsHide = false;

    /**
     * @return true 表示最小化 false 表示正常显示
     */
    public boolean isHide() {
        return mIsHide;
    }

    public void setHide(boolean hide) {
        // Only records the flag; the window is neither hidden nor shown.
        JLogUtils.d("设置共同讲解对话框隐藏属性：" + hide);
        mIsHide = hide;
    }

    public void onEventMainThread(FileDownloadCommonModel downloadCommonModel) {
        // On success the progress dismissal is queued and the layers are built from the download
        // folder plus the reported file name; on failure a toast shows and no layers are built.
        JLogUtils.d("FileDownloadCommonModel");
        if (downloadCommonModel.isDownloadSucceed()) {
            dismissProgressDialog();
            setBitmapUrl(FileUtils.getDownloadDir() + downloadCommonModel.getFileName());
        } else {
            dismissProgressDialog();
            DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.pic_download_error));
        }

    }

}
