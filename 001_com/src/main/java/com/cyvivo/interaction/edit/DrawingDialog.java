/*
 * Hosts a drawing board dialog on which a student marks up a question image, a web-loaded question
 * or a blank board, then submits the drawing as a JPEG. onCreate ties each toolbar button to a
 * brush held in a field. Popup controllers are built lazily, and their delegates write color, size
 * and alpha changes back into those brushes and their mirror fields. On submit, the core frame is
 * rendered to a temporary file and a thumbnail is written. mType then decides whether the
 * thumbnail is published straight to the message service (types 2 and 3) or uploaded over HTTP and
 * published on success (types 1 and 92). The constructor registers the instance with EventBus so
 * outside events can hide the submit button or close the dialog, and release() must be called to
 * unregister it and free the web view.
 */
package com.cyvivo.interaction.edit;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privivik.view.brush.drawing.AnyAngleDoubleArrowBrush;
import com.privivik.view.brush.drawing.AnyAngleDoubleSolidArrowBrush;
import com.privivik.view.brush.drawing.AnyAngleSingleArrowBrush;
import com.privivik.view.brush.drawing.AnyAngleSingleCircleBrush;
import com.privivik.view.brush.drawing.AnyAngleSingleSolidArrowBrush;
import com.privivik.view.brush.drawing.AnyAngleSingleSwallowArrowBrush;
import com.privivik.view.brush.drawing.CircleBrush;
import com.privivik.view.brush.drawing.DrawingBrush;
import com.privivik.view.brush.drawing.EllipseBrush;
import com.privivik.view.brush.drawing.EraserPenBrush;
import com.privivik.view.brush.drawing.FluorescentPenBrush;
import com.privivik.view.brush.drawing.HexagonBrush;
import com.privivik.view.brush.drawing.IsoscelesTriangleBrush;
import com.privivik.view.brush.drawing.LineBrush;
import com.privivik.view.brush.drawing.ParallelogramBrush;
import com.privivik.view.brush.drawing.PenBrush;
import com.privivik.view.brush.drawing.PentagonBrush;
import com.privivik.view.brush.drawing.RectangleBrush;
import com.privivik.view.brush.drawing.RhombusBrush;
import com.privivik.view.brush.drawing.RightAngledTriangleBrush;
import com.privivik.view.brush.drawing.RoundedRectangleBrush;
import com.privivik.view.brush.drawing.ShapeBrush;
import com.privivik.view.brush.drawing.StandardPentastarBrush;
import com.privivik.view.brush.drawing.TrapezoidBrush;
import com.privivik.view.brush.drawing.WideCrossBrush;
import com.privivik.view.brush.drawing.WideDownArrowBrush;
import com.privivik.view.brush.drawing.WideLeftArrowBrush;
import com.privivik.view.brush.drawing.WideLeftRightArrowBrush;
import com.privivik.view.brush.drawing.WideRightArrowBrush;
import com.privivik.view.brush.drawing.WideRightUpArrowBrush;
import com.privivik.view.brush.drawing.WideUpArrowBrush;
import com.privivik.view.brush.drawing.WideUpDownArrowBrush;
import com.privivik.view.brush.text.TextBrush;
import com.privivik.view.drawingview.DrawingView;
import com.privivik.view.layer.DrawingLayerTextView;
import com.privivik.view.model.DrawingStep;
import com.peldetro.base.suzhou.MMKVUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.http.OkGoListener;
import com.cyvivo.interaction.http.Upload;
import com.cyvivo.interaction.model.FunctionAutoTestCmd;
import com.cyvivo.interaction.model.FunctionEditTakePhoto;
import com.cyvivo.interaction.model.FunctionEndCommonAnswer;
import com.cyvivo.interaction.model.FunctionInteractPicRequest;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.model.PictureString;
import com.cyvivo.interaction.model.QuizQueLoadModel;
import com.cyvivo.interaction.model.TeacherNoticeStudent;
import com.cyvivo.interaction.quiz.QuizWebViewLayout;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.ui.ZoomImageView;
import com.cyvivo.interaction.util.BitmapUtils;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.OnSameRepeatClickListener;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.TextUtils;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every view field below stays null until onCreate runs, so the public setters such as
 * setSubmitBtnState, addImage, setShowQueBtnState and setPromptText must only be called once the
 * dialog has been created by show() or create().
 */
public class DrawingDialog extends BaseDialog {
    private Context mContext;
    /**
     * Selects behavior throughout. Types 1, 2 and 3 are answer modes: they show the prompt and the
     * take-photo button and ignore the back key. Type 92 annotates a picture and closes after its
     * upload succeeds. Type 93 also ignores the back key. Every other value closes right after
     * submit.
     */
    private int mType = 0; // 图片类型
    /**
     * Set true by the take-photo button and cleared by the URL constructor and by
     * responseTakePhoto. While true, releaseWebView leaves the web view alone so responseTakePhoto
     * can reload the question into it after the photo upload.
     */
    private boolean mNeedRemainWeb;//提交后是否需要重新刷新题目
    /**
     * Set only by the int constructor. It is sent as the picture id in the type 92 upload
     * callback.
     */
    private int mPictureId;// 图片id
    /**
     * Starts at 0 and changes only through increase(). It is the picture id for type 2 and 3
     * publishes and for non-92 uploads, and it is handed to the take-photo activity.
     */
    private int mAnsPictureId = 0;// 答案图片id
    /**
     * getCurrentBitmap renders this frame's drawing cache, and the result becomes the submitted
     * image.
     */
    private FrameLayout mFlCore = null; // 核心视图
    private DrawingView mDrawingView = null; // 图层画板
    /**
     * Receives the bitmap from addImage(String). When no question URL is set, the show-question
     * button toggles its visibility.
     */
    private ZoomImageView mZoomImageView;

    //1、滚动文件
    private TextView mDvScroll = null;
    /**
     * Sits in mSingleSelections. Its selected state marks the pen as the active tool, and a second
     * click on it opens the pen popup.
     */
    private TextView mDvPen = null; // 单色画笔
    private PenBrush mPenBrush = null; // 单色画笔的画笔
    /**
     * Mirrors of the pen brush settings. They are updated only from the pen controller's
     * delegates. The default thickness 6 equals the initial value handed to
     * getPenAdjustController.
     */
    private int mPenColor = Color.BLACK; // 单色画笔颜色
    private int mPenThickness = 6;// 单色画笔粗细
    private PenAdjustController mPenAdjustController = null; // 单色画笔控制器

    private TextView mDvFluorescent = null; // 荧光画笔
    private FluoAdjustController mFluoAdjustController = null; // 荧光画笔控制器
    private TextAdjustController mTextAdjustController = null;   //文本控制器
    private FluorescentPenBrush mFluorescentPenBrush = null; // 荧光画笔的画笔
    /**
     * Fed to the fluorescent controller's setSelectColor on each popup, so the palette opens on
     * the current color.
     */
    private int mFluorescentColor = Color.parseColor("#b5e51d");//荧光画笔的颜色
    /**
     * Both defaults equal the initial values passed to getFluoAdjustController: 36 for thickness
     * and 105 for transparency. The second one reaches the brush through setAlphaStroke.
     */
    private int mFluoThickness = 36;// 荧光画笔粗细
    private int mFluoTransparency = 105;// 荧光画笔透明度

    private TextView mDvText = null; // 文本
    private TextBrush mTextBrush = null; // 文本的画笔
    private int mTextColor = Color.BLACK; // 文本颜色
    /**
     * Font size for the text brush. Its default of 24 equals the initial value passed to
     * getTextAdjustController.
     */
    private int mTextThickness = 24;// 文本粗细

    //默认图形视图
    private RelativeLayout mDvRlShape = null;
    private TextView mDvShape = null; //图形对应的视图，包含在mDvRlShape中
    private TextView mDvShapeFrameColor = null; //图形对应的视图，包含在mDvRlShape中
    private TextView mDvShapeFrameThickness = null; //图形对应的视图，包含在mDvRlShape中
    private TextView mDvShapeFillColor = null; //图形对应的视图，包含在mDvRlShape中
    private TextView mDvShapeTransparency = null; //图形对应的视图，包含在mDvRlShape中

