/*
 * Shows a full-screen dialog in which a student answers a quiz: question content is rendered in a
 * web view and the answer is sent through ServiceUtils.publish. Mode mSubject 1 is
 * single-question, with question types for normal, grab and random answering, and sends one option
 * string taken from page index 0. Mode 3 is multi-question and gathers per-page objective options
 * and subjective upload results into a StuCommonMultiAnswerModel. Pages, option clicks and uploads
 * write into two SparseArrays keyed by page index, and handleAnswer must run before submitAnswer
 * to turn them into mChooseAnswer and the model's answer list. Events arrive through EventBus
 * onEventMainThread handlers that open, lock, restore or end answering; the dialog subscribes in
 * onCreate and unsubscribes in do_finish or when the question ends.
 */
package com.cyvivo.interaction.quiz;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.model.FunctionAnsrByGrab;
import com.cyvivo.interaction.model.FunctionAnsrByRandom;
import com.cyvivo.interaction.model.FunctionAnsrStu;
import com.cyvivo.interaction.model.FunctionAnsrStuGrabbed;
import com.cyvivo.interaction.model.FunctionAnsrStuRandomed;
import com.cyvivo.interaction.model.FunctionAnswerSubjectResp;
import com.cyvivo.interaction.model.FunctionAutoTestCmd;
import com.cyvivo.interaction.model.FunctionEndCommonAnswer;
import com.cyvivo.interaction.model.FunctionEndGrab;
import com.cyvivo.interaction.model.FunctionEndQuestion;
import com.cyvivo.interaction.model.FunctionQuestion;
import com.cyvivo.interaction.model.FunctionQuizMultiTakePhoto;
import com.cyvivo.interaction.model.FunctionReadyToAnswer;
import com.cyvivo.interaction.model.QuizQueLoadModel;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.ui.TextViewPlus;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.OnSameRepeatClickListener;
import com.cyvivo.interaction.util.ServiceUtils;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sourceforge.opencamera.OpenCameraMainActivity;

/**
 * Function:答题界面
 */

public class QuizStuAnswerDialog extends BaseDialog implements QuizTurnPageInterface{

    /**
     * Renders the question content, reports option clicks and the end of JS loading, and can be
     * reset or locked against further input.
     */
    private QuizWebViewLayout mQuizWebViewLayout;
    /**
     * Page switcher shown only in multi-question mode; it calls turnToPointPage with the chosen
     * page index.
     */
    private QuizChangePagerView mPagerView;
    private TextView mTitleView;
    /**
     * Tip line that shows the waiting, grab, random, submitted and ended states.
     */
    private TextView mAskTipView;
    /**
     * Send button whose enabled state also acts as the "may still answer" flag: onJsLoaded, the
     * forced-submit path and the grab and random events read or set it.
     */
    private TextViewPlus mCheckSend;
    /**
     * Question type inside single mode: 1, 2 and 3 choose the title and whether sending starts
     * enabled; types 2 and 3 wait for grab or random events.
     */
    private int mQuestionType;
    /**
     * Answering mode: 1 is single question and 3 is multi-question; initEvent also sends mode 2
     * directly, while initView shows an unknown-type toast for any value other than 1 or 3.
     */
    private int mSubject;
    private String mQueContent;
    private Context mContext;
    /**
     * Page count in multi mode, used to size the pager and to pre-fill one empty objective answer
     * per page.
     */
    private int mMultipleNum;
    /**
     * Answer text built by handleAnswer and sent by submitAnswer outside multi mode; it starts
     * empty so the empty check works before any choice is made.
     */
    private String mChooseAnswer = "";

    /**
     * Opens the subjective answering dialog; it is visible only on subjective pages.
     */
    private TextViewPlus mAnswerSubject;
    /**
     * Kept so the forced end, the return from photo capture and do_finish can reach the subjective
     * dialog that is currently open.
     */
    private SubjectAnswerDialog mSubjectAnswerDialog;

    /**
     * Kept so the forced end and do_finish can dismiss a pending confirmation.
     */
    private AlertSubmitDialog mAlertSubmitDialog;

    /**
     * Multi-mode payload; its answer list is the same object as mAnswersBeanList, so clearing and
     * refilling that list also updates the payload.
     */
    private StuCommonMultiAnswerModel mStuCommonMultiAnswerModel;
    private List<StuCommonMultiAnswerModel.StuAnswer> mAnswersBeanList;
    /**
     * Objective answers by page index, filled by option clicks and restored from received answer
     * events.
     */
    private SparseArray<String> mTempObjectAnswerMap;
    /**
     * Subjective upload results by page index, filled by FunctionAnswerSubjectResp and by restored
     * answers.
     */
    private SparseArray<StuCommonMultiAnswerModel.StuAnswerBean> mTempSubjectAnswerMap;

    private int mCurrentIndex; //当前在第几道题，从0开始
    /**
     * Only the multi-question constructor sets it, and submitAnswer reads it through getAnswerTime
     * only in multi mode.
     */
    private long startTime = 0; //做题起始时间
    /**
     * Null in single mode, which makes isSubject false everywhere; handleAnswer loops over its
     * size, not over mMultipleNum.
     */
    private List<FunctionQuestion.QuestionInfo> mQuestionInfoList;

