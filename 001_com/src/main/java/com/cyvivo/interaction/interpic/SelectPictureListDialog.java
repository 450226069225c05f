/*
 * A teacher-side dialog that gathers student answers for one interaction and runs the mode chosen
 * by mType: picture lists for collected or shared answers (1, 94, 95 and other values), random
 * picking (3) and grab answering (2). User actions build command models, turn them into JSON with
 * JsonUtils and publish them through ServiceUtils on "whiteboard_gettopic", and some also on
 * "class_topic". Incoming EventBus events update the same views and flags: student pictures,
 * answer time spans, random and grab start or end, explain and close notices, downloads and upload
 * completions. Every constructor registers with EventBus, and do_finish unregisters, closes child
 * dialogs, cancels adapter downloads and releases the web view. Click handlers, the 200 ms random
 * loop and the event handlers all read and write shared flags such as mIsExplain, mStopReceive,
 * mRandomStart and mIsGrabOver.
 */
package com.cyvivo.interaction.interpic;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.AutoTestCmdAdapter;
import com.cyvivo.interaction.adapter.SelectPictureGroupAdapter;
import com.cyvivo.interaction.adapter.UnAnsrStuAdapter;
import com.cyvivo.interaction.assess.ui.AssessCommentsDialog;
import com.cyvivo.interaction.assess.utils.StatisticsUtils;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.model.FileDownloadCommonModel;
import com.cyvivo.interaction.model.FuncEndStuSharePic;
import com.cyvivo.interaction.model.FuncEndTchrSharePic;
import com.cyvivo.interaction.model.FunctionAnsrByGrab;
import com.cyvivo.interaction.model.FunctionAnsrByRandom;
import com.cyvivo.interaction.model.FunctionAppendSharePicturesInfo;
import com.cyvivo.interaction.model.FunctionEndGrab;
import com.cyvivo.interaction.model.FunctionEndQuestion;
import com.cyvivo.interaction.model.FunctionExplainPicTchr;
import com.cyvivo.interaction.model.FunctionNotifyStuAnsrTimeSpan;
import com.cyvivo.interaction.model.FunctionNotifySubComAnsrNum;
import com.cyvivo.interaction.model.FunctionReadyToAnswer;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.model.FunctionSharePicturesUploaded;
import com.cyvivo.interaction.model.FunctionStopMonitoring;
import com.cyvivo.interaction.model.InternalEvent;
import com.cyvivo.interaction.model.PictureString;
import com.cyvivo.interaction.model.QuizQueLoadModel;
import com.cyvivo.interaction.model.ResponseCommEditMonitor;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.model.TeacherNoticeStudent;
import com.cyvivo.interaction.quiz.QuizWebViewLayout;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.BitmapUtils;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.DialogUtils;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.HttpUtils;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.RecyclerViewSpacesItemDecoration;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.StudentUtils;
import com.cyvivo.interaction.util.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Most view fields are assigned only in onCreate, so the click and event handlers that touch them
 * rely on the dialog having been created first.
 */
public class SelectPictureListDialog extends BaseDialog {
	private Context mContext;
	//互动功能类型
	private int mQuestionFunction;
	/**
	 * The answer-image click and the explain click share this timestamp, so a click on one is
	 * refused if it comes within 1000 ms of a click on the other. Example: clicks at 5000 and 5600
	 * ms differ by 600, which is below 1000, so the second click only shows a toast.
	 */
	private long mLastClickTime = 0;
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * updateGrabAndRandomUI sets this; the answer-image click reads its picture name to build the
	 * local path or the download request.
	 */
	private PictureString mCurrPicture;
	/**
	 * Lets the anonymous dismiss listeners reach and dismiss this outer dialog.
	 */
	private final SelectPictureListDialog self = this;
	/**
	 * 1, 94 and 95 show the picture list with answered and unanswered counts, 2 is grab answering,
	 * 3 is random picking, and any other value shows a plain picture list.
	 */
	private int mType = 0;
	/**
	 * Passed to BaseDialog and the list adapter; values 4 and 15 switch the selection counter and
	 * the empty-explain toast to answer wording instead of picture wording.
	 */
	private int mCode = 0;
	/**
	 * For question function 1 the show-question button appears only when this is true, and each
	 * click decodes mCaptureTemp into mCaptureBmp.
	 */
	private boolean mIsCapture = false;
	private String mCaptureTemp = "";
	private Bitmap mCaptureBmp = null;
	private SelectPictureGroupAdapter mSelectPictureGroupAdapter = null;
	private TextView mSelectPictureListTitle = null;
	private TextView mSelectNum = null;
	private RecyclerView mRvPictureList = null;
	private TextView mExplain = null;
	private CheckBox mSelectAll = null;
	private CheckBox mStart = null;
	private TextView mShowQuestion;
	private BaseDialog mConfirmDialog;
	/**
	 * Filled from the adapter when select-all is checked, then shown in the selection counter.
	 */
	private int mTotalNum = 0;
	private int mSelectPicNum = 0;
	private boolean mIsExplain = false;
	/**
	 * Guards the grab answer handler, so only the first answer after a grab starts is shown.
	 */
	private boolean mIsGrabOver = false;// 是否结束抢答
	/**
	 * While true, the random loop keeps cycling names; when it turns false, the loop's next tick
	 * either publishes the picked student or stops.
	 */
	private boolean mRandomStart = true; // 是否处于开始随机点名状态
	/**
	 * When true, the random loop stops at its next tick; starting an explain or calling setDismiss
	 * sets it.
	 */
	private boolean mIsDismiss = false;
	/**
	 * True when random picking was ended by an incoming FunctionAnsrByRandom event, so the loop
	 * does not publish the result a second time.
	 */
	private boolean mIsWhiteBoard;
	private RecyclerView mRvUnAnsr;
	private TextView mTvUnAnsr;
	private TextView mTvAnsred;
	/**
	 * Screen size used to decode full-screen bitmaps; only the first two constructors set it, so
	 * with the other constructors it stays 0.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Incremented on every random tick; the shown student is mRandomTimer modulo the list size.
	 */
	private int mRandomTimer = 0; //随机计时器
	private int mRandomStuIndex = 0;//随机时学生idx
	/**
	 * Last student shown by the random loop; it is the one published when random picking stops.
	 */
	private ResponseLoginStu mRandomStu = null;//随机时学生
	private List<String> mStuListRightLvData = new ArrayList<>();
	private ListView mStuListLv = null;
	private ShowPicFullScreenDialog mShowPicFullScreenDialog;
	private ShowPicFullScreenDialog mShowAnsrPicFullScreenDialog;
	private boolean mIsExplainWhiteBoard = false; //是否讲评互动讨论题
	private boolean mIsSlefQuestion = false;//是否授课老师自设题目讲评
	private QuizWebViewLayout mQuizWebViewLayout;//显示当前互动内容
	private LinearLayout mLlProgress;
	private TextView mTvProgress;
	private ProgressBar mPbProgress;
	private LinearLayout mLlCurrAnsrName;
	private TextView mTvCurrAnsrName;
	private TextView mTvCurrAnsrTime;
	private LinearLayout mLlCurrAnsr;
	private ImageView mIvCurrAnsr;
	private TextView mTvCurrAnsr;
	private TextView mTvCurrAnsrEmpty;
	private LinearLayout mLlUnAnsr;
	private List<String> mUnAnsrStuNameList;
	private UnAnsrStuAdapter mUnAnsrStuAdapter;
	/**
	 * Holds only the most recent progress dialog, so each new one replaces the reference to the
	 * previous one.
	 */
	private BaseDialog mProgressDialog = null;
	private Bitmap mBmFullScreen = null; //抢答随机图片
	private TextView mShowUnAnsr;
	