    /**
     * Filled in onCreate in a fixed order of 27 brushes, with index 0 being the line brush. The
     * index that ShapeAdjustController reports is used directly as a position in this list, so the
     * two orders must stay in step.
     */
    private List<ShapeBrush> mShapeBrushes = new ArrayList<ShapeBrush>();
    /**
     * The field initializers read GlobalConfig before the constructor body refreshes it from
     * resources. The constructor therefore assigns this field and mShapeFillColor again after
     * updating the global.
     */
    private int mShapeFrameColor = GlobalConfig.CommonEdit.sShapeFillColor; //图形边框颜色
    private int mShapeFrameThickness = 2;// 图形边框粗细
    private int mShapeFillColor = GlobalConfig.CommonEdit.sShapeFillColor; //图形填充颜色
    /**
     * Alpha applied to every shape brush. The default 250 equals the initial value passed to
     * getShapeTransparencyAdjustController.
     */
    private int mShapeTransparency = 250; //图形填充透明度

    private ColorAdjustController mShapeFrameColorAdjustController = null;
    private ThicknessAdjustController mShapeFrameThicknessAdjustController = null;
    private ColorAdjustController mShapeFillColorAdjustController = null;
    private ThicknessAdjustController mShapeTransparencyAdjustController = null;
    private ShapeAdjustController mShapeAdjustController = null; // 图形控制器
    /**
     * Kept across tool switches. Re-entering shape mode therefore picks the last chosen shape with
     * mShapeBrushes.get(mShape) instead of starting again at the line brush.
     */
    private int mShape = 0; // 图形笔刷索引
    /**
     * Tracks shape mode in place of mDvShape.isSelected(). The shape button's first click sets it,
     * and the first click on scroll, pen, fluorescent, text or eraser clears it. A second shape
     * click while it is true opens the shape picker.
     */
    private boolean mDrawShape = false;

    private TextView mDvEraser = null; // 橡皮擦
    private EraserPenBrush mEraserPenBrush = null; // 橡皮擦的画笔
    private EraserAdjustController mEraserAdjustController = null; // 橡皮擦控制器
    /**
     * The default 80 equals the initial value passed to getEraserAdjustController.
     */
    private int mEraserThickness = 80;// 橡皮擦大小

    private TextView mDvDelete = null; // 删除
    private TextView mDvUndo = null; // 撤销
    private TextView mDvRedo = null; // 重做
    private TextView mDvClear = null; // 清空
    private TextView mDvTakePhoto = null;//拍照
    private TextView mDvShowQue = null;//显示隐藏题目
    private TextView mSubmit = null; // 提交
    private TextView mPrompt;
    /**
     * Applied to the pen and fluorescent brushes at the end of onCreate. Text and shape brushes
     * always get false, whatever this holds.
     */
    private boolean mIsOneStrokeToLayer = false; // 该画板一笔中是否创建一个图层，默认是多笔才创建一个图层。
    /**
     * Becomes true only in the type 92 upload success callback. Callers read it through
     * isCommented().
     */
    private boolean mIsCommented = false; // 该画板图片是否已被批注

    /**
     * Replaced with a fresh list in onCreate. Click handlers read the field when they fire, so
     * they always see the populated list.
     */
    private List<TextView> mSingleSelections = new ArrayList<>();
    /**
     * Shared by the clear confirmation and the back-key confirmation. Each opening replaces the
     * reference, and dismissConfirmDialog closes whichever one is current.
     */
    public BaseDialog mConfirmDialog = null;
    /**
     * 题目
     */
    private QuizWebViewLayout mQuizWebViewLayout;
    /**
     * A non-null value selects web-question mode in onCreate, in the show-question toggle, in
     * addImage and in responseTakePhoto. The value must be in place before onCreate runs.
     */
    public String mQuizUrlStr = null;//题目类型为webview
    /**
     * Set to the full-size temporary path on a type 2 submit, or to the photo's file by a type 2
     * responseTakePhoto. sendGrabAnswer reads it.
     */
    private String mFileName = "";

    public DrawingDialog(Context context, int styles, int type) {
        this(context, styles, type, false);
    }

    public DrawingDialog(Context context, int styles, int type, int picture_id) {
        this(context, styles, type, false);
        mPictureId = picture_id;
    }

    /**
     * Assigns the URL after the delegated constructor and before the dialog is shown, so onCreate
     * sees it and loads the question.
     */
    public DrawingDialog(Context context, int styles, int type, String quizUrlStr) {
        this(context, styles, type, false);
        mQuizUrlStr = quizUrlStr;
        mNeedRemainWeb = false;
    }