    /**
     * Makes the restore in the JS-loaded listener run only for the first page load.
     */
    private boolean isJustLoaded = true;

    /**
     * 独立出题(单选题/抢答题)的构造函数
     * @param context
     * @param theme
     * @param questionType 题型
     * @param subjectType 出题模式
     * @param queContent 题文
     * @param multipleNum 多题数目
     */
    public QuizStuAnswerDialog(Context context, int theme, int questionType, int subjectType, String queContent, int multipleNum) {
        // show() at the end triggers onCreate on first display, so every field the views read must
        // be set before that call.
        super(context, theme, 4);
        mContext = context;
        mSubject = subjectType;
        mQuestionType = questionType;
        mMultipleNum = multipleNum;
        mQueContent = queContent;

        mTempObjectAnswerMap = new SparseArray<>();
        mTempSubjectAnswerMap = new SparseArray<>();
        show();
    }

    /**
     * 非独立出题(多题、统计)构造函数
     * @param context
     * @param theme
     * @param questionType 题型
     * @param subjectType 出题模式
     * @param queContent 题文
     * @param multipleNum 多题数目
     * @param questioninfo 题目细节
     */
    public QuizStuAnswerDialog(Context context, int theme, int questionType, int subjectType, String queContent, int multipleNum, List<FunctionQuestion.QuestionInfo> questioninfo) {
        // genStuMultiAnswer and setStartTime run before show() so the payload exists and the
        // answer timer starts when the dialog appears.
        super(context, theme, 4);
        mContext = context;
        mSubject = subjectType;
        mQuestionType = questionType;
        mMultipleNum = multipleNum;
        mQueContent = queContent;
        mQuestionInfoList = questioninfo;

        mTempObjectAnswerMap = new SparseArray<>();
        mTempSubjectAnswerMap = new SparseArray<>();
        genStuMultiAnswer();
        setStartTime();
        show();
    }

    private void setStartTime(){
        startTime = System.currentTimeMillis();
    }

    /**
     * Whole seconds since startTime, truncated: a start of 10000 ms and a current time of 73500 ms
     * give 63500 / 1000 = 63.
     */
    private int getAnswerTime(){
        int nTime;
        long currentTime = System.currentTimeMillis();
        nTime = (int) ((currentTime - startTime) / 1000);
        return nTime;
    }

    /**
     * Creates the multi-mode payload, attaches the shared answer list and fills the student and
     * class ids from MMKVUtils user info; if reading that info throws, the three fields are set to
     * empty strings and only a log line records it.
     */
    private void genStuMultiAnswer(){
        try {
            mAnswersBeanList = new ArrayList<>();
            mStuCommonMultiAnswerModel = new StuCommonMultiAnswerModel();
            mStuCommonMultiAnswerModel.setStu_answers(mAnswersBeanList);
            UserInfoResult userInfoResult = MMKVUtils.getUserInfo();
            mStuCommonMultiAnswerModel.setStudent_id(userInfoResult.getBaseUserId());
            mStuCommonMultiAnswerModel.setClass_id(userInfoResult.getClassId());
            mStuCommonMultiAnswerModel.setClass_name(userInfoResult.getClassName());
        } catch (Exception e) {
            e.printStackTrace();
            mStuCommonMultiAnswerModel.setStudent_id("");
            mStuCommonMultiAnswerModel.setClass_id("");
            mStuCommonMultiAnswerModel.setClass_name("");
            JLogUtils.d("用户信息出错，统计答案可能出现问题");
        }
    }