	private AssessCommentsDialog assessCommentsDialog;
	/**
	 * Set when a close notice arrives; the exit confirm then skips sending notices 6 and 7 for
	 * types 1, 2 and 3.
	 */
	public boolean mWhiteBoardClose;
	
	/**
	 * Once an explain starts, incoming student pictures are logged and dropped; nothing in this
	 * class sets it back to false.
	 */
	public boolean mStopReceive;
	private ShowUnansweredDialog showUnansweredDialog;
	private BaseDialog mChosStuDialog;
	/**
	 * Only the first constructor sets this; onCreate loads it into the quiz web view.
	 */
	private String mQuestionUrl = null;
	private String mIsGroupSend;
	private List<String> mSendGroupList;

	/**
	 * Only the last constructor sets this list; with the other constructors it stays null, and the
	 * upload handler's loop then throws inside its try block, so the event is ignored after the
	 * stack trace is printed.
	 */
	private List<PictureString> mPictures;
	private List<String> mUploadSuccPicList = new ArrayList<>();
	private List<FunctionSharePicStu> mSelectPictureList = new ArrayList<>();
	private int mAnsrNum = 0;//已经回答人数
	// 收到上传完成的图片时++，等于图片数量时发送拼接信息，之后归零
	private int mShareUploadedCount = 0;

	/**
	 * Used when question content is shown: the string goes to the quiz web view, and the display
	 * size is read for later bitmap decoding. Registration is skipped when this instance is
	 * already registered.
	 */
	public SelectPictureListDialog(Context context, int qFunction, int theme, int type, int code,String quetionBitmapString) {
		super(context, theme, code);
		this.mContext = context;
		mQuestionFunction=qFunction;
		mType = type;
		mCode = code;
		mQuestionUrl=quetionBitmapString;
		mIsSlefQuestion=false;
		mIsCapture = false;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
		mHeight = wm.getDefaultDisplay().getHeight();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
  	}

