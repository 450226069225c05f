/*
 * Shows a full-screen, non-cancelable dialog where a student writes an answer on a blank doodle
 * canvas, optionally beside the question loaded into a web panel, and then submits the drawing as
 * an image. onCreate registers with EventBus and calls init, which wires the toolbar and polls
 * until the root layout has a measured size; setBitmapUrl then builds a DoodleView over a blank
 * bitmap of that size. Strokes are kept per question index in an application-wide map: savePenItem
 * writes them on stop, back and submit, and readPreviousPenWrite adds them back. Submit renders
 * the root layout to a JPEG and polls for the file before starting the upload. doFinish releases
 * the handlers, views and bitmaps and leaves most fields null.
 */
package com.cyvivo.interaction.quiz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privivik.view.resource.Resource;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.explain.doodle.DoodleColor;
import com.cyvivo.interaction.explain.doodle.DoodleOnTouchGestureListener;
import com.cyvivo.interaction.explain.doodle.DoodleParams;
import com.cyvivo.interaction.explain.doodle.DoodlePen;
import com.cyvivo.interaction.explain.doodle.DoodleShape;
import com.cyvivo.interaction.explain.doodle.DoodleText;
import com.cyvivo.interaction.explain.doodle.DoodleTouchDetector;
import com.cyvivo.interaction.explain.doodle.DoodleView;
import com.cyvivo.interaction.explain.doodle.IDoodleListener;
import com.cyvivo.interaction.explain.doodle.core.IDoodle;
import com.cyvivo.interaction.explain.doodle.core.IDoodleItem;
import com.cyvivo.interaction.explain.doodle.core.IDoodlePen;
import com.cyvivo.interaction.explain.doodle.core.IDoodleSelectableItem;
import com.cyvivo.interaction.explain.doodle.dialog.DialogController;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.model.FunctionAutoTestCmd;
import com.cyvivo.interaction.model.FunctionQuizMultiTakePhoto;
import com.cyvivo.interaction.model.QuizQueLoadModel;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JLogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubjectAnswerDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Pen sizes in doodle units; onReady and creatDoodleText multiply them by
     * mDoodle.getUnitSize() to get pixels, so 20 units at a unit size of 1.5 gives a 30 px text
     * size.
     */
    public static final int DEFAULT_COPY_SIZE = 20;
    public static final int DEFAULT_BITMAP_SIZE = 80;
    public static final int DEFAULT_TEXT_SIZE = 17;
    public static final int DEFAULT_DOODLE_TEXT_SIZE = 20;

    private Context mContext;
    private QuizWebViewLayout mQuizWebViewLayout;
    private RadioGroup mRadioGroup;
    private RadioButton mControlTest;
    private TextView mBtnUndo;
    private TextView mBtnClear;
    private TextView mEditText;
    private TextView mDelText;
    private LinearLayout mBottomRtlt;
    private RelativeLayout root;
    private IDoodle mDoodle;
    private DoodleView mDrawImageView;
    private DoodleParams mDoodleParams;
    private IDoodleListener mStuDoodleListener;
    private DoodleOnTouchGestureListener mTouchGestureListener;
    private DoodleOnTouchGestureListener mTeacherTouchGestureListener;
    /**
     * Pen-to-pixel-size table filled in onReady once the canvas reports its unit size; doFinish
     * clears it and sets it to null.
     */
    private Map<IDoodlePen, Float> mPenSizeMap = new HashMap();
    private Dialog mProgressDialog;
    private HorizontalScrollView mToolBarView;
    private TextView mDvShowQue = null;
    private CheckBox mDvScroll = null;
    private TextView mDvTakePhoto = null;
    public String mQuizUrlStr = null;
    /**
     * Question index used as the key into the application's answer map, as the question model
     * index, as the "mAnsPictureId" extra for the photo activity and as the index passed to the
     * upload compression.
     */
    private int mCurrentIndex;
    private TextView mSubmit = null;
    Bitmap mBackBitmap;
    private boolean mNeedRemainWeb;
    private Handler mWaitRootSizeChangeHandler = new Handler();
    /**
     * Polls every 10 ms until root has a non-zero measured width and height, because setBitmapUrl
     * sizes the canvas bitmap from them and Bitmap.createBitmap throws for a zero dimension.
     */
    private Runnable mWaitRootSizeChangeRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any queued post first so at most one poll is pending at a time.
            mWaitRootSizeChangeHandler.removeCallbacksAndMessages(null);
            if (root == null || root.getMeasuredHeight() == 0 || root.getMeasuredWidth() == 0) {
                mWaitRootSizeChangeHandler.postDelayed(mWaitRootSizeChangeRunnable, 10);
            } else {
                setBitmapUrl();
            }
        }
    };

    private Handler mDetectFileHandler = new Handler();
    /**
     * After submit writes the JPEG, this polls every 20 ms until the file exists and then hands it
     * to compression and upload; polling ends only when the file appears or doFinish removes the
     * callbacks.
     */
    private Runnable mDetectFileRunnable = new Runnable() {
        @Override
        public void run() {
            mDetectFileHandler.removeCallbacksAndMessages(null);
            // mFilePath is assigned by the submit branch of onClick before this runnable is first
            // posted.
            File file = new File(mFilePath);
            if (file.exists()) {
                UploadSubjectQuestionUtils.compress(mContext, mFilePath, mCurrentIndex, 0, new SubOnUploadOrBindListener());
            } else {
                mDetectFileHandler.postDelayed(mDetectFileRunnable, 20);
            }
        }
    };

    /**
     * quizUrlStr may be null, in which case init loads no question into the web panel.
     */
    public SubjectAnswerDialog(Context context, int themeResId, int index,String quizUrlStr) {
        super(context, themeResId, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        mQuizUrlStr = quizUrlStr;
        mCurrentIndex = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JLogUtils.d("showDrawingDialog onCreate");
        super.onCreate(savedInstanceState);
        WindowUtils.setDialogFullScreenWindow(this);
        setCancelable(false);
        setContentView(R.layout.dialog_subject_answer);
        // The check guards against registering twice, which EventBus rejects with an exception;
        // registration is what lets onEventMainThread receive commands.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.init();
    }

    public void init(){
        JLogUtils.d("SubjectAnswerDilaog init");
        mEditText = findViewById(R.id.edit_doodle_text);
        mDelText = findViewById(R.id.remove_doodletext);
        mBottomRtlt = findViewById(R.id.doodle__edit_container);
        root = findViewById(R.id.rtlt_root);
        mToolBarView = (HorizontalScrollView) findViewById(R.id.ll_root1);
        mBtnUndo = findViewById(R.id.btn_revoke);
        mBtnClear = findViewById(R.id.btn_clear);
        mSubmit = findViewById(R.id.submit);

        mEditText.setOnClickListener(this);
        mDelText.setOnClickListener(this);
        mBtnUndo.setOnClickListener(this);
        mBtnClear.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mRadioGroup = findViewById(R.id.rb_pen_radio);
        mControlTest = findViewById(R.id.rb_scroll);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Pen mode enables drawing with a black brush and hides the text edit bar; text
                // mode enables drawing with the TEXT pen, which the DoodleView override colours
                // red; scroll mode turns canvas touch off so the question panel can be scrolled.
                if (checkedId == R.id.rb_pen) {
                    mDrawImageView.setTouchAble(true);
                    mBottomRtlt.setVisibility(View.GONE);
                    mDoodle.setPen(DoodlePen.BRUSH);
                    mDrawImageView.setPaintColor(Resource.getResources().getColor(R.color.black));
                } else if (checkedId == R.id.rb_text) {
                    mDrawImageView.setTouchAble(true);
                    mDoodle.setPen(DoodlePen.TEXT);
                } else if (checkedId == R.id.rb_scroll) {
                    mDrawImageView.setTouchAble(false);
                    mBottomRtlt.setVisibility(View.GONE);
                    // Clearing the selection keeps a selected text item from staying highlighted
                    // while drawing is off.
                    mTouchGestureListener.setSelectedItem(null);
                }
            }
        });
        mDvShowQue = findViewById(R.id.dv_showque);
        mDvShowQue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows or hides the question panel and the scroll radio button together; the
                // button label names the action its next tap will perform.
                if (mQuizWebViewLayout.getVisibility()==View.VISIBLE) {
                    mQuizWebViewLayout.setVisibility(View.GONE);
                    mControlTest.setVisibility(View.GONE);
                    mDvShowQue.setText(mContext.getString(R.string.quiz_que_show));
                } else {
                    mQuizWebViewLayout.setVisibility(View.VISIBLE);
                    mControlTest.setVisibility(View.VISIBLE);
                    mDvShowQue.setText(mContext.getString(R.string.quiz_que_hide_edit));
                }
            }
        });
        mDvTakePhoto = findViewById(R.id.dv_takephoto);
        mDvTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens while the interaction is offline.
                if (!InteractUtils.isInteractOnline(mContext)) {
                    return;
                }

                FunctionQuizMultiTakePhoto cmd = new FunctionQuizMultiTakePhoto(
                        false,
                        false,
                        true
                );
                // The command is posted before the photo activity starts, and the dialog is only
                // hidden, not dismissed, so its canvas and strokes remain for when it is shown
                // again.
                EventBus.getDefault().post(cmd);
                mNeedRemainWeb = true;
                Intent intent = new Intent(mContext, QuizMultiTakePhotoActivity.class);
                // NEW_TASK is required to start an activity from a context that may not be an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mAnsPictureId",mCurrentIndex);
                mContext.startActivity(intent);

                hide();
            }
        });

        mQuizWebViewLayout = findViewById(R.id.quiz_webview_layout);
        // With a question URL the panel starts visible, so the button reads as the hide action;
        // the question is loaded with an empty option index.
        if(mQuizUrlStr != null){
            mQuizWebViewLayout.setVisibility(View.VISIBLE);
            mDvShowQue.setText(mContext.getString(R.string.quiz_que_hide_edit));
            QuizQueLoadModel model = new QuizQueLoadModel();
            model.setQueContent(mQuizUrlStr);
            model.setIndexOption("");
            model.setQueIndex(mCurrentIndex);
            mQuizWebViewLayout.loadUrl(model);
        }

        // The first size check is delayed 200 ms, giving the layout time to measure before the
        // polling starts.
        mWaitRootSizeChangeHandler.postDelayed(mWaitRootSizeChangeRunnable, 200);
    }

    /**
     * Shows the submit button for true and removes it from layout for false.
     */
    public void setSubmitBtnState(boolean state){

        if(state){
            mSubmit.setVisibility(View.VISIBLE);
        }else{
            mSubmit.setVisibility(View.GONE);
        }
    }

    public void setBitmapUrl() {
        // onSaved reinitialises the canvas; onReady picks the brush size as mPaintUnitSize times
        // the unit size, falling back to mPaintPixelSize and then to the current size, so the 3
        // set below with a unit size of 2 gives 6 px, then fills the pen size table and restores
        // earlier strokes.
        mStuDoodleListener = new IDoodleListener() {
            @Override
            public void onSaved(IDoodle mdoodle, Bitmap bitmap, Runnable runnable, int position) {
                mDrawImageView.initCanvas();
            }

            public void onError(int what, String msg) {
            }

            @Override
            public void onReady(IDoodle mdoodle) {
                JLogUtils.d("mdoodle.onready()");
                // mDoodleParams is null after doFinish, so a late ready callback does nothing.
                if (mDoodleParams == null) {
                    return;
                }
                float pixelSize = 0.0f;
                if (mDoodleParams.mPaintUnitSize > 0) {
                    pixelSize = mDoodleParams.mPaintUnitSize * mDoodle.getUnitSize();
                }
                if (pixelSize <= 0) {
                    if (mDoodleParams.mPaintPixelSize > 0) {
                        pixelSize = mDoodleParams.mPaintPixelSize;
                    } else {
                        pixelSize = mDoodle.getSize();
                    }
                }
                mDoodle.setSize(pixelSize);
                mDoodle.setPen(DoodlePen.BRUSH);
                mDoodle.setShape(DoodleShape.HAND_WRITE);
                mDoodle.setZoomerScale(mDoodleParams.mZoomerScale);
                mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
                mPenSizeMap.put(DoodlePen.COPY, DEFAULT_COPY_SIZE * mDoodle.getUnitSize());
                mPenSizeMap.put(DoodlePen.ERASER, mDoodle.getSize());
                mPenSizeMap.put(DoodlePen.TEXT, DEFAULT_DOODLE_TEXT_SIZE * mDoodle.getUnitSize());
                mPenSizeMap.put(DoodlePen.BITMAP, DEFAULT_BITMAP_SIZE * mDoodle.getUnitSize());
                readPreviousPenWrite();
            }
        };

        // root is already measured here because only the polling runnable calls this method, so
        // the blank bitmap matches the root exactly.
        int w1 = root.getMeasuredWidth();
        int h1 = root.getMeasuredHeight();

        Bitmap bitmap = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
        mBackBitmap = bitmap;

        DoodleParams doodleParams = new DoodleParams();
        doodleParams.mIsFullScreen = true;
        // Same temp directory that the submit branch writes the answer JPEG into.
        doodleParams.mSavePath = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/temp/";
        FileUtils.mkDirs(doodleParams.mSavePath);
        doodleParams.mPaintUnitSize = 3f;
        mDoodleParams = doodleParams;

        // mDoodle and mDrawImageView refer to the same view; the setPen override forces a black
        // brush and a red TEXT pen whichever way the pen is set.
        mDoodle = mDrawImageView = new DoodleView(mContext, bitmap, mStuDoodleListener, null) {
            @Override
            public void setPen(IDoodlePen pen) {
                super.setPen(pen);
                if (pen == DoodlePen.BRUSH) {
                    mDrawImageView.setPaintColor(getResources().getColor(R.color.black));
                } else if (pen == DoodlePen.TEXT) {
                    mDoodle.setColor(new DoodleColor(getResources().getColor(R.color.red)));
                }
            }
        };

        JLogUtils.d("doodle bitmap宽："+mBackBitmap.getWidth()+"高："+mBackBitmap.getHeight());
        mDrawImageView.setTogetherClass(false);
        // Scaling waits 200 ms for the view to report its centre size, and returns if doFinish has
        // already released the view or bitmap.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if(mDrawImageView==null || mBackBitmap==null){
                    return;
                }

                float scalevalue = setScale(mDrawImageView.getCenterWidth(),mDrawImageView.getCenterHeight(),mBackBitmap.getWidth(),mBackBitmap.getHeight());
                mDrawImageView.setScaleWithPc(scalevalue);
            }
        },200);

        //单击监听
        mTouchGestureListener = new DoodleOnTouchGestureListener(mDrawImageView, new DoodleOnTouchGestureListener.ISelectionListener() {
            @Override
            public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected) {
                // A selected item shows the text edit bar only while the current pen is TEXT;
                // deselection leaves the bar as it is.
                if (selected) {
                    if (doodle.getPen() == DoodlePen.TEXT) {
                        mBottomRtlt.setVisibility(View.VISIBLE);
                    } else {
                        mBottomRtlt.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCreateSelectableItem(IDoodle doodle, final float x, final float y) {
                // A tap on empty canvas in text mode opens the input dialog to create a text item
                // at that point.
                if (mDrawImageView.getPen() == DoodlePen.TEXT) {
                    creatDoodleText(null, x, y);
                }
            }
        });

        // This detector, built on the application context, becomes the canvas's default and routes
        // taps and selections to mTouchGestureListener.
        DoodleTouchDetector mdetector = new DoodleTouchDetector(mContext.getApplicationContext(), mTouchGestureListener);
        mdetector.setListenr(mTouchGestureListener);

        mDrawImageView.setDefaultTouchDetector(mdetector);
        mDoodle.setIsDrawableOutside(mDoodleParams.mIsDrawableOutside);
        root.addView(mDrawImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDoodle.setDoodleMinScale(mDoodleParams.mMinScale);
        mDoodle.setDoodleMaxScale(mDoodleParams.mMaxScale);

        DoodleTouchDetector touchDetector = new DoodleTouchDetector(mContext, mTeacherTouchGestureListener);
        touchDetector.setListenr(mTeacherTouchGestureListener);

        mDrawImageView.setmCanDraw(true);

        mDrawImageView.setTogetherType("student");    //绘图按学生端样式绘图

    }


    //增加或者修改文本
    private void creatDoodleText(final DoodleText doodleText, final float x, final float y) {
        // Prefills the input dialog with the existing text when editing; the entered text arrives
        // as the clicked view's tag, and blank input after trimming changes nothing.
        DialogController.showInputTextDialog(mContext, doodleText == null ? null : doodleText.getText(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = (v.getTag() + "").trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // New text is black at 20 units, placed at the tapped x and y and selected so the
                // edit bar appears; for an existing item only the text changes and the -1
                // coordinates passed by the edit button are ignored.
                if (doodleText == null) {
                    DoodleText mdoodleText = new DoodleText(mDoodle, text, DEFAULT_DOODLE_TEXT_SIZE * mDoodle.getUnitSize(), new DoodleColor(Color.BLACK), x, y);
                    mDoodle.addItem(mdoodleText);
                    mTouchGestureListener.setSelectedItem(mdoodleText);
                } else {
                    doodleText.setText(text);
                }
                mDoodle.refresh();
            }
        }, null);
    }

    /**
     * Scales the canvas to the PC screen size: with a 1920x1080 PC and a 1280x720 view and bitmap,
     * both scales are 1.5 and the last branch returns 1.5; a bitmap exactly the PC size matches
     * the first branch and gets the width scale. The result is also stored in
     * GlobalConfig.sPaintPicScaleWithPc.
     */
    public float setScale(float mWidth, float mHeight, float mBitmapWidth, float mBitmapHeight) {

        float mPcWidth = InteractionApplication.sInstance.getmPcWidth();
        float mPcHeight = InteractionApplication.sInstance.getmPcHeight();

        float widthScale = mPcWidth / mWidth;
        float heightScale = mPcHeight / mHeight;

        float scaleValue = 1f;

        if (mBitmapWidth >= mPcWidth && mBitmapHeight <= mPcHeight) {
            scaleValue = widthScale;    //铺满整个屏幕，撑大宽
        } else if (mBitmapWidth <= mPcWidth && mBitmapHeight >= mPcHeight) {
            scaleValue = heightScale;
        } else if(mBitmapWidth >= mPcWidth && mBitmapHeight >= mPcHeight){
            float bitmapScale = mBitmapWidth / mPcWidth;
            float bitmapHeightScale = mBitmapHeight / mPcHeight;

            // Both dimensions overflow, so the one that overflows more decides: a 3840x1620 bitmap
            // on 1920x1080 gives ratios 2.0 and 1.5 and uses the width scale.
            if(bitmapScale >= bitmapHeightScale){
                scaleValue = widthScale;
            }else{
                scaleValue = heightScale;
            }

        } else {
            // Smaller in both dimensions, so the smaller of the two scales is used.
            scaleValue = widthScale > heightScale ? heightScale : widthScale;
        }

        GlobalConfig.sPaintPicScaleWithPc = scaleValue;

        return scaleValue;
    }

    @Override
    public void onBackPressed() {
        // Strokes must be saved before doFinish, because savePenItem returns early once the view
        // is released.
        savePenItem();

        doFinish();

        this.dismiss();
    }

    public void doFinish() {

        // The handler and runnable are set to null after removing callbacks, so no size poll can
        // run against the released view.
        if(mWaitRootSizeChangeHandler != null){
            mWaitRootSizeChangeHandler.removeCallbacksAndMessages(null);
            mWaitRootSizeChangeHandler = null;
        }

        if(mWaitRootSizeChangeRunnable != null){
            mWaitRootSizeChangeRunnable = null;
        }

        // Stops a pending file poll so no upload starts after the dialog is torn down.
        mDetectFileHandler.removeCallbacksAndMessages(null);

        //解注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

        }

        if (mDrawImageView != null) {
            mDrawImageView.release();
            mDrawImageView = null;
        }

        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }

        mStuDoodleListener = null;
        mTouchGestureListener = null;
        mTeacherTouchGestureListener = null;
        mDoodle = null;
        mDrawImageView = null;
        mDoodleParams = null;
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
        if (mBtnUndo != null) {
            mBtnUndo.setOnClickListener(null);
            mBtnUndo = null;
        }
        if (mBtnClear != null) {
            mBtnClear.setOnClickListener(null);
            mBtnClear = null;
        }

        mContext = null;

        if(mPenSizeMap != null){
            mPenSizeMap.clear();
            mPenSizeMap = null;
        }
        if (mBackBitmap != null) {
            mBackBitmap.recycle();
            mBackBitmap = null;
        }
        System.gc();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Before setBitmapUrl has built the canvas, or after doFinish, the gesture listener is
        // null and only submit is handled.
        if (mTouchGestureListener == null && i != R.id.submit) {
            return;
        }
        if (i == R.id.btn_revoke) {//撤销
            // Each canvas action clears the selection and hides the text edit bar first, so the
            // bar never refers to an undone, removed or cleared item.
            mTouchGestureListener.setSelectedItem(null);
            mBottomRtlt.setVisibility(View.GONE);
            mDrawImageView.undo();
        } else if (i == R.id.edit_doodle_text) {//编辑文字
            IDoodleSelectableItem selectableItem = mTouchGestureListener.getSelectedItem();
            if (selectableItem instanceof DoodleText) {
                creatDoodleText((DoodleText) mTouchGestureListener.getSelectedItem(), -1, -1);
            }
        } else if (i == R.id.remove_doodletext) {//删除文字
            mDoodle.removeItem(mTouchGestureListener.getSelectedItem());
            mTouchGestureListener.setSelectedItem(null);
            mBottomRtlt.setVisibility(View.GONE);
        } else if (i == R.id.btn_clear) {//删除全部
            mTouchGestureListener.setSelectedItem(null);
            mBottomRtlt.setVisibility(View.GONE);
            mDrawImageView.clear();
        }else if(i == R.id.submit){

            // Offline, submit does nothing, and the strokes are not saved.
            if(!InteractUtils.isInteractOnline(mContext)){
                return;
            }

            // Strokes are saved before capture so the answer can be restored if this question is
            // opened again.
            savePenItem();

            String temppath = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/temp/";
            FileUtils.mkDirs(temppath);
            // The whole name is uppercased, so the file ends in ".JPG" under the temp directory.
            mFilePath = temppath + (com.cyvivo.interaction.util.TextUtils.getUUID() + ".jpg").toUpperCase();
            // Captures whatever root currently draws, which includes the doodle view added to it.
            Bitmap mainBitmap = getCurrentBitmap();
            FileUtils.delExists(mFilePath);
            FileUtils.saveSubjectToSdCard(mContext, mFilePath, mainBitmap, false);
            // The bitmap is written to disk before it is recycled; it comes from the drawing cache
            // and cannot be used after recycling.
            root.setDrawingCacheEnabled(false);
            mainBitmap.recycle();
            System.gc();

            showProgressDialog();

            // The first file check runs 500 ms after the save call.
            mDetectFileHandler.postDelayed(mDetectFileRunnable, 500);

        }
    }


    private Bitmap getCurrentBitmap() {
        // Enabling and building the cache lets getDrawingCache return a bitmap of root as
        // currently drawn; the submit branch disables the cache again after saving.
        root.setDrawingCacheEnabled(true);
        root.buildDrawingCache();
        return root.getDrawingCache();
    }

    private String mFilePath;
    /**
     * Success needs no action here, while either error closes the progress dialog so the student
     * can try again.
     */
    private class SubOnUploadOrBindListener implements UploadSubjectQuestionUtils.OnUploadOrBindListener{

        @Override
        public void onSuccess() {
        }

        @Override
        public void onUploadError() {
            dismissProgressDialog();
        }

        @Override
        public void onBindError() {
            dismissProgressDialog();
        }

    }

    private void showProgressDialog() {
        // The progress dialog is built once and reused; its window type comes from GlobalConfig so
        // it can appear over this full-screen dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(mContext, R.style.DialogMenu);
            mProgressDialog.setContentView(R.layout.dialog_progres);
            mProgressDialog.setCanceledOnTouchOutside(false);
            Window win = mProgressDialog.getWindow();
            win.setBackgroundDrawable(new ColorDrawable(0));
            win.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        }
        TextView text = mProgressDialog.findViewById(R.id.progress_text);
        text.setText(R.string.quiz_answer_submitting);
        // The text is reset on every call, but show is skipped when the dialog is already visible.
        if (mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // The dialog is set to null only when it was showing; a hidden one stays for reuse by
        // showProgressDialog.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    //根据学生端进入试题的ID，将白板的笔迹写在当前界面
    public void readPreviousPenWrite() {

        // Returns early while the canvas is not built yet, which is the case when onStart first
        // runs, so onReady calls this again once the canvas exists.
        if(mDrawImageView == null){
            return;
        }

        Map<Integer, CopyOnWriteArrayList<IDoodleItem>> map = InteractionApplication.sInstance.getSubjectAnswerMap();
        if (map==null) {
            return;
        }
        // With no entry for this question index nothing is added; otherwise each stored item is
        // added back to the canvas in list order.
        if (map.containsKey(mCurrentIndex)) {
            CopyOnWriteArrayList<IDoodleItem> lists = map.get(mCurrentIndex);
            for (IDoodleItem doodleItem : lists) {
                mDrawImageView.addItem(doodleItem);
            }
        }

    }

    public void savePenItem() {

        // After doFinish the view is null and nothing is saved.
        if(mDrawImageView == null){
            return;
        }
        
        // An empty canvas leaves the map untouched; when the application has no map yet, a new
        // HashMap is created and set back on it.
        if (mDrawImageView.getAllItem() != null && mDrawImageView.getAllItem().size()>0) {
            Map<Integer, CopyOnWriteArrayList<IDoodleItem>>  map = InteractionApplication.sInstance.getSubjectAnswerMap();
            if (map == null) {
                map = new HashMap<>();
            }
            // The view's own item list is stored, not a copy; getAllItem already returns a
            // CopyOnWriteArrayList.
            CopyOnWriteArrayList<IDoodleItem> lists = mDrawImageView.getAllItem();
            map.put(mCurrentIndex, lists);
            InteractionApplication.sInstance.setSubjectAnswerMap(map);
        }
    }

    @Override
    public void onStart() {
        // Restores this question's stored strokes each time the dialog starts.
        JLogUtils.d("重写珠光体作答dialog。show");
        readPreviousPenWrite();
    }

    @Override
    public void onStop() {
        // Saves strokes whenever the dialog stops and hides any submitting indicator without
        // setting it to null.
        savePenItem();

        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }

    }

    /**
     * EventBus calls this on the main thread; commands are handled only while
     * GlobalConfig.sIsAutoDebug is set: 8 acts as back, 6 clicks submit and 5 clicks take photo,
     * while other numbers are ignored and any exception is printed rather than thrown.
     */
    public void onEventMainThread(FunctionAutoTestCmd cmd) {

        try {
            if (GlobalConfig.sIsAutoDebug) {
                int cmdNum = cmd.getCmd();
                String cmdstr = cmd.getCmdStr();
                switch (cmdNum) {
                    case 8:
                        onBackPressed();  //点击界面返回
                        break;
                    case 6:
                        mSubmit.performClick();
                        break;
                    case 5:
                        mDvTakePhoto.performClick();
                        break;

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