    /**
     * Sets the layout, turns on the global subjective photo permission, subscribes to EventBus,
     * then builds the views, the web view listeners and the click handlers in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quiz_objective_student);
        //开启官方摄像头被允许
        GlobalConfig.S_CAN_COMMIT_SUBJECT_PHOTO = true;
        //注册事件监听
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because the handlers must be subscribed once; greenrobot EventBus raises an
            // error when the same subscriber is registered twice.
            EventBus.getDefault().register(this);
        }
        // Touches outside cannot close the dialog and the back key is swallowed further down, so
        // it closes only through events or explicit calls.
        setCanceledOnTouchOutside(false);
        WindowUtils.setDialogFullScreenWindow(this);
        // initView must run before initWebView and initEvent, because both use the views it looks
        // up.
        initView();
        initWebView();
        initEvent();
    }

    private void initView() {
        mQuizWebViewLayout = findViewById(R.id.web_view_core);
        mPagerView = findViewById(R.id.quiz_change_view);
        mTitleView = findViewById(R.id.tv_quiz_top);
        mAskTipView = findViewById(R.id.tv_ask_tip);
        mCheckSend = findViewById(R.id.cb_quiz_send);
        mAnswerSubject = findViewById(R.id.cb_quiz_answer_subject);

        //是否为主观题
        mAnswerSubject.setVisibility(isSubject(0) ? View.VISIBLE : View.GONE);
        // Loads the full question content once, starting at page mCurrentIndex, which is 0 here;
        // later page changes go through changePageIndex and do not reload it.
        QuizQueLoadModel queModel = new QuizQueLoadModel(mQueContent, mCurrentIndex, "");
        mQuizWebViewLayout.loadUrl(queModel);

        // In mode 1, type 1 enables sending at once, while types 2 and 3 start disabled until a
        // grab-start or random-pick event enables it; mode 3 shows the pager and sends through a
        // confirmation step.
        switch (mSubject) {
            case 1:
                switch (mQuestionType) {
                    case 1:
                        mTitleView.setText(mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text1));
                        mAskTipView.setVisibility(View.GONE);
                        mCheckSend.setEnabled(true);
                        break;
                    case 2:
                        mTitleView.setText(mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text2));
                        mAskTipView.setText(R.string.backgroundService_readyto_answer);
                        mCheckSend.setEnabled(false);
                        break;
                    case 3:
                        mTitleView.setText(mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text3));
                        mAskTipView.setText(R.string.backgroundService_readyto_bechosen);
                        mCheckSend.setEnabled(false);
                        break;
                }
                break;
            case 3:
                //多题模式
                mTitleView.setText(R.string.quiz_multiple_questions);
                mPagerView.setVisibility(View.VISIBLE);
                mPagerView.setPageInterface(this);
                mPagerView.setMultipleNum(mMultipleNum);
                mAskTipView.setVisibility(View.GONE);
                mCheckSend.setEnabled(true);
                mCheckSend.setText(mContext.getString(R.string.quiz_multi_answer_student_send));
                break;
            default:
                DialogToastUtil.showDialogToast(mContext, R.string.quiz_unknown_question_type);
                break;
        }
    }

    /**
     * 翻页回调
     * @param index 题号
     */
    @Override
    public void turnToPointPage(int index) {
        //获取当前页答案
        String saved = "";
        // Scans for the entry whose key equals index; a missing or null entry leaves saved empty.
        // With {0:"A",1:"",2:"C"} and index 2, saved becomes "C".
        for (int i = 0; i < mTempObjectAnswerMap.size(); i++) {
            int tempIndex = mTempObjectAnswerMap.keyAt(i);
            String answer = mTempObjectAnswerMap.valueAt(i);
            if (tempIndex == index) {
                saved = answer == null ? "" : answer;
            }
        }
        // mCurrentIndex must change before any later option click, because the click listener
        // stores the option under it.
        mCurrentIndex = index;
        mQuizWebViewLayout.changePageIndex(index, saved);

        //是否为主观题并从数据层回复已存储答案
        mAnswerSubject.setVisibility(isSubject(index) ? View.VISIBLE : View.GONE);
        // The button label depends on whether this page already has an uploaded subjective answer.
        if (mAnswerSubject.getVisibility() == View.VISIBLE) {
            setSubjectAnsrBtnStatus();
        }
    }

    private void initWebView(){
        // Pre-fills keys 0 to mMultipleNum-1 with empty strings so every page has an entry: with 3
        // pages the map becomes {0:"",1:"",2:""}.
        if (mSubject == 3) {
            for (int i = 0; i < mMultipleNum; i++) {
                mTempObjectAnswerMap.put(i, "");
            }
        }
        // Each click replaces the stored option of the page currently shown.
        mQuizWebViewLayout.setOnClickOptionListener(new OnClickOptionListener() {
            @Override
            public void onClick(String option) {
                mTempObjectAnswerMap.put(mCurrentIndex, option);
            }
        });
        //js注入加载结束后加载已经选择的选项
        mQuizWebViewLayout.setOnJsLoadedListener(new OnJsLoadedListener() {
            @Override
            public void onJsLoaded() {
                // Runs once, after the first JS injection: if page 0 already holds a non-empty
                // answer, for example one restored by the FunctionAnsrStu handler before loading
                // finished, turnToPointPage(0) pushes it back into the page.
                if (isJustLoaded) {
                    if (mTempObjectAnswerMap != null) {
                        for (int i = 0; i < mTempObjectAnswerMap.size(); i++) {
                            int pageIndex = mTempObjectAnswerMap.keyAt(i);
                            String answer = mTempObjectAnswerMap.valueAt(i);
                            if (pageIndex == 0) {
                                if (answer != null && !answer.equals("")) {
                                    turnToPointPage(pageIndex);
                                    JLogUtils.d("通过RESTORE恢复窗口，还原之前选项");
                                }
                            }
                        }
                    }
                    // Cleared before the lock check so later page loads skip both the restore and
                    // the lock.
                    isJustLoaded = false;
                    //若不允许编辑，锁定已经回复的答案
                    if (!mCheckSend.isEnabled()) {
                        // A disabled send button at this point means answering is not open yet or
                        // has already closed, so the shown options become read-only.
                        mQuizWebViewLayout.lockQuestionAnswer();
                    }
                }
            }
        });
    }