	/**
	 * Used for capture questions and group sending; keeps the capture path and the group id list
	 * and reads the display size like the first constructor.
	 */
	public SelectPictureListDialog(Context context, int qFunction, int theme, int type, int code, boolean isCapture, String captureTemp,boolean isSlef,String isgroupSend,List<String> sendGroupList) {
		super(context, theme, code);
		this.mContext = context;
		mQuestionFunction=qFunction;
		mType = type;
		mCode = code;
		mIsCapture = isCapture;
		mCaptureTemp = captureTemp;
		mIsSlefQuestion=isSlef;
		mIsGroupSend = isgroupSend;
		mSendGroupList = sendGroupList;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
		mHeight = wm.getDefaultDisplay().getHeight();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Leaves the question function at 0 and the screen size at 0, so later bitmap decoding gets
	 * zero bounds.
	 */
	@Deprecated
	public SelectPictureListDialog(Context context, int theme, int type, int code, boolean isCapture) {
		super(context, theme, code);
		this.mContext = context;
		mType = type;
		mCode = code;
		mIsCapture = isCapture;
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
  	}
	// 群组
	public SelectPictureListDialog(Context context, int theme, int type, int code, boolean isCapture, String isgroupSend, List<String> sendGroupList) {
		super(context, theme, code);
		this.mContext = context;
		mType = type;
		mCode = code;
		mIsCapture = isCapture;
		mIsGroupSend = isgroupSend;
		mSendGroupList = sendGroupList;
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	// 群组，带分享图片列表
	public SelectPictureListDialog(Context context, int theme, int type, int code, boolean isCapture, String isgroupSend, List<String> sendGroupList,List<PictureString> pictures) {
		super(context, theme, code);
		this.mContext = context;
		mType = type;
		mCode = code;
		mIsCapture = isCapture;
		mIsGroupSend = isgroupSend;
		mSendGroupList = sendGroupList;
		mPictures = pictures;
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Builds a new list of eight command labels on each call; onCreate passes it, together with
	 * the title view and 100, to AutoTestCmdAdapter.WillCmdDialog.
	 */
	private static List<String> getCmdList(){
  		List<String> rtnList = new ArrayList<>();
  		rtnList.add("收集图片添加");
  		rtnList.add("分享图片评论1");
  		rtnList.add("分享图片评论2");
  		rtnList.add("分享图片评论3");
  		rtnList.add("分享图片评论4");
  		rtnList.add("分享图片评论5");
  		rtnList.add("公共编辑发送");
  		rtnList.add("收集图片发送");
		return rtnList;
	}

	/**
	 * Inflates the layout, finds the views, wires every listener, then shows or hides the parts
	 * the current mType needs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_picture_list);
  		mSelectNum = findViewById(R.id.selectNum);
		// mSelectNum must be found before this call, because setSelectNumText writes into it.
		setSelectNumText(0);
  		mSelectPictureListTitle = findViewById(R.id.selectPictureListTitle);
		AutoTestCmdAdapter.WillCmdDialog(mContext,mSelectPictureListTitle,getCmdList(),100);
		mStart = findViewById(R.id.start);
		mStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!InteractUtils.isInteractOnline(mContext)) {
					// The CheckBox has already toggled when onClick runs, so flipping it back
					// undoes the click while offline.
					mStart.setChecked(!mStart.isChecked());
					return;
				}
				boolean isEmpty = false;
				switch (mType) {
					case 3://随机
						// Checked means start random picking; unchecked means stop it, and the
						// loop publishes the last shown student on its next tick because
						// mRandomStart becomes false and mIsWhiteBoard is false.
						if(mStart.isChecked()) {
							startRandom();
                        }else{ //随机过程中点击
							if (!GroupUtils.isGroupSend(mIsGroupSend)) {
								if (GlobalConfig.sApplication.getStudentList() != null && GlobalConfig.sApplication.getStudentList().size() == 0) {
									isEmpty = true;
								}
							}else{ // 群组模式下
								List<ResponseLoginStu> mGroupStuList = GroupUtils.getSelectedGroupOnlineStuListByGroupIdList(mContext, mSendGroupList);
								if (mGroupStuList != null && mGroupStuList.size() == 0) {
									isEmpty = true;
								}
							}
							// With no students the loop publishes nothing, so this sends a random
							// result with an empty name and user to close the whiteboard side,
							// then shows the no-student toast.
							if (isEmpty) {
								ResponseLoginStu responseLoginStu = new ResponseLoginStu(); // 空学生，用于结束随机
								responseLoginStu.setName("");
								responseLoginStu.setUser("");
								FunctionAnsrByRandom functionAnsrByRandom = new FunctionAnsrByRandom(mQuestionFunction, responseLoginStu.getUser(), responseLoginStu.getName());
								String json8 = new JsonUtils().parse(functionAnsrByRandom);
								ServiceUtils.publish(json8, "whiteboard_gettopic");
								DialogToastUtil.showDialogToast(mContext,R.string.tip_random_no_student);
							}
                            mStart.setText(R.string.dialog_stu_ansr_startran);
							mRandomStart = false;
							mIsWhiteBoard = false;
						}
						break;
					case 2: //抢答
						// Checked starts grab answering; unchecked ends it here and publishes
						// FunctionEndGrab, first through the group helper and then on the
						// whiteboard topic.
						if (mStart.isChecked())
							startGrab();
						else {
							mStart.setText(R.string.dialog_stu_ansr_race_readyrace);
							switchNameLayout(false);
							mTvCurrAnsr.setText(R.string.dialog_stu_ansr_race_race_end);
							mIsGrabOver = true;
							FunctionEndGrab endGrab = new FunctionEndGrab(mQuestionFunction);
							// Adds the group send state to the restore flag before the command is
							// turned into JSON.
							endGrab.setRestore_flag(GroupUtils.addGroupSendRestoreFlag(endGrab.getRestore_flag(), mIsGroupSend, mSendGroupList));
							String cmdByEndGrab = new JsonUtils().parse(endGrab);
							GroupUtils.checkIsGroupAndSend(mIsGroupSend, mSendGroupList, cmdByEndGrab);
							ServiceUtils.publish(cmdByEndGrab, "whiteboard_gettopic");
						}
						break;
				}
			}
		});
  		mQuizWebViewLayout=findViewById(R.id.qwv_select);
  		// The question is loaded as a single item with index 0 and an empty option index.
  		QuizQueLoadModel mLoadModel=new QuizQueLoadModel();
  		mLoadModel.setQueContent(mQuestionUrl);
  		mLoadModel.setIndexOption("");
  		mLoadModel.setQueIndex(0);
		mQuizWebViewLayout.loadUrl(mLoadModel);
  		mShowQuestion=findViewById(R.id.show_question);
  		// Function 1 shows a capture on demand; function 2 toggles the quiz web view and swaps it
  		// with the picture list (type 1) or the current-answer panel (other types).
  		if(mQuestionFunction==1){
  			if(mIsCapture){
				mShowQuestion.setVisibility(View.VISIBLE);
			}
  			mShowQuestion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCaptureBmp = BitmapUtils.getNormDirecPic(mCaptureTemp,mWidth,mHeight);
					ShowFullScreenDialog();
				}
			});
		}else if(mQuestionFunction == 2){
  			mShowQuestion.setText(mContext.getString(R.string.quiz_que_show));
  			mShowQuestion.setVisibility(View.VISIBLE);
  			mShowQuestion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mRvPictureList and mLlCurrAnsr are found further down in onCreate; this
					// works because the click cannot run before onCreate has returned.
					if(mQuizWebViewLayout.getVisibility()==View.GONE){
						mQuizWebViewLayout.setVisibility(View.VISIBLE);
						if(mType==1){
							mRvPictureList.setVisibility(View.GONE);
						}else {
							mLlCurrAnsr.setVisibility(View.GONE);
						}
						mShowQuestion.setText(mContext.getString(R.string.quiz_que_hide));
					}else {
						mQuizWebViewLayout.setVisibility(View.GONE);
						if(mType==1){
							mRvPictureList.setVisibility(View.VISIBLE);
						}else {
							mLlCurrAnsr.setVisibility(View.VISIBLE);
						}
						mShowQuestion.setText(mContext.getString(R.string.quiz_que_show));
					}
				}
			});
		}
		//进度条
		mLlProgress = findViewById(R.id.ll_progress);
		mTvProgress = findViewById(R.id.tv_progress);
		mPbProgress = findViewById(R.id.pb_progress);
		//随机或者抢答当前作答
		mLlCurrAnsr = findViewById(R.id.ll_last_ans);
		mIvCurrAnsr = findViewById(R.id.iv_last_ans);
		// Shows the current grab or random answer full screen: a local copy is decoded at once,
		// otherwise a download is started and the FileDownloadCommonModel handler finishes the
		// work when it arrives.
		mIvCurrAnsr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!InteractUtils.isInteractOnline(mContext)) return;
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if (currentTime - mLastClickTime < MIN_CLICK_DELAY_TIME) {
					DialogToastUtil.showDialogToast(mContext,R.string.do_not_click_fast);
				} else {
					mLastClickTime = currentTime;
					// Example: download dir ".../download/" and picture "a.jpg" give
					// ".../download/a.jpg".
					String path = FileUtils.getDownloadDir() + mCurrPicture.getPicName();
					if (FileUtils.exists(path)) { //文件存在的时候
						showProgressDialog();
						mBmFullScreen = BitmapUtils.getNormDirecPic(path, mWidth, mHeight);
						// In hide mode the bitmap is still decoded but no full-screen dialog
						// opens.
						if (!GlobalConfig.sIsHideInteract){  //非观察模式下
							showAnsrFullScreenDialog();
						}
						dismissProgressDialog();
					} else {// 不存在的时候从网络上下载
						showProgressDialog();
						// Code 102 is the value the download event handler checks before it
						// decodes and shows the picture; the progress dialog stays open until that
						// handler closes it.
						HttpUtils.fileDownLoad(InteractionApplication.App, mCurrPicture.getPicName(), 102, 10);
					}
				}
			}
		});
		mTvCurrAnsr = findViewById(R.id.tv_last_ans);
		mTvCurrAnsrEmpty = findViewById(R.id.tv_last_ans_empty);
		mLlCurrAnsrName = findViewById(R.id.ll_last_ans_name);
		mTvCurrAnsrName = findViewById(R.id.tv_last_ans_name);
		mTvCurrAnsrTime = findViewById(R.id.tv_last_ans_time);
		ImageView iv_like = findViewById(R.id.iv_like);
		ImageView iv_alert = findViewById(R.id.iv_alert);
		ImageView iv_comments = findViewById(R.id.iv_comments);
		// INVISIBLE keeps the layout space of the three action icons while hiding them for local
		// login.
		if (SharedUtils.isLocalLogin()) {
			iv_like.setVisibility(View.INVISIBLE);
			iv_alert.setVisibility(View.INVISIBLE);
			iv_comments.setVisibility(View.INVISIBLE);
		}
		iv_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user is found from whatever name the current-answer name view shows, so
				// like, alert and comments always act on the student shown at that moment.
				String userByNameInAll = StudentUtils.getStuUserByNameInAll(mTvCurrAnsrName.getText().toString()); //学生登录名
				StatisticsUtils.onClickLike(mContext, userByNameInAll);
			}
		});
		iv_alert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userByNameInAll = StudentUtils.getStuUserByNameInAll(mTvCurrAnsrName.getText().toString()); //学生登录名
				StatisticsUtils.onClickAlert(mContext, userByNameInAll);
			}
		});
		iv_comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userByNameInAll = StudentUtils.getStuUserByNameInAll(mTvCurrAnsrName.getText().toString()); //学生登录名
				assessCommentsDialog = new AssessCommentsDialog(mContext, userByNameInAll);
				assessCommentsDialog.show();
			}
		});
		// 全选的监听器
		mSelectAll = findViewById(R.id.selectAll);
		// Both branches clear the adapter's explain list before changing the selection; checking
		// takes the total from the adapter and shows it in the counter, unchecking shows 0.
		mSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectAll.isChecked()) {

					mTotalNum = mSelectPictureGroupAdapter.getTotalNum();
					mSelectPictureGroupAdapter.clearExplainPicList();
					mSelectPictureGroupAdapter.setSelectAll(true);
					setSelectNumText(mTotalNum);
				} else {

					setSelectNumText(0);
					mSelectPictureGroupAdapter.clearExplainPicList();
					mSelectPictureGroupAdapter.setSelectAll(false);
				}
			}
		});
		//显示未作答
  		mShowUnAnsr = findViewById(R.id.show_unanswered);
		// The dialog is created once, with the live unanswered name list and group ids;
		// removeFromUnAnsr later tells it each name that answered.
		mShowUnAnsr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showUnansweredDialog==null)
					showUnansweredDialog=new ShowUnansweredDialog(mContext,mUnAnsrStuNameList,mSendGroupList);
				showUnansweredDialog.show();
			}
		});
		//列表
		mRvPictureList = (RecyclerView) findViewById(R.id.rv_selectPictureList);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		mRvPictureList.setLayoutManager(linearLayoutManager);
		Map<String,Integer> spaceMap = new HashMap<String,Integer>();
		spaceMap.put("bottom_decoration", 0);
		mRvPictureList.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaceMap));
		// The adapter gets the select-all box, counter and progress views so it can update them
		// itself as pictures arrive or are selected.
		mSelectPictureGroupAdapter = new SelectPictureGroupAdapter(mContext,mIsGroupSend,mSendGroupList,mCode,mType,mSelectAll,mSelectNum,mTvProgress,mPbProgress);
		mRvPictureList.setAdapter(mSelectPictureGroupAdapter);
		//作答
		mRvUnAnsr = findViewById(R.id.rv_unansr);
		mTvUnAnsr = findViewById(R.id.tv_unansr);
		mLlUnAnsr = findViewById(R.id.ll_unansr);
		mTvAnsred = findViewById(R.id.tv_ansred);
		// Types 1, 94 and 95 show answered and unanswered students in a 15-column grid, seeded
		// with class student names or, in group sending, with the user names of every student in
		// each send group.
		if (mType == 1||mType== 94||mType== 95) { //显示已作答与未作答
			mTvAnsred.setVisibility(View.VISIBLE);
			mLlUnAnsr.setVisibility(View.VISIBLE);
			GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 15);
			mRvUnAnsr.setLayoutManager(gridLayoutManager);
			mUnAnsrStuNameList = new ArrayList<>();
			if(!GroupUtils.isGroupSend(mIsGroupSend))//非群组状态 班级学生
				for (ResponseLoginStu stu : GlobalConfig.sApplication.getClassStuList()){
					mUnAnsrStuNameList.add(stu.getName());
				}
			else{//群组中的学生
				if(mSendGroupList!=null&&!mSendGroupList.isEmpty())
					for(String groupID:mSendGroupList){
						GroupInfo.GroupInfoBean groupInfo = GroupUtils.getGroupInfoByGroupId(mContext, groupID);
						// requireNonNull throws if a group id has no group info, which aborts
						// onCreate.
						List<GroupInfo.GroupInfoBean.StuListBean> groupStuList =Objects.requireNonNull(groupInfo).getStuList();
						for(GroupInfo.GroupInfoBean.StuListBean stuBean:groupStuList){
							mUnAnsrStuNameList.add(stuBean.getUserName());
						}
					}
			}
			mUnAnsrStuAdapter = new UnAnsrStuAdapter(mContext,mUnAnsrStuNameList);
			mRvUnAnsr.setAdapter(mUnAnsrStuAdapter);
			mTvUnAnsr.setText(mContext.getString(R.string.un_answer_stu_num,mUnAnsrStuNameList.size()));
			mTvAnsred.setText(mContext.getString(R.string.answered_stu_num,0));
			// In group model the inline unanswered panel is hidden and the show-unanswered button
			// opens the list in its own dialog.
			if (GroupUtils.checkIsGroupModel(mIsGroupSend)){
				mLlUnAnsr.setVisibility(View.GONE);
				mShowUnAnsr.setVisibility(View.VISIBLE);
			}
		}
		//讲评学生作答
		mExplain = findViewById(R.id.explain);
		// Sends the selected answers to explaining: it refuses more than 18 or none, otherwise
		// opens the full-screen explain dialog, publishes the explain command on both topics and
		// resets the selection UI.
		mExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!InteractUtils.isInteractOnline(mContext)) return;
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if (currentTime - mLastClickTime < MIN_CLICK_DELAY_TIME) {
					DialogToastUtil.showDialogToast(mContext,R.string.do_not_click_fast);
				} else {
					mLastClickTime = currentTime;
					mSelectPicNum = mSelectPictureGroupAdapter.getSelectedNum();
					// Example: 19 selected shows the limit toast; 18 goes on to the explain path.
					if (mSelectPicNum > 18) {
						String OverStr = "";
						if (mCode == 4) {
							OverStr = mContext.getResources().getString(R.string.selectpicturelistdialog_maxchoice)+"18"+mContext.getResources().getString(R.string.selectpicturelistdialog_answers_toshow);
						}
						else {
							OverStr = mContext.getResources().getString(R.string.selectpicturelistdialog_maxchoice) + "18" + mContext.getResources().getString(R.string.selectpicturelistdialog_pictures_toshow);
						}
						DialogToastUtil dialogToastUtil = new DialogToastUtil();
						DialogToastUtil.showDialogToast(mContext,OverStr);
					} else {
						List<FunctionSharePicStu> explainPictureList = mSelectPictureGroupAdapter.getExplainPictureList();
						if (explainPictureList.size() == 0) {
							DialogToastUtil dialogToastUtil = new DialogToastUtil();
							if (mCode == 4||mCode == 15) {
								DialogToastUtil.showDialogToast(mContext,R.string.explainPicExitPromptAns);
							}
							else {
								DialogToastUtil.showDialogToast(mContext,R.string.explainPicExitPrompt);
							}

						} else {
							// Internal event 12 is posted before the explain dialog opens.
							InternalEvent mInternalEvent = new InternalEvent(12);
							EventBus.getDefault().post(mInternalEvent);
							final TchrExplainPicListDialog mTchrExplainPicListDialog = new TchrExplainPicListDialog(mContext, R.style.Dialog_FS, explainPictureList, mCode,mType, mQuestionFunction);
							WindowUtils.setDialogFullScreenWindow(mTchrExplainPicListDialog);
							// When the explain dialog closes with continue set, only the explain
							// list is cleared and this dialog stays; otherwise this dialog is
							// finished and dismissed. The explain flags are reset in both cases,
							// but mStopReceive stays true.
							mTchrExplainPicListDialog.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									mTchrExplainPicListDialog.do_finish();
									if (mTchrExplainPicListDialog.isContinue()) {
										if (mSelectPictureGroupAdapter != null)
											mSelectPictureGroupAdapter.clearExplainPicList();
									} else {
										if (self != null) {
											if (self.isShowing()) {
												do_finish();
												self.dismiss();
											}
										}
									}
									mIsExplain = false;
									mIsExplainWhiteBoard=false;
								}
							});
							FunctionExplainPicTchr functionExplainPicTchr = new FunctionExplainPicTchr(explainPictureList);
							functionExplainPicTchr.setType(mType);
							String cmdByExplainPicTchr = new JsonUtils().parse(functionExplainPicTchr);
							ServiceUtils.publish(cmdByExplainPicTchr, "class_topic");
							ServiceUtils.publish(cmdByExplainPicTchr, "whiteboard_gettopic");
							// These flags block further student pictures, stop the random loop and
							// make the exit confirm skip the class and whiteboard notices.
							mIsExplain = true;
							mIsDismiss = true;
							mIsExplainWhiteBoard=true;
							mStopReceive=true;
							mTchrExplainPicListDialog.show();
							mLlProgress.setVisibility(View.GONE);
							mStart.setVisibility(View.GONE);
							setSelectNumText(0);
							mSelectAll.setChecked(false);
							mSelectPictureGroupAdapter.setSelectAll(false);
						}
					}
				}
			}
		});

		// Sets the title and the visible controls per mode; random and grab hide the list,
		// counter, select-all, explain and progress and show the start toggle with the
		// current-answer panel.
		switch (mType) {
			case 1:
				mSelectPictureListTitle.setText(mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text1) + "（" + mContext.getResources().getString(R.string.select_max) + "18" + mContext.getResources().getString(R.string.select_answer) + "）");
				// The progress bar max is the class student count; with 30 students it starts at 0
				// of 30.
				int onlineNum = GlobalConfig.sApplication.getClassStuList().size();
				mTvProgress.setText(mContext.getString(R.string.answer_progress,0,onlineNum));
				mPbProgress.setProgress(0);
				mPbProgress.setMax(onlineNum);
				mRvPictureList.setVisibility(View.VISIBLE);
				mLlCurrAnsr.setVisibility(View.GONE);
				break;
			case 3:
				mSelectPictureListTitle.setText(mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text3));
				mStart.setVisibility(View.VISIBLE);
				mStart.setText(mContext.getResources().getString(R.string.dialog_stu_ansr_startran));
				mLlCurrAnsr.setVisibility(View.VISIBLE);
				mRvPictureList.setVisibility(View.GONE);
				mSelectNum.setVisibility(View.GONE);
				mSelectAll.setVisibility(View.GONE);
				mExplain.setVisibility(View.GONE);
				mLlProgress.setVisibility(View.GONE);
				break;
			case 2:
				mSelectPictureListTitle.setText(mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text2));
				mStart.setVisibility(View.VISIBLE);
				mStart.setText(mContext.getResources().getString(R.string.dialog_stu_ansr_race_begin));
				mLlCurrAnsr.setVisibility(View.VISIBLE);
				mRvPictureList.setVisibility(View.GONE);
				mSelectNum.setVisibility(View.GONE);
				mSelectAll.setVisibility(View.GONE);
				mExplain.setVisibility(View.GONE);
				mLlProgress.setVisibility(View.GONE);
				break;
			case 94:
				mSelectPictureListTitle.setText(mContext.getResources().getString(R.string.collect_pic) + "（" + mContext.getResources().getString(R.string.select_max) + "18" + mContext.getResources().getString(R.string.select_picture) + "）");
				mRvPictureList.setVisibility(View.VISIBLE);
				mLlCurrAnsr.setVisibility(View.GONE);
				break;
			case 95:
				mSelectPictureListTitle.setText(mContext.getResources().getString(R.string.share_pic) + "（" + mContext.getResources().getString(R.string.select_max) + "18" + mContext.getResources().getString(R.string.select_picture) + "）");
				mRvPictureList.setVisibility(View.VISIBLE);
				mLlCurrAnsr.setVisibility(View.GONE);
				break;
			default:
				mSelectPictureListTitle.setText(mContext.getResources().getString(R.string.select_max)+"18" + mContext.getResources().getString(R.string.select_picture));
				mRvPictureList.setVisibility(View.VISIBLE);
				mLlCurrAnsr.setVisibility(View.GONE);
		}

		TextView close = findViewById(R.id.tv_close);
		// The close button goes through onBackPressed so leaving always asks for confirmation.
		close.setOnClickListener(v -> onBackPressed());
	}

	/**
	 * Every call replaces mProgressDialog; dismissProgressDialog only closes the latest one.
	 */
	private void showProgressDialog() {
		mProgressDialog = UIUtils.showProgressDialog(mContext, R.string.get_picture);
	}

	/**
	 * true shows the name and time row for an answer; false shows the single status text used
	 * while grab or random picking runs.
	 */
	private void switchNameLayout(boolean showLayout) {
		if (showLayout){
			mTvCurrAnsr.setVisibility(View.GONE);
			mLlCurrAnsrName.setVisibility(View.VISIBLE);
		}else {
			mTvCurrAnsr.setVisibility(View.VISIBLE);
			mLlCurrAnsrName.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始随机
	 */
	private void startRandom() {
		boolean isEmpty = true;
		//无学生列表
		if (!GroupUtils.isGroupSend(mIsGroupSend)) {
			if (GlobalConfig.sApplication.getStudentList() != null && GlobalConfig.sApplication.getStudentList().size() > 0) {
				isEmpty = false;
			}
		}else{ // 群组模式下
			List<ResponseLoginStu> mGroupStuList = GroupUtils.getSelectedGroupOnlineStuListByGroupIdList(mContext, mSendGroupList);
			if (mGroupStuList != null && !mGroupStuList.isEmpty()) {
				isEmpty = false;
			}
		}
		if (!isEmpty) {
			FunctionReadyToAnswer functionReadyToAnswer=new FunctionReadyToAnswer(3,mIsGroupSend,mSendGroupList);
			functionReadyToAnswer.setRestore_flag(GroupUtils.addGroupSendRestoreFlag(functionReadyToAnswer.getRestore_flag(), mIsGroupSend, mSendGroupList));//修改复原使用
			String cmdByReadyToAnswer =new JsonUtils().parse(functionReadyToAnswer);
			GroupUtils.checkIsGroupAndSend(mIsGroupSend, mSendGroupList, cmdByReadyToAnswer);
			ServiceUtils.publish(cmdByReadyToAnswer, "whiteboard_gettopic");
			switchNameLayout(false);
			mStart.setText(R.string.dialog_stu_ansr_stopran);
			mRandomStart =true;//开始随机
			mIvCurrAnsr.setVisibility(View.GONE);
			mTvCurrAnsrEmpty.setVisibility(View.VISIBLE);
			// The current-answer text view is handed to the loop, which writes the cycling names
			// into it.
			randomStu(mTvCurrAnsr);
		} else {
			DialogToastUtil.showDialogToast(mContext,R.string.tip_no_student);
			mStart.setChecked(false);
		}
	}

	/**
	 * 开始抢答
	 */
	private void startGrab() {
		mStart.setText(R.string.dialog_stu_ansr_race_stoprace);
		switchNameLayout(false);
		mTvCurrAnsr.setText(R.string.dialog_stu_ansr_race_race_doing);
		mIvCurrAnsr.setVisibility(View.GONE);
		mTvCurrAnsrEmpty.setVisibility(View.VISIBLE);
		mIsGrabOver = false;
		FunctionAnsrByGrab functionAnsrByGrab = new FunctionAnsrByGrab(mQuestionFunction);
		functionAnsrByGrab.setRestore_flag(GroupUtils.addGroupSendRestoreFlag(functionAnsrByGrab.getRestore_flag(), mIsGroupSend, mSendGroupList));//修改复原使用
		String cmdByAnsrByGrab =new JsonUtils().parse(functionAnsrByGrab);
		GroupUtils.checkIsGroupAndSend(mIsGroupSend, mSendGroupList, cmdByAnsrByGrab);
		ServiceUtils.publish(cmdByAnsrByGrab, "whiteboard_gettopic");
	}


	/**
	 * Opens the explain dialog when an explain command arrives from elsewhere; unlike the explain
	 * click it publishes nothing, but it stops monitoring and closes every child dialog before
	 * showing.
	 */
	public void onEventMainThread(final FunctionExplainPicTchr functionExplainPicTchr) {
		//发一个结束监听事件
		EventBus.getDefault().post(new FunctionStopMonitoring());
		// The size check comes first so that get(0) is only called on a non-empty list; an empty
		// first entry posts nothing.
		if (GlobalConfig.sApplication.getListMonitoringUser().size() > 0 && !GlobalConfig.sApplication.getListMonitoringUser().get(0).isEmpty()) {
			ResponseCommEditMonitor responseCommEditMonitor = new ResponseCommEditMonitor(true, false);
			EventBus.getDefault().post(responseCommEditMonitor);
		}
		InternalEvent internalEvent = new InternalEvent(12);
		EventBus.getDefault().post(internalEvent);
		final TchrExplainPicListDialog mTchrExplainPicListDialog = new TchrExplainPicListDialog(mContext, R.style.Dialog_FS,
				functionExplainPicTchr.getFunctionSharePicStus(), mCode, mType, mQuestionFunction);
		WindowUtils.setDialogFullScreenWindow(mTchrExplainPicListDialog);
		mTchrExplainPicListDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mTchrExplainPicListDialog.do_finish();
				if (mTchrExplainPicListDialog.isContinue()) {
					if (mSelectPictureGroupAdapter != null)
						mSelectPictureGroupAdapter.clearExplainPicList();
				} else {
					if (self != null) {
						if (self.isShowing()) {
							do_finish();
							self.dismiss();
						}
					}
				}
				mIsExplain = false;
				mIsExplainWhiteBoard=false;
			}
		});
		mIsExplain = true;
		mIsDismiss = true;
		mIsExplainWhiteBoard=true;
		mStopReceive=true;
		if(mSelectPictureGroupAdapter!=null){
			mSelectPictureGroupAdapter.dismissProgressDialog();
			mSelectPictureGroupAdapter.dismissShowPicFullScreenDialog();
		}
		if(mConfirmDialog!=null&&mConfirmDialog.isShowing())
			mConfirmDialog.dismiss();
		if(mShowPicFullScreenDialog!=null&&mShowPicFullScreenDialog.isShowing())
			mShowPicFullScreenDialog.dismiss();
		if(mShowAnsrPicFullScreenDialog!=null&&mShowAnsrPicFullScreenDialog.isShowing())
			mShowAnsrPicFullScreenDialog.dismiss();
		if(mChosStuDialog!=null&&mChosStuDialog.isShowing())
			mChosStuDialog.dismiss();
		mTchrExplainPicListDialog.show();
		mLlProgress.setVisibility(View.GONE);
		mStart.setVisibility(View.GONE);
		setSelectNumText(0);
		mSelectAll.setChecked(false);
		mSelectPictureGroupAdapter.setSelectAll(false);
	}

	@Override
	public void onBackPressed() {
		mConfirmDialog = new BaseDialog(mContext, R.style.InteractiveModeDialog, ViewGroup.LayoutParams.WRAP_CONTENT);
		mConfirmDialog.setContentView(R.layout.dialog_alert);
		mConfirmDialog.setCanceledOnTouchOutside(false);
		Window window = mConfirmDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
		mConfirmDialog.show();
		TextView tvAlert = window.findViewById(R.id.tv_alert);
		tvAlert.setText(R.string.dv_exit);
		Button btnConfirm = window.findViewById(R.id.btn_confirm);
		btnConfirm.setText(R.string.dv_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, confirm does nothing and the confirm dialog stays open.
				if (!InteractUtils.isInteractOnline(mContext)) return;
				// Shared-picture modes send notice 6 with close set unless an explain is running,
				// then the end-share command that matches the type.
				if (mType==95||mType==94){
					if(!isExplain()) {
						TeacherNoticeStudent mTeacherNoticeStudent6 = new TeacherNoticeStudent(6);
						mTeacherNoticeStudent6.setClose(true);
						String cmdByNoticeStudent6 = new JsonUtils().parse(mTeacherNoticeStudent6);
						ServiceUtils.publish(cmdByNoticeStudent6, "class_topic");
						ServiceUtils.publish(cmdByNoticeStudent6, "whiteboard_gettopic");
					}
					if (mType==95){
						FuncEndTchrSharePic funcEndTchrSharePic=new FuncEndTchrSharePic();
						String json=new JsonUtils().parse(funcEndTchrSharePic);
						ServiceUtils.publish(json,"whiteboard_gettopic");
					}else if(mType==94){
						FuncEndStuSharePic funcEndStuSharePic=new FuncEndStuSharePic();
						String json=new JsonUtils().parse(funcEndStuSharePic);
						ServiceUtils.publish(json,"whiteboard_gettopic");
					}
				}else if (mType==1||mType==3||mType==2){
					// Notices are skipped when the whiteboard has already closed this dialog, and
					// FunctionEndQuestion is sent in every case.
					if (!mWhiteBoardClose) {
						TeacherNoticeStudent mTeacherNoticeStudent6 = new TeacherNoticeStudent(6);
						TeacherNoticeStudent mTeacherNoticeStudent7 = new TeacherNoticeStudent(7);
						if(!isExplain()) {
							String cmdByNoticeStudent6 = new JsonUtils().parse(mTeacherNoticeStudent6);
							ServiceUtils.publish(cmdByNoticeStudent6, "class_topic");
							String cmdByNoticeStudent7 = new JsonUtils().parse(mTeacherNoticeStudent7);
							ServiceUtils.publish(cmdByNoticeStudent7, "class_topic");
						}
						if(!isExplainWhiteBoard()) {
							// setClose is called after the class-topic copy was turned into JSON,
							// so only the whiteboard copy carries the close flag.
							mTeacherNoticeStudent6.setClose(true);
							String cmdByNoticeStudent6 = new JsonUtils().parse(mTeacherNoticeStudent6);
							ServiceUtils.publish(cmdByNoticeStudent6, "whiteboard_gettopic");
							String cmdByNoticeStudent7 = new JsonUtils().parse(mTeacherNoticeStudent7);
							ServiceUtils.publish(cmdByNoticeStudent7, "whiteboard_gettopic");
						}
					}
					FunctionEndQuestion functionEndQuestion = new FunctionEndQuestion(mQuestionFunction);
					String cmdByEndQuestion = new JsonUtils().parse(functionEndQuestion);
					ServiceUtils.publish(cmdByEndQuestion, "whiteboard_gettopic");
					mIsSlefQuestion=false;
				}
				dismiss();
				mConfirmDialog.dismiss();
			}
		});
		Button btnCancel = window.findViewById(R.id.btn_cancel);
		btnCancel.setText(R.string.dv_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
			}
		});
	}

	/**
	 * Shows mCaptureBmp, which the show-question click decodes right before this call.
	 */
	private void ShowFullScreenDialog() {
		mShowPicFullScreenDialog = new ShowPicFullScreenDialog(mContext, R.style.Dialog_FS, mCaptureBmp);
		mShowPicFullScreenDialog.showFull();
	}

	/**
	 * Runs the first tick at once on the current thread's looper, then every 200 ms while random
	 * picking is on, refetching the group list each tick. Example: 4 students and ticks 1, 2, 3,
	 * 4, 5 show indexes 1, 2, 3, 0, 1.
	 */
	private void randomStu(final TextView tvStuName) {
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				if (!mIsDismiss) {
					if (mRandomStart) {
						//非群组
						if (!GroupUtils.isGroupSend(mIsGroupSend)) {
							if (GlobalConfig.sApplication.getStudentList().size() > 0) {
								mRandomTimer++;
								mRandomStuIndex = mRandomTimer % GlobalConfig.sApplication.getStudentList().size();
								mRandomStu = GlobalConfig.sApplication.getStudentList().get(mRandomStuIndex);
								tvStuName.setText(mRandomStu.getName());
								handler.postDelayed(this, 200);
							} else {
								mRandomTimer++;
								tvStuName.setText("");
								handler.postDelayed(this, 200);
							}
						}else{ // 群组模式
							List<ResponseLoginStu> mGroupStuList = GroupUtils.getSelectedGroupOnlineStuListByGroupIdList(mContext, mSendGroupList);
							if (mGroupStuList != null && !mGroupStuList.isEmpty()) {
								mRandomTimer++;
								mRandomStuIndex = mRandomTimer % mGroupStuList.size();
								mRandomStu = mGroupStuList.get(mRandomStuIndex);
								tvStuName.setText(mRandomStu.getName());
								handler.postDelayed(this, 200);
							} else {
								mRandomTimer++;
								tvStuName.setText("");
								handler.postDelayed(this, 200);
							}
						}
					} else {
						if (!mIsWhiteBoard) {
							boolean isEmpty = true;
							if (!GroupUtils.isGroupSend(mIsGroupSend)) {
								if (GlobalConfig.sApplication.getStudentList().size() > 0) {
									isEmpty = false;
								}
							}else{ // 群组模式下
								List<ResponseLoginStu> mGroupStuList = GroupUtils.getSelectedGroupOnlineStuListByGroupIdList(mContext, mSendGroupList);
								if (mGroupStuList != null && !mGroupStuList.isEmpty()) {
									isEmpty = false;
								}
							}
							if (!isEmpty) {
								FunctionAnsrByRandom functionAnsrByRandom = new FunctionAnsrByRandom(mQuestionFunction, mRandomStu.getUser(), mRandomStu.getName());
								functionAnsrByRandom.setRestore_flag(GroupUtils.addGroupSendRestoreFlag(functionAnsrByRandom.getRestore_flag(), mIsGroupSend, mSendGroupList));//修改复原使用
								String cmdByAnsrByRandom =new JsonUtils().parse(functionAnsrByRandom);
								GroupUtils.checkIsGroupAndSend(mIsGroupSend, mSendGroupList, cmdByAnsrByRandom);
								ServiceUtils.publish(cmdByAnsrByRandom, "whiteboard_gettopic");
							}
						}
					}
				}
			}
		});
	}
	/**
	 * Safe to call before onCreate because of the null check.
	 */
	public void releaseWebView(){
		if(mQuizWebViewLayout!=null)
			mQuizWebViewLayout.release();
	}

	/**
	 * 是否正在讲评
	 */
	public boolean isExplain() {
		return mIsExplain;
	}

	public boolean isExplainWhiteBoard() {
		return mIsExplainWhiteBoard;
	}

	/**
	 * true makes the random loop stop at its next tick.
	 */
	public void setDismiss(boolean dismiss) {
		mIsDismiss = dismiss;
	}

	/**
	 * Closes every child dialog this class may have opened, unregisters from EventBus, releases
	 * the web view and cancels the adapter's downloads and its registration.
	 */
	public void do_finish() {
		if (mSelectPictureGroupAdapter != null) {
			mSelectPictureGroupAdapter.dismissProgressDialog();
			mSelectPictureGroupAdapter.dismissShowPicFullScreenDialog();
			mSelectPictureGroupAdapter.dismissGalleryDialog();
		}
		if(mConfirmDialog!=null&&mConfirmDialog.isShowing())mConfirmDialog.dismiss();
		if(mShowPicFullScreenDialog!=null&&mShowPicFullScreenDialog.isShowing())mShowPicFullScreenDialog.dismiss();
		if(mShowAnsrPicFullScreenDialog!=null&&mShowAnsrPicFullScreenDialog.isShowing())mShowAnsrPicFullScreenDialog.dismiss();
		if(assessCommentsDialog!=null&&assessCommentsDialog.isShowing())assessCommentsDialog.dismiss();
		if(showUnansweredDialog!=null&&showUnansweredDialog.isShowing())showUnansweredDialog.dismiss();
		unRegister();
		releaseWebView();
		if(mSelectPictureGroupAdapter!=null){
			mSelectPictureGroupAdapter.cancleDownload();
			mSelectPictureGroupAdapter.unRegister();
		}
		if(mChosStuDialog!=null&&mChosStuDialog.isShowing())mChosStuDialog.dismiss();

	}
	//通知老师收到图片
	public void onEventMainThread(FunctionSharePicStu functionSharePicStu) {
		if(mStopReceive){
			String name = functionSharePicStu.getName();
			if(name!=null){
				JLogUtils.d(name+"的图片由于已经开始讲解, 拒绝接收");
			}
		}else if (!functionSharePicStu.isMultiPic()){
			//非连拍情况下，抢答和随机模式不接收
			if (mType!=2&&mType!=3){
				if(mType==1){
					mSelectPictureGroupAdapter.receiveStuPic(functionSharePicStu);
					removeFromUnAnsr(functionSharePicStu);
				}else {
					mSelectPictureGroupAdapter.receiveStuPic(functionSharePicStu);
					removeFromUnAnsr(functionSharePicStu);
				}
			}
		}else{
			//连拍情况下
			mSelectPictureGroupAdapter.receiveStuPic(functionSharePicStu);
			removeFromUnAnsr(functionSharePicStu);
		}
	}

	/**
	 * Matches names ignoring case and steps the index back after each removal so the next entry is
	 * not skipped. Example: [A, B] and a picture from "b" gives [A], answered 1. A repeated name
	 * is counted once per entry, and a second picture from the same student changes nothing.
	 */
	private void removeFromUnAnsr(FunctionSharePicStu functionSharePicStu){
		if(mUnAnsrStuNameList!=null){
			for(int i=0;i<mUnAnsrStuNameList.size();i++){
				if(mUnAnsrStuNameList.get(i).equalsIgnoreCase(functionSharePicStu.getName())){
					mUnAnsrStuNameList.remove(i);
					i--;
					mAnsrNum++;
					mTvUnAnsr.setText(mContext.getString(R.string.un_answer_stu_num,mUnAnsrStuNameList.size()));
					mTvAnsred.setText(mContext.getString(R.string.answered_stu_num,mAnsrNum));
					// When the last name goes the whole panel is hidden; otherwise the grid
					// adapter is given the shrunk list.
					if(mUnAnsrStuNameList.isEmpty()){
						mLlUnAnsr.setVisibility(View.GONE);
					}else{
						if(mUnAnsrStuAdapter!=null) {
							mUnAnsrStuAdapter.setData(mUnAnsrStuNameList);
							mUnAnsrStuAdapter.notifyDataSetChanged();
						}
					}
					if (showUnansweredDialog!=null)
						showUnansweredDialog.notifyDataSetChanged(functionSharePicStu.getName());
				}
			}
		}
	}

	//抢答或随机作答时收到学生的作答
	public void onEventMainThread(FunctionNotifyStuAnsrTimeSpan functionNotifyStuAnsrTimeSpan) {
		switch (mType) {
			case 2:                            //抢答模式
				if (!mIsGrabOver) {
					updateGrabAndRandomUI(functionNotifyStuAnsrTimeSpan);
					mIsGrabOver = true;				
					mStart.setText(R.string.dialog_stu_ansr_race_readyrace);
					mStart.setChecked(false);
				}
				break;
			case 3:							//随机作答模式
				if(!mRandomStart){
					updateGrabAndRandomUI(functionNotifyStuAnsrTimeSpan);
				}
				break;
		}
	}

	/**
	 * 更新随机或者抢答界面
	 * @param ansrTimeSpan
	 */
	private void updateGrabAndRandomUI(FunctionNotifyStuAnsrTimeSpan ansrTimeSpan) {
		String name = ansrTimeSpan.getStudentName();
		double time = ansrTimeSpan.getResponseTime(); //回答时间
		switchNameLayout(true);
		mTvCurrAnsrName.setText(name);
		mTvCurrAnsrTime.setText(time+"s");
		mIvCurrAnsr.setVisibility(View.VISIBLE);
		mTvCurrAnsrEmpty.setVisibility(View.GONE);
		String imageBase64 = ansrTimeSpan.getBitmapString();
		PictureString picture = new PictureString();
		picture.setPicName(ansrTimeSpan.getPicName());
		picture.setBitmapString(imageBase64);
		mCurrPicture = picture;
		String picurl= GlobalConfig.Http.sDownloadHttpPath + ansrTimeSpan.getPicName();
		Glide.with(mContext).load(picurl).into(mIvCurrAnsr);
		mTvCurrAnsr.setText(name);
	}

	/**
	 * Only grab and random modes react: a successful download with code 102 is decoded and shown;
	 * other successful codes are ignored; any failure closes the progress dialog and shows an
	 * error toast.
	 */
	public void onEventMainThread(FileDownloadCommonModel event) {
		if (mType==2||mType==3) {
			if (event.isDownloadSucceed()) {
				if(event.getCode() == 102) {
					mBmFullScreen = BitmapUtils.getNormDirecPic(FileUtils.getDownloadDir() + event.getFileName(), mWidth, mHeight);
					if (!GlobalConfig.sIsHideInteract) showAnsrFullScreenDialog();
					dismissProgressDialog();
					return;
				}
			} else {
				dismissProgressDialog();
				DialogToastUtil.showDialogToast(mContext,mContext.getString(R.string.pic_download_error));
				return;
			}
		}
	}
	private void showAnsrFullScreenDialog() {
		mShowAnsrPicFullScreenDialog = new ShowPicFullScreenDialog(mContext, R.style.Dialog_FS, mBmFullScreen);
		mShowAnsrPicFullScreenDialog.showFull();
	}

	/**
	 * In hide mode each closed progress dialog also lowers the DialogUtils hidden count.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			if (GlobalConfig.sIsHideInteract) DialogUtils.getInstance().mHideNum--;
		}
	}

	/**
	 * Checking registration first lets this be called more than once, for example by do_finish and
	 * by a caller.
	 */
	public void unRegister() {
		if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
	}

	//授课老师通知结束讲评
	public void onEventMainThread(TeacherNoticeStudent teacherNoticeStudent) {
		if (!GlobalConfig.sIsHideInteract) {
			List<BaseDialog> showList = DialogUtils.getInstance().getShowList();
			if (showList != null && !showList.isEmpty()) {
				for (BaseDialog baseDialog : showList)
					if (baseDialog instanceof TchrExplainPicListDialog) {
						if (baseDialog.isShowing()) {
							TchrExplainPicListDialog tchrExplainPicListDialog = (TchrExplainPicListDialog) baseDialog;
							tchrExplainPicListDialog.setmIsContinue(!teacherNoticeStudent.isClose());
							tchrExplainPicListDialog.do_finish();
							baseDialog.dismiss();
						}
					}
			}
		} else {
			List<BaseDialog> hideList = DialogUtils.getInstance().getHideList();
			if (hideList != null && !hideList.isEmpty()) {
				for (BaseDialog baseDialog : hideList)
					if (baseDialog instanceof TchrExplainPicListDialog) {
						TchrExplainPicListDialog tchrExplainPicListDialog = (TchrExplainPicListDialog) baseDialog;
						tchrExplainPicListDialog.setmIsContinue(!teacherNoticeStudent.isClose());
						tchrExplainPicListDialog.do_finish();
						baseDialog.dismiss();
						DialogUtils.getInstance().mHideNum--;
					}
			}

		}
		if(teacherNoticeStudent.isClose()&&isShowing()){
			mWhiteBoardClose=true;
			dismiss();
		}
	}
	//随机开始
	public void onEventMainThread(FunctionReadyToAnswer functionReadyToAnswer) {
		boolean isEmpty = true;
		if (GlobalConfig.sApplication.getStudentList() != null && GlobalConfig.sApplication.getStudentList().size() > 0) {
			isEmpty = false;
		}
		if (!isEmpty) {
			switchNameLayout(false);
			mStart.setChecked(true);
			mStart.setText(R.string.dialog_stu_ansr_stopran);
			mRandomStart =true;//开始随机
			mIvCurrAnsr.setVisibility(View.GONE);
			mTvCurrAnsrEmpty.setVisibility(View.VISIBLE);
			randomStu(mTvCurrAnsr);
		} else {
			DialogToastUtil.showDialogToast(mContext,R.string.tip_no_student);
		}
	}

	//随机结束
	public void onEventMainThread(final FunctionAnsrByRandom functionAnsrByRandom) {
		mStart.setChecked(false);
		mStart.setText(R.string.dialog_stu_ansr_startran);
		mIsWhiteBoard = true;
		mRandomStart =false;//结束随机
		switchNameLayout(false);
		mTvCurrAnsr.setText(functionAnsrByRandom.getName());
	}

	//抢答开始
	public void onEventMainThread(FunctionAnsrByGrab functionAnsrByGrab) {
		mStart.setText(R.string.dialog_stu_ansr_race_stoprace);
		mStart.setChecked(true);
		switchNameLayout(false);
		mTvCurrAnsr.setText(R.string.dialog_stu_ansr_race_race_doing);
		mIvCurrAnsr.setVisibility(View.GONE);
		mTvCurrAnsrEmpty.setVisibility(View.VISIBLE);
		mIsGrabOver = false;
	}

	//抢答结束
	public void onEventMainThread(FunctionEndGrab functionEndGrab) {
		mStart.setChecked(false);
		mStart.setText(R.string.dialog_stu_ansr_race_readyrace);
		switchNameLayout(false);
		mTvCurrAnsr.setText(R.string.dialog_stu_ansr_race_race_end);
		mIsGrabOver = true;
	}

	/**
	 * 收齐回调
	 * @param functionSharePicturesUploaded
	 */
	public void onEventMainThread(FunctionSharePicturesUploaded functionSharePicturesUploaded){
		try {
			boolean isNeedAppend = false;
			for (PictureString picture:mPictures) {
				if (functionSharePicturesUploaded.getPicPath().contains(picture.getPicName())) {
					isNeedAppend = true;
					break;
				}
			}

			if (isNeedAppend) {
				mShareUploadedCount++;
				if (mShareUploadedCount == mPictures.size()) {
					// 需要拼接，并且上传数等于图片数量
					FunctionAppendSharePicturesInfo functionAppendSharePicturesInfo = new FunctionAppendSharePicturesInfo(mPictures,mIsGroupSend,mSendGroupList);
					String json = new JsonUtils().parse(functionAppendSharePicturesInfo);
					ServiceUtils.publish(json, "whiteboard_gettopic");
					mShareUploadedCount = 0;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void recycleBitmapCaches(int fromPosition, int toPosition) {

	}

	/**
	 * Example: 3 with code 4 or 15 reads as 3 answers selected; with any other code it reads as 3
	 * pictures selected.
	 */
	private void setSelectNumText(int selectNum) {
		if (mCode == 4 || mCode == 15)
			mSelectNum.setText("已选择" + selectNum + "个答题");
		else
			mSelectNum.setText("已选择" + selectNum + "张图片");
	}

	public void onEventMainThread(FunctionNotifySubComAnsrNum ansrNum) {
	}
}