    /**
     * Every other constructor funnels through this one. It performs the global color setup and the
     * EventBus registration exactly once per instance.
     */
    public DrawingDialog(Context context, int styles, int type, boolean isOneStrokeToLayer) {
        super(context, styles);
        mContext = context;
        mType = type;
        mIsOneStrokeToLayer = isOneStrokeToLayer;
        // Both global copies must hold the resource color before onCreate calls each shape brush's
        // defaultBrush(). Otherwise the brushes would start with whatever color was stored there
        // earlier.
        GlobalConfig.CommonEdit.sShapeFillColor = context.getResources().getColor(R.color.edit_8_light_blue);
        com.privivik.view.global.GlobalConfig.CommonEdit.SHAPE_FILL_COLOR = GlobalConfig.CommonEdit.sShapeFillColor; // the shape brushes' defaultBrush() reads it
        mShapeFrameColor = GlobalConfig.CommonEdit.sShapeFillColor; //图形边框颜色
        mShapeFillColor = GlobalConfig.CommonEdit.sShapeFillColor; //图形填充颜色
        // The isRegistered guard avoids a second registration, which greenrobot EventBus rejects
        // with an exception. release() performs the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_drawing_view);
        TextView tv_title = findViewById(R.id.tv_title);
        // Types not listed here keep the title text defined in the layout.
        switch (mType) {
            case 1:
                tv_title.setText(mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text1));
                break;
            case 2:
                tv_title.setText(mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text2));
                break;
            case 3:
                tv_title.setText(mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text3));
                break;
            case 92:
                tv_title.setText(mContext.getResources().getString(R.string.comment_pic_title_into));
                break;
            case 93:
                tv_title.setText(mContext.getResources().getString(R.string.explain_together));
                break;
            default:
                break;
        }

        mFlCore = findViewById(R.id.fl_core);
        mDrawingView = findViewById(R.id.drawingView);
        mZoomImageView = findViewById(R.id.showPicture);
        // 设置各回调代理
        mDrawingView.setUndoRedoStateDelegate(new DrawingView.UndoRedoStateDelegate() {
            @Override
            public void onUndoRedoStateChange(DrawingView drawingView, boolean canUndo, boolean canRedo) {
                mDvUndo.setEnabled(canUndo);
                mDvRedo.setEnabled(canRedo);
            }
        });
        // Left empty: a touch-intercept request from the drawing view has no effect here.
        mDrawingView.setInterceptTouchDelegate(new DrawingView.InterceptTouchDelegate() {
            @Override
            public void requireInterceptTouchEvent(DrawingView drawingView, boolean isIntercept) {
            }
        });
        // Step begin, change, end and cancel callbacks are all no-ops. Undo and redo state comes
        // only through the delegate above.
        mDrawingView.setDrawingStepDelegate(new DrawingView.DrawingStepDelegate() {
            @Override
            public void onDrawingStepBegin(DrawingView drawingView, DrawingStep drawingStep) {

            }

            @Override
            public void onDrawingStepChange(DrawingView drawingView, DrawingStep drawingStep) {

            }

            @Override
            public void onDrawingStepEnd(DrawingView drawingView, DrawingStep drawingStep) {

            }

            @Override
            public void onDrawingStepCancel(DrawingView drawingView, DrawingStep drawingStep) {

            }
        });
        // Returns no background drawable for any identifier.
        mDrawingView.setBackgroundDatasource(new DrawingView.BackgroundDatasource() {
            @Override
            public Drawable gainBackground(DrawingView view, String identifier) {
                return null;
            }
        });
        mDvRlShape = findViewById(R.id.dv_rl_shape);
        //1、滚动文件
        mDvScroll = findViewById(R.id.dv_scroll);
        // Scroll mode changes only the selection. selectTextView turns off touch drawing for this
        // button, and the current brush stays set so drawing resumes with it when another tool is
        // chosen.
        mDvScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDvScroll.isSelected()) {
                    mDrawShape = false;
                    selectTextView(mSingleSelections, mDvScroll);
                    mDvRlShape.setVisibility(View.GONE);
                }
            }
        });
        // 配置画笔
        mPenBrush = PenBrush.defaultBrush();
        // The pen is the starting tool: its brush is set on the view and its button is marked
        // selected before any click.
        mDvPen = findViewById(R.id.dv_pen);
        mDrawingView.setBrush(mPenBrush);
        mDvPen.setSelected(true);
        // Every tool button follows the same pattern. The first click on an unselected button
        // switches to its brush. A click on the already-selected button opens that tool's settings
        // popup above the button.
        mDvPen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDvPen.isSelected()) {
                    mDrawShape = false;
                    selectTextView(mSingleSelections, mDvPen);
                    mDrawingView.setBrush(mPenBrush);
                    mDvRlShape.setVisibility(View.GONE);
                } else {
                    // The arguments matter only on the first call, because the controller is
                    // cached afterwards. The third one, 6, matches mPenThickness's default.
                    // setSelectColor runs on every opening so the popup shows the current pen
                    // color.
                    PenAdjustController pac = getPenAdjustController(20, 2, 6, 2, 1);
                    pac.setSelectColor(mPenColor);
                    pac.popupFromView(v, BasePopupController.PopupDirection.Up, false, 250, -20);
                }
            }
        });

        // 配置荧光画笔
        mFluorescentPenBrush = FluorescentPenBrush.defaultBrush();
        mDvFluorescent = findViewById(R.id.dv_fluorescent);
        mDvFluorescent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDvFluorescent.isSelected()) {
                    mDrawShape = false;
                    selectTextView(mSingleSelections, mDvFluorescent);
                    mDrawingView.setBrush(mFluorescentPenBrush);
                    mDvRlShape.setVisibility(View.GONE);
                } else {
                    // The first group (60, 20, 36, 2) belongs to thickness, with 36 matching
                    // mFluoThickness. The second group (255, 15, 105, 30) belongs to the alpha
                    // slider, with 105 matching mFluoTransparency. Both take effect only when the
                    // controller is first built.
                    FluoAdjustController pac = getFluoAdjustController(60, 20, 36, 2, 255, 15, 105, 30);
                    pac.setSelectColor(mFluorescentColor);
                    pac.popupFromView(v, BasePopupController.PopupDirection.Up, false, 150, -20);
                }
            }
        });

        // 配置文本
        mTextBrush = TextBrush.defaultBrush().setTypefaceStyle(0);
        mDvText = findViewById(R.id.dv_text);
        mDvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDvText.isSelected()) {
                    mDrawShape = false;
                    selectTextView(mSingleSelections, mDvText);
                    mDrawingView.setBrush(mTextBrush);
                    mDvRlShape.setVisibility(View.GONE);
                } else {
                    // The brush is set again before cancelEdit because cancelEdit acts only when
                    // the current brush is a TextBrush. Any text layer still being edited is then
                    // finished before the color popup opens.
                    mDrawingView.setBrush(mTextBrush);
                    cancelEdit();//选中时改变颜色需要判断之前的是否已编辑完成
                    // The initial size 24 matches mTextThickness. Like the other controllers, this
                    // one is built once and keeps its own state afterwards.
                    TextAdjustController fontAdjustController = getTextAdjustController(62, 14, 24, 2, 3);
                    fontAdjustController.setSelectColor(mTextColor);
                    fontAdjustController.popupFromView(v, BasePopupController.PopupDirection.Up, false, 50, -20);
                }
            }
        });

        // 配置图形笔刷
        mShapeBrushes.add(LineBrush.defaultBrush());
        mShapeBrushes.add(RectangleBrush.defaultBrush());
        mShapeBrushes.add(RoundedRectangleBrush.defaultBrush());
        mShapeBrushes.add(CircleBrush.defaultBrush());
        mShapeBrushes.add(EllipseBrush.defaultBrush());
        mShapeBrushes.add(RightAngledTriangleBrush.defaultBrush());
        mShapeBrushes.add(IsoscelesTriangleBrush.defaultBrush());
        mShapeBrushes.add(RhombusBrush.defaultBrush());
        mShapeBrushes.add(ParallelogramBrush.defaultBrush());
        mShapeBrushes.add(TrapezoidBrush.defaultBrush());
        mShapeBrushes.add(HexagonBrush.defaultBrush());
        mShapeBrushes.add(PentagonBrush.defaultBrush());
        mShapeBrushes.add(AnyAngleSingleArrowBrush.defaultBrush());
        mShapeBrushes.add(AnyAngleSingleSolidArrowBrush.defaultBrush());
        mShapeBrushes.add(AnyAngleDoubleArrowBrush.defaultBrush());
        mShapeBrushes.add(AnyAngleDoubleSolidArrowBrush.defaultBrush());
        mShapeBrushes.add(AnyAngleSingleCircleBrush.defaultBrush());
        mShapeBrushes.add(AnyAngleSingleSwallowArrowBrush.defaultBrush());
        mShapeBrushes.add(WideCrossBrush.defaultBrush());
        mShapeBrushes.add(WideUpArrowBrush.defaultBrush());
        mShapeBrushes.add(WideDownArrowBrush.defaultBrush());
        mShapeBrushes.add(WideLeftArrowBrush.defaultBrush());
        mShapeBrushes.add(WideRightArrowBrush.defaultBrush());
        mShapeBrushes.add(WideUpDownArrowBrush.defaultBrush());
        mShapeBrushes.add(WideLeftRightArrowBrush.defaultBrush());
        mShapeBrushes.add(WideRightUpArrowBrush.defaultBrush());
        mShapeBrushes.add(StandardPentastarBrush.defaultBrush());
        // Shape mode is entered with mDrawShape, not with the selected state, so a click on this
        // button always either enters shape mode or opens the shape picker.
        mDvShape = findViewById(R.id.dv_shape);
        mDvShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes any open text layer before the brush changes. This matters because
                // cancelEdit checks the current brush and would skip the layer once a shape brush
                // is set.
                cancelEdit();
                if (!mDrawShape) {
                    mDrawShape = true;
                    selectTextView(mSingleSelections, mDvShape);
                    mDvRlShape.setVisibility(View.VISIBLE);
                    // Restores the last chosen shape. With mShape at its default of 0, the first
                    // visit draws lines.
                    DrawingBrush drawingBrush = mShapeBrushes.get(mShape);
                    mDrawingView.setBrush(drawingBrush);
                    //初始化图形默认控制器
                    getShapeAdjustController();
                } else {
                    // The second-click path uses the field directly. It is non-null only because
                    // the first click above has already called getShapeAdjustController.
                    ShapeAdjustController sac = mShapeAdjustController;
                    sac.popupFromView(v, BasePopupController.PopupDirection.Up, false, 0, -20);
                }
            }
        });
        mDvShapeFrameColor = findViewById(R.id.dv_shapeFrameColor);
        mDvShapeFrameColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame color and fill color popups each have their own ColorAdjustController.
                // The current value is pushed in before every popup so it opens on the color in
                // use.
                getshapeFrameColorAdjustController().setSelectColor(mShapeFrameColor);
                getshapeFrameColorAdjustController().popupFromView(v, BasePopupController.PopupDirection.Up, false, 0, -20);
            }
        });
        mDvShapeFrameThickness = findViewById(R.id.dv_shapeFrameThickness);
        mDvShapeFrameThickness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sixth argument, 2, matches mShapeFrameThickness's default. Like the other
                // arguments, it is read only when the controller is first built.
                getShapeFrameThicknessAdjustController(200, 50, 20, 2, 2, 2, 1).popupFromView(v, BasePopupController.PopupDirection.Up, false, 0, -20);
            }
        });
        mDvShapeFillColor = findViewById(R.id.dv_shapeFillColor);
        mDvShapeFillColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getshapeFillColorAdjustController().setSelectColor(mShapeFillColor);
                getshapeFillColorAdjustController().popupFromView(v, BasePopupController.PopupDirection.Up, false, 0, -20);
            }
        });
        mDvShapeTransparency = findViewById(R.id.dv_shapeTransparency);
        mDvShapeTransparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument, 250, matches mShapeTransparency's default. The first two
                // bound the slider at 250 and 0, and the fourth sets its step of 25.
                getShapeTransparencyAdjustController(200, 50, 250, 0, 250, 25, 2).popupFromView(v, BasePopupController.PopupDirection.Up, false, 0, -20);
            }
        });
        // 配置橡皮擦
        mEraserPenBrush = EraserPenBrush.defaultBrush();
        mDvEraser = findViewById(R.id.dv_eraser);
        mDvEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDvEraser.isSelected()) {
                    mDrawShape = false;
                    selectTextView(mSingleSelections, mDvEraser);
                    mDrawingView.setBrush(mEraserPenBrush);
                    // Reasserts the eraser flag on every switch to this tool, so the shared brush
                    // instance is always in erase mode while selected.
                    mEraserPenBrush.setIsEraser(true);
                    mDvRlShape.setVisibility(View.GONE);
                } else {
                    // The initial size 80 matches mEraserThickness. The eraser popup has no color
                    // section, so no setSelectColor call precedes it.
                    EraserAdjustController ptsac = getEraserAdjustController(200, 20, 80, 5, 1);
                    ptsac.popupFromView(v, BasePopupController.PopupDirection.Up, false, 0, -20);
                }
            }
        });
        // 配置撤销、重做按钮
        mDvUndo = findViewById(R.id.dv_undo);
        // Both buttons start disabled. From then on only the undo/redo delegate enables them.
        mDvUndo.setEnabled(false);
        mDvUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.undo();
            }
        });
        mDvRedo = findViewById(R.id.dv_redo);
        mDvRedo.setEnabled(false);
        mDvRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.redo();
            }
        });
        mDvClear = findViewById(R.id.dv_clear);
        mDvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new confirmation dialog is built on every click. Outside touches are ignored,
                // so only the two buttons close it, and its window type is taken from
                // GlobalConfig.
                mConfirmDialog = new BaseDialog(mContext, R.style.InteractiveModeDialog);
                mConfirmDialog.setContentView(R.layout.dialog_alert);
                mConfirmDialog.setCanceledOnTouchOutside(false);
                Window window = mConfirmDialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
                mConfirmDialog.show();
                // The views are found through the dialog's window after show().
                TextView tv_alert = window.findViewById(R.id.tv_alert);
                tv_alert.setText(R.string.dv_title);
                Button btn_confirm = window.findViewById(R.id.btn_confirm);
                btn_confirm.setText(R.string.dv_confirm);
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Clears the board first and closes the confirmation second. The clear
                        // goes through DrawingView, so undo and redo state follows whatever that
                        // method reports.
                        mDrawingView.clear();
                        mConfirmDialog.dismiss();
                    }
                });
                Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
                btn_cancel.setText(R.string.dv_cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmDialog.dismiss();
                    }
                });
            }
        });

        mDvShowQue = findViewById(R.id.dv_showque);
        mDvShowQue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Web-question mode toggles the web layout. Image mode toggles mZoomImageView. In
                // both modes the scroll button hides and shows together with the question.
                if (mQuizUrlStr != null) {
                    if (mQuizWebViewLayout.getVisibility() == View.VISIBLE) {
                        mQuizWebViewLayout.setVisibility(View.GONE);
                        mDvScroll.setVisibility(View.GONE);
                        //显示题目
                        mDvShowQue.setText(mContext.getString(R.string.quiz_que_show));
                        //隐藏控件及背景
                        mDrawingView.setBackgroundResource(R.color.common_white);
                    } else {
                        mQuizWebViewLayout.setVisibility(View.VISIBLE);
                        mDvScroll.setVisibility(View.VISIBLE);
                        mDvShowQue.setText(mContext.getString(R.string.quiz_que_hide_edit));
                        //隐藏背景
                        mDrawingView.setBackground(null);
                    }
                } else {
                    if (mZoomImageView.getVisibility() == View.VISIBLE) {
                        mZoomImageView.setVisibility(View.GONE);
                        mDvScroll.setVisibility(View.GONE);
                        //隐藏题目隐藏控件及背景
                        if (mType == 1 || mType == 2 || mType == 3) {
                            mDvShowQue.setText(mContext.getString(R.string.quiz_que_show));
                        } else {
                            mDvShowQue.setText(mContext.getString(R.string.img_show_edit));
                        }
                        mDrawingView.setBackgroundResource(R.color.common_white);
                    } else {
                        mZoomImageView.setVisibility(View.VISIBLE);
                        mDvScroll.setVisibility(View.VISIBLE);
                        if (mType == 1 || mType == 2 || mType == 3) {
                            mDvShowQue.setText(mContext.getString(R.string.quiz_que_hide_edit));
                        } else {
                            mDvShowQue.setText(mContext.getString(R.string.img_hide_edit));
                        }
                        //隐藏背景
                        mDrawingView.setBackground(null);
                    }
                }

            }
        });
        // 加载题目到WebView
        mQuizWebViewLayout = findViewById(R.id.quiz_webview_layout);
        // Starts web-question mode already showing the question. The load model carries the URL as
        // its content, index 0 and an empty option string.
        if (mQuizUrlStr != null) {
            mQuizWebViewLayout.setVisibility(View.VISIBLE);
            mDvShowQue.setText(mContext.getString(R.string.quiz_que_hide_edit));
            //设置背景透明
            mDrawingView.setBackground(null);
            QuizQueLoadModel model = new QuizQueLoadModel();
            model.setQueContent(mQuizUrlStr);
            model.setIndexOption("");
            model.setQueIndex(0);
            mQuizWebViewLayout.loadUrl(model);
        }

        mDvTakePhoto = findViewById(R.id.dv_takephoto);
        mDvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the interaction is not online, the click does nothing.
                if (!InteractUtils.isInteractOnline(mContext)) {
                    return;
                }
                //勿删。。。需要拍照上传刷新题目
                mNeedRemainWeb = true;
                // FLAG_ACTIVITY_NEW_TASK lets the activity start even when mContext is not an
                // Activity. The answer picture id and the type travel as extras.
                Intent dialogIntent = new Intent(mContext, EditTakePhotoActivity.class);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                dialogIntent.putExtra("mAnsPictureId", mAnsPictureId);
                dialogIntent.putExtra("mType", mType);
                PendingIntent pi = null;
                try {
                    // A failed launch is only printed. The dialog is dismissed either way.
                    pi = PendingIntent.getActivity(mContext, 0, dialogIntent, 0);
                    pi.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closes the dialog while mNeedRemainWeb is still true, which keeps the web view
                // alive for responseTakePhoto to reload.
                dismiss();
            }
        });
        mSubmit = findViewById(R.id.submit);
        mSubmit.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                // Offline submits are ignored silently, with no toast and no state change.
                if (!InteractUtils.isInteractOnline(mContext)) {
                    return;
                }
                // Runs before the frame is captured, so any change it makes to the drawing view
                // appears in the saved image.
                mDrawingView.cleanFrame();
                //类型2、3的图片使用768*576，其余使用256*192
                String dirPath = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/temp/";
                FileUtils.mkDirs(dirPath);
                // Each submit writes to a new UUID-named file. delExists is called on the path
                // before saveToSdCard, which opens the file in append mode.
                String uuidName = TextUtils.getUUID() + ".jpg";
                String bitmapPathSource = dirPath + uuidName;
                // Only type 2 keeps the full-size path, for sendGrabAnswer to send later.
                if (mType == 2) {
                    mFileName = dirPath + uuidName;
                }
                FileUtils.delExists(bitmapPathSource);
                // Saves the full-quality capture with no toast. If the write fails the error is
                // only printed, and the thumbnail step still reads from this path.
                saveToSdCard(bitmapPathSource, getCurrentBitmap(), false);
                // The bitmap from getCurrentBitmap lives in the frame's drawing cache, so the
                // cache is switched off only after the file has been written.
                mFlCore.setDrawingCacheEnabled(false);

                String studentUser = GlobalConfig.sApplication.getStudent().getUser();
                String studentName = GlobalConfig.sApplication.getStudent().getName();
                String teacherName = GlobalConfig.sApplication.getStudent().getTchr();

                // Submit is disabled at once for type 92. No other shown code turns it back on;
                // the dialog closes when the upload succeeds.
                if (mType == 92) {
                    mSubmit.setEnabled(false);

                    // The thumbnail is requested at 256x192 and written under the thumbnail folder
                    // as "Thumb_" plus the same UUID name.
                    Bitmap bitmap = BitmapUtils.getSmallBitmap(bitmapPathSource, 256, 192);
                    String folder = Environment.getExternalStorageDirectory().getPath() + "/cyvivo/InterAss/ThumbNail/";
                    FileUtils.createNoMediumFile(folder);

                    String newfileName1 = studentUser;
                    String filePath = folder + "Thumb_" + uuidName;
                    saveFile(mType, bitmap, filePath, uuidName, newfileName1,
                            teacherName, studentName, bitmapPathSource);
                } else if (mType == 1 || mType == 2 || mType == 3) {
                    Bitmap bitmap;
                    // Types 2 and 3 request 768x576, and type 1 requests 256x192. The file naming
                    // is the same for all three.
                    if (mType == 2 || mType == 3) {
                        bitmap = BitmapUtils.getSmallBitmap(bitmapPathSource, 768, 576);
                    } else {
                        bitmap = BitmapUtils.getSmallBitmap(bitmapPathSource, 256, 192);
                    }
                    String folder = Environment.getExternalStorageDirectory().getPath() + "/cyvivo/InterAss/ThumbNail/";
                    FileUtils.createNoMediumFile(folder);

                    String newfileName2 = studentUser;
                    String filePath = folder + "Thumb_" + uuidName;
                    saveFile(mType, bitmap, filePath, uuidName, newfileName2,
                            teacherName, studentName, bitmapPathSource);
                }

                // The same state changes as onEventMainThread(FunctionSharePicStu) and
                // responseTakePhoto, except that type 92 stays open here until its upload
                // succeeds.
                if (mType == 2) {
                    setSubmitBtnState(false);
                } else if (mType == 3 || mType == 1) {
                    setSubmitBtnState(false);
                    setPromptText(R.string.tip_answer_committed);
                } else if (mType == 92) {
                    // 批注在上传成功后关闭
                } else {
                    dismiss();
                }
                // Every type except 2 shows the success toast, including type 92, whose upload is
                // still in flight.
                if (mType != 2) {
                    DialogToastUtil.showDialogToast(mContext, R.string.dialog_stuanswer_submit_success);
                }
                // Asks the VM to collect the large bitmaps decoded during submit.
                System.gc();
            }
        });
        // 配置提示
        mPrompt = (TextView) findViewById(R.id.prompt);
        // The prompt line is shown only for the answer types 1 to 3. setPromptText later fills it.
        if (mType == 1 || mType == 2 || mType == 3) {
            mPrompt.setVisibility(View.VISIBLE);
        }

        // 配置所有单选查询列表
        mSingleSelections = new ArrayList<>();
        // These six buttons form the single-choice tool group. selectTextView marks exactly the
        // clicked one and clears the rest.
        mSingleSelections.add(mDvScroll);
        mSingleSelections.add(mDvPen);
        mSingleSelections.add(mDvFluorescent);
        mSingleSelections.add(mDvShape);
        mSingleSelections.add(mDvText);
        mSingleSelections.add(mDvEraser);

        // Only the freehand pen and fluorescent brushes follow the constructor flag. Text is fixed
        // to many strokes per layer.
        mPenBrush.setOneStrokeToLayer(mIsOneStrokeToLayer); // 单色画笔是否一笔一图层
        mFluorescentPenBrush.setOneStrokeToLayer(mIsOneStrokeToLayer); // 荧光画笔是否一笔一图层
        mTextBrush.setOneStrokeToLayer(false); // 文本不按一笔一图层
        // Every shape brush gets the same setup: a layer per many strokes, rounded edges and solid
        // fill. All 27 therefore behave alike when the picker switches between them.
        for (ShapeBrush shapeBrush : mShapeBrushes) { // 图形笔刷不按一笔一图层，圆角边缘，实心填充
            shapeBrush.setOneStrokeToLayer(false);
            shapeBrush.setEdgeRounded(true);
            shapeBrush.setFillType(ShapeBrush.FillType.Solid);
        }
    }

    public void saveFile(int type, Bitmap bm, String filePath, final String newfileName, String localUser,
                         String localTeacher, String localName, String bitmapSourcePath) {
        // Writes the thumbnail as a JPEG at quality 50, then either publishes it or uploads it
        // depending on mType.
        File file = new File(filePath);
        FileOutputStream bos = null;
        try {
            bos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            JLogUtils.d("添加失败：" + filePath);
            return;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            JLogUtils.d("添加成功：" + filePath);
        }
        // The branch reads the dialog's mType field. Types 2 and 3 are published straight to the
        // message service, and every other type goes through uploadThumbNail.
        if (mType == 2 || mType == 3) {
            PictureString picturestring = new PictureString();
            picturestring.setPicture_id(mAnsPictureId);
            picturestring.setBitmapString("Thumb_" + newfileName);
            picturestring.setPicName(newfileName);
            // 将图片推送到老师端并且发送到收图文件夹位置进行显示
            String teacher_id = MMKVUtils.getUserInfo().getBaseUserId();
            // The recipient string is "teacher," followed by the student user. The same format is
            // used in the upload callback.
            String student_id = "teacher," + (localUser);
            FunctionSharePicStu sharepic = new FunctionSharePicStu(28,
                    localUser, localName, picturestring, student_id, localUser,
                    teacher_id);
            JsonUtils<FunctionSharePicStu> json = new JsonUtils<>();
            String topic_data = json.parse(sharepic);
            // Only the gettopic channel is used here. The upload success path publishes to both
            // sendtopic and gettopic.
            ServiceUtils.publish(topic_data, "whiteboard_gettopic");

            // Type 3 also compresses and sends the full-size source file, not the thumbnail.
            if (mType == 3) {
                BitmapUtils.compressedSendBitmap(103,
                        bitmapSourcePath, mContext);
            }
        } else {
            // Uploads the thumbnail file to the configured URL. All the publishing for these types
            // waits for the success callback.
            uploadThumbNail(GlobalConfig.Http.sUploadUrl, filePath, newfileName, localUser,
                    localTeacher, localName, bitmapSourcePath);
        }
    }

    private void uploadThumbNail(final String url, final String file, final String newfileName,
                                 final String localUser, final String localTeacher, final String localName, final String bitmapSourcePath) {
        // Only onSuccess and onError act; the other callbacks are empty. Every value is captured
        // as a final parameter, so onError can restart the identical upload.
        Upload.getInstance(mContext).start(url, file, new OkGoListener() {

            @Override
            public void onSuccess(Response<String> response) {
                // 回传小图文件

                List<String> picSendList = new ArrayList<>();
                // The type 92 path marks the picture as commented and reports the file through
                // interactPicRequest. It then publishes to both topics and closes the dialog. It
                // is the only path that dismisses after an upload.
                if (mType == 92) {
                    mIsCommented = true;
                    PictureString picturestring = new PictureString();
                    picturestring.setPicture_id(mPictureId);
                    picturestring.setBitmapString("Thumb_" + newfileName);
                    picturestring.setPicName(newfileName);
                    picSendList.add(newfileName);
                    interactPicRequest(localUser, picSendList);
                    // 将图片推送到老师端并且发送到收图文件夹位置进行显示
                    String teacher_id = MMKVUtils.getUserInfo().getBaseUserId();
                    String student_id = "teacher," + (localUser);
                    FunctionSharePicStu sharepic = new FunctionSharePicStu(28,
                            localUser, localName, picturestring, student_id, localUser,
                            teacher_id);
                    JsonUtils<FunctionSharePicStu> json = new JsonUtils<>();
                    String topic_data = json.parse(sharepic);
                    ServiceUtils.publish(topic_data, "whiteboard_sendtopic");
                    ServiceUtils.publish(topic_data, "whiteboard_gettopic");
                    dismiss();
                } else {
                    // Same messages as type 92, but with mAnsPictureId as the picture id, and the
                    // dialog stays open.
                    PictureString picturestring = new PictureString();
                    picturestring.setPicture_id(mAnsPictureId);
                    picturestring.setBitmapString("Thumb_" + newfileName);
                    picturestring.setPicName(newfileName);
                    picSendList.add(newfileName);
                    interactPicRequest(localUser, picSendList);
                    // 将图片推送给老师并且发送到收图文件夹位置进行显示
                    String teacher_id = MMKVUtils.getUserInfo().getBaseUserId();
                    final String student_id = "teacher," + (localUser);
                    FunctionSharePicStu sharepic = new FunctionSharePicStu(28,
                            localUser, localName, picturestring, student_id, localUser,
                            teacher_id);
                    JsonUtils<FunctionSharePicStu> json = new JsonUtils<>();
                    String topic_data = json.parse(sharepic);
                    ServiceUtils.publish(topic_data, "whiteboard_sendtopic");
                    ServiceUtils.publish(topic_data, "whiteboard_gettopic");
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {

            }

            @Override
            public void downloadProgress(Progress progress) {

            }

            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                // Returns no converted body; onSuccess ignores the response content.
                return null;
            }

            @Override
            public void onError(Response<String> response) {
                // Every error waits one second, without blocking the main thread, and then starts
                // the same upload again with identical arguments. There is no attempt counter, so
                // this repeats until a call succeeds.
                new Handler(Looper.getMainLooper()).postDelayed(() -> uploadThumbNail(url, file, newfileName,
                        localUser, localTeacher, localName, bitmapSourcePath), 1000);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void uploadProgress(Progress progress) {
            }
        });
    }

    // 通知教师端已完成批注
    private void interactPicRequest(String sender, List<String> picSendList) {
        // Sends the sender and the list of uploaded file names on the gettopic channel only.
        FunctionInteractPicRequest mSendObject = new FunctionInteractPicRequest(sender, 1, picSendList);
        JsonUtils<FunctionInteractPicRequest> json = new JsonUtils<>();
        String topic_data = json.parse(mSendObject);
        ServiceUtils.publish(topic_data, "whiteboard_gettopic"); // 批注完成自发自收
    }

    //抢答题进行压缩并传输
    public void sendGrabAnswer() {
        // Sends the file mFileName holds. That is set only by a type 2 submit or a type 2
        // take-photo response; before either, it keeps its initial value.
        BitmapUtils.compressedSendBitmap(103,
                mFileName, mContext);
    }

    @Override
    public void dismiss() {
        // Any text layer still being edited gets endEdit before the window closes, whichever path
        // triggers the dismiss.
        cancelEdit();
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // For types 1, 2, 3 and 93 the back key is ignored, since super.onBackPressed is never
        // called. The other types must confirm before closing.
        if (mType != 93 && mType != 1
                && mType != 2 && mType != 3) {
            {
                mConfirmDialog = new BaseDialog(mContext, R.style.InteractiveModeDialog);
                mConfirmDialog.setContentView(R.layout.dialog_alert);
                // Unlike the clear confirmation, this one can also be closed by touching outside
                // it.
                mConfirmDialog.setCanceledOnTouchOutside(true);
                Window window = mConfirmDialog.getWindow();

                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);

                mConfirmDialog.show();
                TextView tv_alert = (TextView) window.findViewById(R.id.tv_alert);
                // Only type 92 replaces the alert text. The other types show the text the layout
                // defines.
                if (mType == 92) {
                    tv_alert.setText(R.string.dv_exit);
                }
                Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
                btn_confirm.setText(R.string.dv_confirm);
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this drawing dialog first, then the confirmation, through the
                        // overridden dismiss, so any pending text edit is ended.
                        DrawingDialog.this.dismiss();
                        mConfirmDialog.dismiss();
                    }
                });
                Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
                btn_cancel.setText(R.string.dv_cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmDialog.dismiss();
                    }
                });
            }
        }
    }

    private PenAdjustController getPenAdjustController(int colorNumberMax, int colorNumberMin, int colorNumber,
                                                       int colorNumberIncrease, int colorNumberUnit) {
        // Built once. After that the arguments are ignored and the cached controller keeps its own
        // slider state. Each delegate updates the mirror field and pushes the value into the pen
        // brush.
        if (mPenAdjustController == null) {
            mPenAdjustController = new PenAdjustController(mContext, colorNumberMax, colorNumberMin, colorNumber, colorNumberIncrease, colorNumberUnit);
            mPenAdjustController.setColorDelegate(new PenAdjustController.ColorDelegate() {
                @Override
                public void colorDidChangeFromColorAdjustController(PenAdjustController controller, int color) {
                    mPenColor = color;
                    mPenBrush.setColorStroke(mPenColor);
                }
            });
            mPenAdjustController.setThicknessDelegate(new PenAdjustController.ThicknessDelegate() {
                @Override
                public void thicknessDidChangeFromThicknessAdjustController(PenAdjustController controller, int thickness) {
                    mPenThickness = thickness;
                    mPenBrush.setSizeStroke(mPenThickness);
                }
            });
        }
        return mPenAdjustController;
    }


    private FluoAdjustController getFluoAdjustController(int colorNumberMax1, int colorNumberMin1,
                                                        int colorNumber1, int colorNumberIncrease1, int colorNumberMax2, int colorNumberMin,
                                                        int colorNumber2, int colorNumberIncrease2) {
        // Three delegates feed the fluorescent brush: color, stroke size, and a second slider
        // whose value goes to setAlphaStroke.
        if (mFluoAdjustController == null) {
            mFluoAdjustController = new FluoAdjustController(mContext, colorNumberMax1, colorNumberMin1, colorNumber1, colorNumberIncrease1,
                    colorNumberMax2, colorNumberMin, colorNumber2, colorNumberIncrease2);
            mFluoAdjustController.setColorDelegate(new FluoAdjustController.ColorDelegate() {
                @Override
                public void colorDidChangeFromColorAdjustController(FluoAdjustController controller, int color) {
                    mFluorescentColor = color;
                    mFluorescentPenBrush.setColorStroke(mFluorescentColor);
                }
            });
            mFluoAdjustController.setThicknessDelegate(new FluoAdjustController.ThicknessDelegate() {
                @Override
                public void thicknessDidChangeFromThicknessAdjustController(FluoAdjustController controller, int thickness) {
                    mFluoThickness = thickness;
                    mFluorescentPenBrush.setSizeStroke(mFluoThickness);
                }
            });
            mFluoAdjustController.setThicknessDelegate2(new FluoAdjustController.ThicknessDelegate2() {
                @Override
                public void thicknessDidChangeFromThicknessAdjustController2(FluoAdjustController controller, int thickness) {
                    mFluoTransparency = thickness;
                    mFluorescentPenBrush.setAlphaStroke(mFluoTransparency);
                }
            });
        }
        return mFluoAdjustController;
    }


    private TextAdjustController getTextAdjustController(int colorNumberMax, int colorNumberMin, int colorNumber,
                                                         int colorNumberIncrease, int colorNumberUnit) {
        // Color and size changes go to the text brush via setColor and setSize, which affect text
        // written after the change.
        if (mTextAdjustController == null) {
            mTextAdjustController = new TextAdjustController(mContext, colorNumberMax, colorNumberMin, colorNumber, colorNumberIncrease, colorNumberUnit);
            mTextAdjustController.setColorDelegate(new TextAdjustController.ColorDelegate() {
                @Override
                public void colorDidChangeFromColorAdjustController(TextAdjustController controller, int color) {
                    mTextColor = color;
                    mTextBrush.setColor(mTextColor);
                }
            });
            mTextAdjustController.setThicknessDelegate(new TextAdjustController.ThicknessDelegate() {
                @Override
                public void thicknessDidChangeFromThicknessAdjustController(TextAdjustController controller, int thickness) {
                    mTextThickness = thickness;
                    mTextBrush.setSize(mTextThickness);
                }
            });
        }
        return mTextAdjustController;
    }

    private ColorAdjustController getshapeFrameColorAdjustController() {
        // Frame color is applied to both stroke and arrow color on every shape brush, so switching
        // shapes later keeps the chosen color.
        if (mShapeFrameColorAdjustController == null) {
            mShapeFrameColorAdjustController = new ColorAdjustController(mContext);
            mShapeFrameColorAdjustController.setColorDelegate(new ColorAdjustController.ColorDelegate() {
                @Override
                public void colorDidChangeFromColorAdjustController(ColorAdjustController controller, int color) {
                    mShapeFrameColor = color;
                    for (ShapeBrush brush : mShapeBrushes) {
                        brush.setColorStroke(mShapeFrameColor);
                        brush.setColorArrow(mShapeFrameColor);
                    }
                }
            });
        }
        return mShapeFrameColorAdjustController;
    }


    private ThicknessAdjustController getShapeFrameThicknessAdjustController(int fontSizeMax1,
                                                                             int fontSizeMin1, int fontSize1, int fontSizeIncrease1, int thicknessMin,
                                                                             int thickness, int thicknessIncrease) {
        // Frame thickness sets both stroke and arrow size on all shape brushes at once.
        if (mShapeFrameThicknessAdjustController == null) {
            mShapeFrameThicknessAdjustController = new ThicknessAdjustController(mContext, fontSizeMax1, fontSizeMin1, fontSize1,
                    fontSizeIncrease1, thicknessMin, thickness, thicknessIncrease);
            mShapeFrameThicknessAdjustController.setThicknessDelegate(new ThicknessAdjustController.ThicknessDelegate() {
                @Override
                public void thicknessDidChangeFromThicknessAdjustController(ThicknessAdjustController controller, int shapeFrameThickness) {
                    mShapeFrameThickness = shapeFrameThickness;
                    for (ShapeBrush shapeBrush : mShapeBrushes) {
                        shapeBrush.setSizeStroke(mShapeFrameThickness);
                        shapeBrush.setSizeArrow(mShapeFrameThickness);
                    }
                }
            });
        }
        return mShapeFrameThicknessAdjustController;
    }

    private ColorAdjustController getshapeFillColorAdjustController() {
        // Fill color goes through setColor on each shape brush, which keeps it separate from the
        // frame color set through setColorStroke.
        if (mShapeFillColorAdjustController == null) {
            mShapeFillColorAdjustController = new ColorAdjustController(mContext);
            mShapeFillColorAdjustController.setColorDelegate(new ColorAdjustController.ColorDelegate() {
                @Override
                public void colorDidChangeFromColorAdjustController(ColorAdjustController controller, int color) {
                    mShapeFillColor = color;
                    for (DrawingBrush brush : mShapeBrushes) {
                        brush.setColor(mShapeFillColor);
                    }
                }
            });
        }
        return mShapeFillColorAdjustController;
    }

    private ThicknessAdjustController getShapeTransparencyAdjustController(int transparencyMax,
                                                                           int transparencyMin, int transparency, int transparencyIncrease, int thicknessMin,
                                                                           int thickness, int thicknessIncrease) {
        // A ThicknessAdjustController is reused as the transparency slider. Its value goes into
        // setAlpha on every shape brush.
        if (mShapeTransparencyAdjustController == null) {
            mShapeTransparencyAdjustController = new ThicknessAdjustController(mContext, transparencyMax, transparencyMin, transparency,
                    transparencyIncrease, thicknessMin, thickness, thicknessIncrease);
            mShapeTransparencyAdjustController.setThicknessDelegate(new ThicknessAdjustController.ThicknessDelegate() {
                @Override
                public void thicknessDidChangeFromThicknessAdjustController(ThicknessAdjustController controller, int shapeTransparency) {
                    mShapeTransparency = shapeTransparency;
                    for (DrawingBrush brush : mShapeBrushes) {
                        brush.setAlpha(mShapeTransparency);
                    }
                }
            });
        }
        return mShapeTransparencyAdjustController;
    }

    private EraserAdjustController getEraserAdjustController(int colorNumberMax, int colorNumberMin, int colorNumber,
                                                             int colorNumberIncrease, int colorNumberUnit) {
        // Only size is adjustable. The delegate updates mEraserThickness and the shared eraser
        // brush.
        if (mEraserAdjustController == null) {
            mEraserAdjustController = new EraserAdjustController(mContext, colorNumberMax, colorNumberMin, colorNumber,
                    colorNumberIncrease, colorNumberUnit);
            mEraserAdjustController.setThicknessDelegate(new EraserAdjustController.ThicknessDelegate() {
                @Override
                public void thicknessDidChangeFromThicknessAdjustController(EraserAdjustController controller, int thickness) {
                    mEraserThickness = thickness;
                    mEraserPenBrush.setSizeStroke(mEraserThickness);
                }
            });
        }
        return mEraserAdjustController;
    }

    private ShapeAdjustController getShapeAdjustController() {
        // setSelected(0) runs only at creation and matches mShape's default of 0. After that the
        // picker keeps its own selection.
        if (mShapeAdjustController == null) {
            mShapeAdjustController = new ShapeAdjustController(mContext);
            mShapeAdjustController.setShapeDelegate(new ShapeAdjustController.ShapeDelegate() {
                @Override
                public void shapeDidChangeFromShapeAdjustController(ShapeAdjustController controller, int shape) {
                    // The reported index must lie in 0 to 26, the range of mShapeBrushes. The new
                    // brush takes effect at once because shape mode is active while the picker is
                    // open.
                    mShape = shape;
                    DrawingBrush drawingBrush = mShapeBrushes.get(mShape);
                    mDrawingView.setBrush(drawingBrush);
                }
            });
            mShapeAdjustController.setSelected(0);
        }
        return mShapeAdjustController;
    }

    private void selectTextView(List<TextView> textViews, TextView textView) {
        // Reference comparison marks only the clicked view as selected and clears every other
        // entry.
        for (TextView tv : textViews) {
            tv.setSelected(tv == textView);
        }
        // Touch drawing is disabled only for the scroll button, so choosing any other tool through
        // this method turns drawing back on.
        mDrawingView.setDisableTouchDraw(textView.getId() == R.id.dv_scroll);
    }

    /**
     * 保存bitmap到本地.
     *
     * @param filePath : 保存图片的路径
     * @param bitmap   : 保存的bitmap
     * @param isShow   : 是否显示保存成功提示
     */
    private void saveToSdCard(String filePath, Bitmap bitmap, boolean isShow) {
        // A null bitmap, a null path or an empty path skips the write without any message.
        if (bitmap != null && filePath != null && !filePath.equalsIgnoreCase("")) {
            try {
                FileOutputStream fos = new FileOutputStream(new File(filePath), true);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                // The toast is optional. Submit passes false, so its save is silent.
                if (isShow) {
                    String title = mContext.getResources().getString(
                            R.string.drawingDialog_file)
                            + filePath
                            + mContext.getResources().getString(
                            R.string.drawingDialog_file_save_success);

                    DialogToastUtil.showDialogToast(mContext, title);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only after a type 92 upload has succeeded.
     */
    public boolean isCommented() {
        return mIsCommented;
    }

    public DrawingView getDrawingView() {
        return mDrawingView;
    }

    public void addImage(String imgpath) {
        // openImage returns null when the file cannot be read. That null is passed to the zoom
        // view unchanged.
        mZoomImageView.setBitmap(openImage(imgpath));
        setShowQueBtnState(true);
        // Relabels the buttons for image mode only when no web question is set. The show-question
        // label then matches the visible image.
        if (mQuizUrlStr == null) {//只是打开图片，并没有网页题目
            mDvScroll.setText(R.string.dv_scroll_pic);
            if (mType == 1 || mType == 2 || mType == 3) {
                mDvShowQue.setText(mContext.getString(R.string.quiz_que_hide_edit));
            } else {
                mDvShowQue.setText(mContext.getString(R.string.img_hide_edit));
            }
        }
    }

    /**
     * 方法：openImage(String filePath) 打开图片文件
     *
     * @param filePath 文件完整路径
     * @return 返回Bitmap对象
     */

    public static Bitmap openImage(String filePath) {
        // Returns null if opening or reading the file throws an IOException, and also when
        // BitmapFactory cannot decode the data.
        Bitmap mBitmap = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath));
            mBitmap = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    public void addImage(Drawable drawable) {
        // Unlike addImage(String), this overload sets the image on the drawing view's base layer,
        // scaled with FIT_CENTER, rather than on mZoomImageView.
        mDrawingView.getBaseLayerImageView().setImageDrawable(drawable);
        mDrawingView.getBaseLayerImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setSubmitBtnState(boolean visible) {
        // The take-photo button is shown only together with submit and only for types 1 to 3.
        // Hiding submit always hides it as well.
        if (visible) {
            mSubmit.setVisibility(View.VISIBLE);
            if (mType == 1 || mType == 2 || mType == 3) {
                mDvTakePhoto.setVisibility(View.VISIBLE);
            } else {
                mDvTakePhoto.setVisibility(View.GONE);
            }
        } else {
            mSubmit.setVisibility(View.GONE);
            mDvTakePhoto.setVisibility(View.GONE);
        }
    }

    public void setShowQueBtnState(boolean visible) {
        // The scroll button follows the show-question button, since scrolling only matters when
        // there is a question to move.
        if (visible) {
            mDvShowQue.setVisibility(View.VISIBLE);
            mDvScroll.setVisibility(View.VISIBLE);
        } else {
            mDvShowQue.setVisibility(View.GONE);
            mDvScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Overload for literal text; the int overload below resolves a string resource.
     */
    public void setPromptText(String text) {
        mPrompt.setText(text);
    }

    /**
     * Advances the picture id used by the next type 2 or 3 publish, the next non-92 upload and the
     * next take-photo request.
     */
    public void increase() {
        mAnsPictureId++;
    }

    public void setPromptText(int strResId) {
        mPrompt.setText(mContext.getResources().getString(strResId));
    }

    /**
     * 获取核心视图的Bitmap对象
     */
    private Bitmap getCurrentBitmap() {
        // Enables and builds the frame's drawing cache, then returns the cached bitmap. The view
        // owns that bitmap, so the submit handler saves it before switching the cache off.
        mFlCore.setDrawingCacheEnabled(true);
        mFlCore.buildDrawingCache();
        return mFlCore.getDrawingCache();
    }

    public void cancelEdit() {
        // instanceof is false for a null layer, so edit only ends when the text brush is active
        // and a text layer is being handled.
        if (mDrawingView.getBrush() instanceof TextBrush
                && mDrawingView.getHandlingLayerView() instanceof DrawingLayerTextView) {
            DrawingLayerTextView layerTextView = (DrawingLayerTextView) mDrawingView.getHandlingLayerView();

            if (layerTextView != null) {
                layerTextView.endEdit();
            }

        }
    }

    /**
     * greenrobot EventBus delivers each posted event on the main thread to the onEventMainThread
     * method whose parameter type matches. This handler applies the same end-of-submit state as a
     * local submit, except that type 92 and the other non-answer types close.
     */
    public void onEventMainThread(FunctionSharePicStu sharePicStu) {
        if (mType == 2) {
            setSubmitBtnState(false);
        } else if (mType == 3 || mType == 1) {
            setSubmitBtnState(false);
            setPromptText(R.string.tip_answer_committed);
        } else {
            dismiss();
        }
    }

    public void onEventMainThread(TeacherNoticeStudent teacherNoticeStudent) {
        // Closes only type 92 dialogs. Any open confirmation is dismissed first so it does not
        // outlive this dialog.
        if (teacherNoticeStudent.getOPR_STATE() == 6
                && mType == 92) {
            dismissConfirmDialog();
            dismiss();
        }

    }

    public void onEventMainThread(FunctionEndCommonAnswer event) {
        // Only common type 4 hides the submit button; other values are ignored.
        if (event.getCommon_type() == 4) {
            quizCommonTimeOut();
        }
    }

    public void dismissConfirmDialog() {
        // Null and isShowing checks let this be called whether or not a confirmation was ever
        // opened.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }

    public void performCommmitButton() {
        // Submits only when the button is visible, so it does nothing once a submit or a timeout
        // has hidden it.
        if (mSubmit.getVisibility() == View.VISIBLE) {
            mSubmit.performClick();
        }
    }

    public void quizCommonTimeOut() {
        // Hides submit and take-photo together, but only if submit is still visible.
        if (mSubmit.getVisibility() == View.VISIBLE) {
            setSubmitBtnState(false);

        }
    }

    public void responseTakePhoto(FunctionEditTakePhoto editTakePhoto) {
        // Nothing changes when the upload failed, apart from the reset of mNeedRemainWeb below.
        if (editTakePhoto.isUploadPicSuccessed()) {
            //上传成功
            if (mNeedRemainWeb) {//实际需要刷新题目
                if (mQuizUrlStr != null) {//题目为网页时重新加载
                    QuizQueLoadModel model = new QuizQueLoadModel(mQuizUrlStr, 0, "");
                    mQuizWebViewLayout.loadUrl(model);
                }
            }
            // For type 2 the photo's file replaces the drawn one, so a later sendGrabAnswer sends
            // the photo.
            if (mType == 2) {
                setSubmitBtnState(false);
                mFileName = editTakePhoto.getFileName();
            } else if (mType == 3 || mType == 1) {
                setSubmitBtnState(false);
                setPromptText(R.string.tip_answer_committed);
            } else {
                dismiss();
            }
            if (mType != 2) {
                DialogToastUtil.showDialogToast(mContext, R.string.dialog_stuanswer_submit_success);
            }
        }
        // Cleared whether or not the upload succeeded, so a later release frees the web view.
        mNeedRemainWeb = false;
    }

    private void unRegister() {
        // The isRegistered guard lets release() run more than once without error.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void releaseWebView() {
        // Releases the web layout unless a take-photo round trip is still waiting to reload it.
        if (mQuizWebViewLayout != null && !mNeedRemainWeb) {
            mQuizWebViewLayout.release();
        }
    }

    public void release() {
        // Frees the web view and stops event delivery. Once this has run, the onEventMainThread
        // handlers no longer fire for this instance.
        releaseWebView();
        unRegister();
    }


    public void onEventMainThread(FunctionAutoTestCmd autoTestCmd) {
        try {
            // Acts only when GlobalConfig.sIsAutoDebug is set and the command is 106. Unlike
            // performCommmitButton, it clicks submit even when the button is hidden, and any
            // exception is only printed.
            if (GlobalConfig.sIsAutoDebug && autoTestCmd.getCmd() == 106) {
                mSubmit.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