    private void initEvent(){
        mCheckSend.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                // Nothing is prepared or sent while InteractUtils reports the interaction as
                // offline.
                if (!InteractUtils.isInteractOnline(mContext)) {
                    return;
                }
                // handleAnswer runs first so the empty check and the send below see a freshly
                // built answer.
                handleAnswer();
                // Outside multi mode an empty answer only shows a choose-an-answer toast; modes 1
                // and 2 then send at once, and mode 3, even when empty, goes to the confirmation
                // dialog, as does any other mode with a non-empty answer.
                if (mSubject != 3 && mChooseAnswer.isEmpty()) {
                    DialogToastUtil.showDialogToast(mContext, R.string.backgroundService_choose_anwser);
                } else if (mSubject == 1) {
                    submitAnswer();
                } else if (mSubject == 2) {
                    submitAnswer();
                } else {
                    showAlertSubmitDialog();
                }
            }
        });
        mAnswerSubject.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                showSubjectAnswerDialog();
            }
        });
    }

    private void showAlertSubmitDialog(){
        // Submit sends the answer that handleAnswer built before the dialog opened and then closes
        // it; cancel only closes it.
        mAlertSubmitDialog = new AlertSubmitDialog(mContext) {
            @Override
            public void submit() {
                submitAnswer();
                dismiss();
            }

            @Override
            public void cancel() {
                dismiss();
            }
        };
    }

    /**
     * 处理答案（准备好答案，在发送是直接发送mChooseAnswer即可）
     */
    private void handleAnswer() {
        if (mSubject == 3) {//多题模式
            // Rebuilt from scratch on every call; because the list is shared with the payload,
            // this also resets the answers that submitAnswer will send.
            mAnswersBeanList.clear();
            StringBuilder sb = new StringBuilder();
            // Adds one entry per question in mQuestionInfoList, in order, each tagged with that
            // question's id.
            for (int answerSize = 0; answerSize < mQuestionInfoList.size(); answerSize++) {
                if (isSubject(answerSize)) {//主观题
                    String subject_img_url = "";//主观题图片地址
                    String resource_id_int = "";
                    String answer_id = "";
                    for (int i = 0; i < mTempSubjectAnswerMap.size(); i++) {
                        int key = mTempSubjectAnswerMap.keyAt(i);
                        StuCommonMultiAnswerModel.StuAnswerBean value = mTempSubjectAnswerMap.valueAt(i);
                        if (answerSize == key) {
                            subject_img_url = value.getFile_id();
                            resource_id_int = value.getResource_id_int();
                            answer_id = value.getResource_info_id();
                        }
                    }
                    // A subjective answer counts only when the file id, resource id and info id
                    // are all non-empty; otherwise an empty JSON object is sent for that question.
                    if (!"".equals(subject_img_url) && !"".equals(resource_id_int) && !"".equals(answer_id)) {
                        StuCommonMultiAnswerModel.StuAnswer stuAnswerBean = new StuCommonMultiAnswerModel.StuAnswer();
                        StuCommonMultiAnswerModel.StuAnswerBean data = new StuCommonMultiAnswerModel.StuAnswerBean();
                        data.setFile_id(subject_img_url);
                        data.setResource_id_int(resource_id_int);
                        data.setResource_info_id(answer_id);
                        stuAnswerBean.setStu_answer(data);
                        stuAnswerBean.setQuestion_id_char(mQuestionInfoList.get(answerSize).getQuestion_id_char());
                        mAnswersBeanList.add(stuAnswerBean);
                    } else {
                        StuCommonMultiAnswerModel.StuAnswer stuAnswerBean = new StuCommonMultiAnswerModel.StuAnswer();
                        stuAnswerBean.setQuestion_id_char(mQuestionInfoList.get(answerSize).getQuestion_id_char());
                        stuAnswerBean.setStu_answer(new JsonObject());
                        mAnswersBeanList.add(stuAnswerBean);
                    }
                    // Subjective questions add an empty slot to the comma list so later objective
                    // answers keep their positions: objective "A", then subjective, then objective
                    // "B" gives "A,,B".
                    if (answerSize == mQuestionInfoList.size() - 1) {
                        sb.append("");
                    } else {
                        sb.append("");
                        sb.append(",");
                    }
                } else {
                    String res = "";
                    // Takes the stored option for this page; a page with no entry sends an empty
                    // string.
                    for (int i = 0; i < mTempObjectAnswerMap.size(); i++) {
                        int key = mTempObjectAnswerMap.keyAt(i);
                        String value = mTempObjectAnswerMap.valueAt(i);
                        if (key == answerSize) {//取出该题已选的答案
                           res = value;
                        }
                    }
                    StuCommonMultiAnswerModel.StuAnswer stuAnswerBean = new StuCommonMultiAnswerModel.StuAnswer();
                    stuAnswerBean.setStu_answer(res);
                    stuAnswerBean.setQuestion_id_char(mQuestionInfoList.get(answerSize).getQuestion_id_char());
                    mAnswersBeanList.add(stuAnswerBean);
                    if (answerSize == mQuestionInfoList.size() - 1) {
                        sb.append(res);
                    } else {
                        sb.append(res);
                        sb.append(",");
                    }
                }
            }
            mChooseAnswer = sb.toString();//待发送答案
        } else {//非多题模式
            // Reset so a missing index-0 entry cannot leave an answer from an earlier call behind.
            mChooseAnswer = "";
            for (int i = 0; i < mTempObjectAnswerMap.size(); i++) {
                int key = mTempObjectAnswerMap.keyAt(i);
                String value = mTempObjectAnswerMap.valueAt(i);
                // Single mode reads only index 0. If there is no such key, mChooseAnswer stays
                // empty.
                if (key == 0) {
                    mChooseAnswer = value;
                }
            }
        }
    }

    //发送答案
    private void submitAnswer(){
        // The label shows a submitting state until the publish result is known.
        mCheckSend.setText(R.string.dialog_stu_submitting);
        // The user name and display name come from the application's student record, and the
        // student id comes from MMKVUtils user info.
        ResponseLoginStu stuInfo = InteractionApplication.sInstance.getStudent();
        String user = stuInfo.getUser();
        String name = stuInfo.getName();
        String studentId = MMKVUtils.getUserInfo().getBaseUserId();
        FunctionAnsrStu stuansr;
        if (mSubject == 3) {
            if (mStuCommonMultiAnswerModel != null) {
                // The answering time is stamped on the payload just before sending.
                mStuCommonMultiAnswerModel.setStu_time(getAnswerTime());
            }
            // Both branches address the message to "teacher," followed by the student's user, so
            // user s01 gives "teacher,s01".
            String teacherPath = "teacher,"+user;
            stuansr = new FunctionAnsrStu(
                    2, name,
                    mStuCommonMultiAnswerModel, user, teacherPath, user, studentId);
        } else {
            String teacherPath = "teacher,"+ user;
            stuansr = new FunctionAnsrStu(
                    2, name,
                    mChooseAnswer, user, teacherPath, user, studentId);
        }
        // Publishes the JSON form on the whiteboard_gettopic topic; only a true result locks the
        // page and disables both buttons, so after a failed send both buttons stay enabled and the
        // answer can be sent again.
        if (ServiceUtils.publish(new JsonUtils().parse(stuansr), "whiteboard_gettopic")) {
            mQuizWebViewLayout.lockQuestionAnswer();
            if (mSubject == 3) {
                mCheckSend.setText(R.string.quiz_multi_answer_student_sended);
            } else {
                mCheckSend.setText(R.string.tip_answer_committed);
                switch (mQuestionType) {
                    case 1:
                        mAskTipView.setText(R.string.tip_answer_committed);
                        break;
                    case 2:
                        mAskTipView.setText(R.string.tip_answer_committed);
                        break;
                    case 3:
                        mAskTipView.setText(R.string.tip_answer_committed);
                        break;
                }
            }
            mCheckSend.setEnabled(false);
            mAnswerSubject.setEnabled(false);
        } else {
            DialogToastUtil.showDialogToast(mContext, R.string.backgroundService_sendanws_failed);
        }
    }

    //判断当前页是否为主观题
    private boolean isSubject(int index) {
        // Subjective means qt_type 2; with no question list, as in single mode, every page counts
        // as objective. A non-empty list must contain index.
        return mQuestionInfoList != null && !mQuestionInfoList.isEmpty() && mQuestionInfoList.get(index).getQt_type() == 2;
    }

    //显示图片作答的界面
    private void showSubjectAnswerDialog() {
        // A new dialog is created on each open, bound to the current page index and the question
        // content.
        mSubjectAnswerDialog = new SubjectAnswerDialog(mContext, R.style.Dialog_FS_Draw, mCurrentIndex, mQueContent);
        WindowUtils.setDialogFullScreenWindow(mSubjectAnswerDialog);
        mSubjectAnswerDialog.show();
        mSubjectAnswerDialog.setSubmitBtnState(true);
        // On dismiss the child dialog is finished and this page's button label is refreshed, for
        // example to the re-answer label after an upload.
        mSubjectAnswerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mSubjectAnswerDialog.doFinish();
                setSubjectAnsrBtnStatus();
            }
        });
    }

    /**
     * Shows the re-answer label only when the current page has a stored bean with a non-empty
     * resource_id_int; a bean with empty ids, or no bean at all, gives the plain answer label.
     */
    private void setSubjectAnsrBtnStatus() {
        String text = "作答";
        for (int i = 0; i < mTempSubjectAnswerMap.size(); i++) {
            int key = mTempSubjectAnswerMap.keyAt(i);
            StuCommonMultiAnswerModel.StuAnswerBean value = mTempSubjectAnswerMap.valueAt(i);
            if (key == mCurrentIndex) {
                if (value.getResource_id_int() != null && !value.getResource_id_int().equals("")) {
                    text = "重新作答";
                }
                mAnswerSubject.setText(text);
                return;
            }
        }
        mAnswerSubject.setText("作答");
    }

    public void onEventMainThread(FunctionAnswerSubjectResp resp) {
        final int index = resp.getIndex();
        String file_id = resp.getFile_id();
        String resource_id_int = resp.getResource_id_int();
        String resource_info_id = resp.getResource_info_id();
        // The open subjective dialog is closed with a success toast only when both resource ids
        // are non-empty.
        if (resource_id_int != null && !resource_id_int.equals("") && resource_info_id != null && !resource_info_id.equals("")) {
            if (mSubjectAnswerDialog != null) {
                if (mSubjectAnswerDialog.isShowing()) {
                    JLogUtils.d("提交成功，界面关闭" + index);
                    mSubjectAnswerDialog.dismiss();
                    DialogToastUtil.showDialogToast(mContext, "提交成功");
                }
            }
        }
        // Stored for resp's page even when the ids are empty, replacing any earlier upload for
        // that page; handleAnswer later sends it only if all three ids are filled.
        StuCommonMultiAnswerModel.StuAnswerBean subjectAnswerBean = new StuCommonMultiAnswerModel.StuAnswerBean();
        subjectAnswerBean.setFile_id(file_id);
        subjectAnswerBean.setResource_id_int(resource_id_int);
        subjectAnswerBean.setResource_info_id(resource_info_id);
        mTempSubjectAnswerMap.put(index, subjectAnswerBean);
        setSubjectAnsrBtnStatus();
    }

    public void onEventMainThread(FunctionQuizMultiTakePhoto subjectTakePhoto) {
        // The dialog hides while a photo is being taken and returns afterwards; the subjective
        // dialog is shown again unless the upload succeeded or the commit ended.
        if (subjectTakePhoto.isStartTakePhoto()) {
            hide();
        } else {
            show();
            if (!subjectTakePhoto.isUploadSubjectSuccessed() && !subjectTakePhoto.isEndCommit()) {
                if (mSubjectAnswerDialog != null) {
                    mSubjectAnswerDialog.show();
                }
            }
        }
    }

    //结束竞答或抢答
    public void onEventMainThread(FunctionEndCommonAnswer function) {
        // Types 1 and 3 end answering at once and type 5 ends it after a forced submit; all other
        // types are ignored.
        int commonType = function.getCommon_type();
        switch (commonType) {
            case 1:
            case 3:
                doEndCommonAnswer();
                break;
            case 5:
                // The delayed work runs 500 ms later through a Handler bound to the calling
                // thread, which for onEventMainThread is the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //多题需要强制交卷,取消弹窗
                        if (mCheckSend.isEnabled()) {
                            // Runs only while sending is still enabled, so a sheet that was
                            // already sent is not sent again; it skips the online check and the
                            // confirmation of the send button.
                            handleAnswer();
                            submitAnswer();
                        }
                        // The pending confirmation and the subjective dialog are closed before
                        // answering ends, so neither can submit afterwards.
                        if (mAlertSubmitDialog != null) {
                            if (mAlertSubmitDialog.isShowing()) {
                                mAlertSubmitDialog.dismiss();
                            }
                        }
                        // The subjective dialog is closed before doEndCommonAnswer, so no photo
                        // answer stays open after the end.
                        closeSubAnswerDialog();
                        doEndCommonAnswer();
                    }
                }, 500);
                break;
            default:
                break;
        }
    }

    //抢答开始
    public void onEventMainThread(FunctionAnsrByGrab ansrByGrab) {
        // A new grab round clears earlier options, reopens sending and resets the page.
        mTempObjectAnswerMap.clear();
        mCheckSend.setEnabled(true);
        mCheckSend.setText(R.string.dialog_stuvote_btn_submit);
        mAskTipView.setText(R.string.dialog_start_grab);
        mQuizWebViewLayout.resetQuestionPage();
        DialogToastUtil.showDialogToast(mContext, R.string.dialog_start_grab);
    }

    //抢答抢到
    public void onEventMainThread(FunctionAnsrStuGrabbed ansrStuGrabbed) {
        // Compares the grabbing user with the logged-in student: the winner sees a success tip and
        // the others see the winner's name; the page is locked either way.
        if (ansrStuGrabbed.getUser().equals(InteractionApplication.sInstance.getStudent().getUser())) {
            mAskTipView.setText(R.string.dialog_stu_grab_successful);
            mCheckSend.setText(R.string.tip_answer_committed);
            mCheckSend.setEnabled(false);
        } else {
            mAskTipView.setText(ansrStuGrabbed.getName() + mContext.getResources().getString(R.string.grab_success));
            mCheckSend.setEnabled(false);
            mCheckSend.setText(R.string.submit);
        }
        mQuizWebViewLayout.lockQuestionAnswer();
    }

    //抢答结束
    public void onEventMainThread(FunctionEndGrab endGrab) {
        // Clears the options and disables sending, leaving the student waiting for the next round.
        mTempObjectAnswerMap.clear();
        mCheckSend.setEnabled(false);
        mAskTipView.setText(R.string.dialog_stuanswer_ready);
    }

    //等待被随机选中
    public void onEventMainThread(FunctionReadyToAnswer readyToAnswer) {
        // Only random-answer questions (type 3) react: options are cleared and the page is reset
        // and locked until a FunctionAnsrByRandom event picks a student.
        if (mQuestionType == 3) {
            mTempObjectAnswerMap.clear();
            mCheckSend.setEnabled(false);
            mCheckSend.setText(R.string.submit);
            mAskTipView.setText(R.string.backgroundService_readyto_bechosen);
            mQuizWebViewLayout.resetQuestionPage();
            mQuizWebViewLayout.lockQuestionAnswer();
        }
    }

    public void onEventMainThread(FunctionAnsrByRandom function) {
        mTempObjectAnswerMap.clear();
        // The picked student gets sending enabled and a fresh page; every other student sees the
        // picked name and a locked page.
        if (function.getUser().equals(InteractionApplication.sInstance.getStudent().getUser())) {
            if (GlobalConfig.sIsAutoDebug) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                long [] pattern = {1000,1000,1000,1000}; // 停止 开启 停止 开启
                // With auto-debug on, the picked device plays the vibration pattern once, because
                // -1 means the pattern does not repeat.
                vibrator.vibrate(pattern, -1);
            }
            mAskTipView.setText(R.string.dialog_tip_random);
            mCheckSend.setEnabled(true);
            mCheckSend.setText(R.string.dialog_stuvote_btn_submit);
            mQuizWebViewLayout.resetQuestionPage();
        } else {
            mCheckSend.setEnabled(false);
            String stu_name = function.getName();
            String textShown = stu_name + " 同学被随机选中,正在作答...";
            mAskTipView.setText(textShown);
            mQuizWebViewLayout.lockQuestionAnswer();
        }
    }

    public void onEventMainThread(FunctionEndQuestion question) {
        mTempObjectAnswerMap.clear();
        // A camera screen opened for a subjective photo is closed when the question ends.
        if (OpenCameraMainActivity.instance != null) {
            OpenCameraMainActivity.instance.finish();
        }
        //结束答题
        if (isShowing()) {
            // Unsubscribing and dismissing happen only while the dialog is showing; a hidden
            // dialog keeps both.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            dismiss();
        }
    }

    public void onEventMainThread(FunctionAnsrStuRandomed ansrStuRandomed) {
        String username = ansrStuRandomed.getUser();
        // Only another student's completion updates the tip here.
        if (!username.equals(GlobalConfig.sApplication.getStudent().getUser())) {
            if (mAskTipView != null) {
                mAskTipView.setText(ansrStuRandomed.getName() + mContext.getResources().getString(R.string.finish_answer));
            }
        }
    }

    //作答成功后状态恢复
    public void onEventMainThread(final FunctionAnsrStu ansrStu) {
        // Compares the application's user name with the name in the received answer; answers from
        // other students are ignored.
        String name = GlobalConfig.sApplication.getUserName();
        // Both buttons are locked first, and then the sent answers are restored into the page maps
        // so paging and onJsLoaded can show them.
        if (name != null && name.equals(ansrStu.getName())) {
            if (mSubject == 3) {
                mCheckSend.setText(R.string.quiz_multi_answer_student_sended);
            } else {
                mCheckSend.setText(R.string.tip_answer_committed);
                switch (mQuestionType) {
                    case 1:
                        mAskTipView.setText(R.string.tip_answer_committed);
                        break;
                    case 2:
                        mAskTipView.setText(R.string.tip_answer_committed);
                        break;
                    case 3:
                        mAskTipView.setText(R.string.tip_answer_committed);
                        break;
                }
            }
            mCheckSend.setEnabled(false);
            mAnswerSubject.setEnabled(false);
            if (mSubject == 3) {
                // Entries are restored by list position, so the received list must follow question
                // order.
                List<StuCommonMultiAnswerModel.StuAnswer> data = ansrStu.getMulti_answers().getStu_answers();
                for (int answerSize = 0; answerSize < data.size(); answerSize++) {
                    Object answerResult = data.get(answerSize).getStu_answer();
                    // Gson turns a JSON string answer held as Object into a String and a JSON
                    // object into a LinkedTreeMap, which decides the branch.
                    if (answerResult instanceof String) {
                        mTempObjectAnswerMap.put(answerSize, (String) answerResult);
                        JLogUtils.d("第" + (answerSize + 1) + "题是客观题，已恢复");
                    } else {
                        try {
                            LinkedTreeMap resultMap = (LinkedTreeMap) answerResult;
                            // An empty map means an unanswered subjective question and stores
                            // nothing; a failed cast is logged and that question is skipped.
                            if (resultMap != null && resultMap.size() > 0) {
                                StuCommonMultiAnswerModel.StuAnswerBean ansBean = new StuCommonMultiAnswerModel.StuAnswerBean();
                                for (Object o : resultMap.entrySet()) {
                                    Map.Entry entry = (Map.Entry) o;
                                    String key = (String) entry.getKey();
                                    Object value = entry.getValue();
                                    switch (key) {
                                        case "file_type":
                                            // Gson parses JSON numbers held as Object into Double,
                                            // so the value goes through text and is truncated: 3.0
                                            // becomes "3.0" and then 3.
                                            ansBean.setFile_type(Double.valueOf(String.valueOf(value)).intValue());
                                            break;
                                        case "file_id":
                                            ansBean.setFile_id((String) value);
                                            break;
                                        case "ext":
                                            ansBean.setExt((String) value);
                                            break;
                                        case "covnert_file_path":
                                            ansBean.setCovnert_file_path((String) value);
                                            break;
                                        case "voice_duration":
                                            ansBean.setVoice_duration(Double.valueOf(String.valueOf(value)).intValue());
                                            break;
                                        case "file_path":
                                            ansBean.setFile_path((String) value);
                                            break;
                                        case "resource_type":
                                            ansBean.setResource_type((String) value);
                                            break;
                                        case "resource_title":
                                            ansBean.setResource_title((String) value);
                                            break;
                                        case "resource_id_int":
                                            ansBean.setResource_id_int((String) value);
                                            break;
                                        case "resource_info_id":
                                            ansBean.setResource_info_id((String) value);
                                            break;
                                    }
                                }
                                mTempSubjectAnswerMap.put(answerSize, ansBean);
                                JLogUtils.d("第" + (answerSize + 1) + "题是已作答的主观题，已恢复");
                            } else {
                                JLogUtils.d("第" + (answerSize + 1) + "题是未作答的主观题，已恢复");
                            }

                        } catch (Exception e) {
                            JLogUtils.d("第" + (answerSize + 1) + "题是作答异常的主观题，已恢复：异常信息" + e.getMessage());
                        }
                    }
                }
                setSubjectAnsrBtnStatus();
            } else {
                String multiAns = ansrStu.getOpts();
                // Outside multi mode the answer is split on commas by index: "A,C" gives
                // {0:"A",1:"C"}, while mChooseAnswer keeps the whole string.
                String[] answer = multiAns.split(",");
                for (int i = 0; i < answer.length; i++) {
                    mTempObjectAnswerMap.put(i, answer[i]);
                }
                mChooseAnswer = multiAns;
            }
        }
    }

    //自动化测试命令
    public void onEventMainThread(final FunctionAutoTestCmd autoTestCmd) {
        try {
            if (GlobalConfig.sIsAutoDebug) {
                int oper_cmd = autoTestCmd.getCmd();
                autoTestCmd.getCmdStr();
                // Codes 0 to 4 press the subjective button or a pager control, and 7 builds and
                // sends the answer without the online check or confirmation; other codes do
                // nothing, and any exception is only printed.
                switch (oper_cmd) {
                    case 0://答题
                        mAnswerSubject.performClick();
                        break;
                    case 1://首页
                        mPagerView.getFirstTextView().performClick();
                        break;
                    case 2://上一页
                        mPagerView.getLastTextView().performClick();
                        break;
                    case 3://下一页
                        mPagerView.getNextTextView().performClick();
                        break;
                    case 4://尾页
                        mPagerView.getEndTextView().performClick();
                        break;
                    case 7://提交
                        handleAnswer();
                        submitAnswer();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放数据
     */
    public void release(){
        // Releases only the web view; answer data and child dialogs are cleared in do_finish.
        if (mQuizWebViewLayout != null) {
            mQuizWebViewLayout.release();
        }
    }

    /**
     * Empties both page maps; the answer list is cleared and dropped only when it held entries,
     * and the payload reference is always dropped, so the multi-mode send path has no payload
     * afterwards.
     */
    private void releaseMulti(){
        if (mTempObjectAnswerMap!=null && mTempObjectAnswerMap.size() != 0){
            mTempObjectAnswerMap.clear();
        }
        if (mTempSubjectAnswerMap != null && mTempSubjectAnswerMap.size() != 0) {
            mTempSubjectAnswerMap.clear();
        }
        if (mAnswersBeanList!=null && !mAnswersBeanList.isEmpty()){
            mAnswersBeanList.clear();
            mAnswersBeanList = null;
        }
        mStuCommonMultiAnswerModel = null;
    }

    private void closeSubAnswerDialog(){
        if (mSubjectAnswerDialog!=null){
            if (mSubjectAnswerDialog.isShowing()){
                mSubjectAnswerDialog.dismiss();
            }
        }
    }

    /**
     * Ends answering: locks the page, shows the end tip, disables both buttons and turns off the
     * global subjective photo permission that onCreate turned on.
     */
    private void doEndCommonAnswer() {
        mQuizWebViewLayout.lockQuestionAnswer();
        mAskTipView.setText(mContext.getResources().getString(R.string.dialog_stuanswer_end));
        mCheckSend.setEnabled(false);
        mAnswerSubject.setEnabled(false);
        //关闭官方摄像头被允许
        GlobalConfig.S_CAN_COMMIT_SUBJECT_PHOTO = false;
    }

    //屏蔽返回键
    @Override
    public void onBackPressed(){

    }

    /**
     * Teardown: releases the web view, clears the answer data, closes the child dialogs,
     * unsubscribes from EventBus and clears the application's subject answer map; it does not
     * dismiss this dialog itself.
     */
    public void do_finish(){
        //数据释放
        release();
        releaseMulti();
        if (mAlertSubmitDialog != null) {
            if (mAlertSubmitDialog.isShowing()) {
                mAlertSubmitDialog.dismiss();
            }
        }
        closeSubAnswerDialog();
        // Guarded so that an earlier unregister in the end-question handler does not fail here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        InteractionApplication.sInstance.setSubjectAnswerMap(null);
    }
}
