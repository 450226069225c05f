/*
 * Runs the teacher's side of a multi-question quiz as a full-screen dialog: one web view shows the
 * questions and a second shows the answer statistics, with buttons to swap between them and to
 * stop collecting answers. Student submissions, the start of collection, statistics readiness and
 * the end of the quiz arrive as EventBus events. These update a progress bar, a lazily built
 * submitted and not-submitted popup, and the statistics page. Statistics refreshes while that page
 * is visible are debounced through a shared handler and a DispenseRunnable. do_finish undoes the
 * setup: it closes popups, releases both web views, clears the runnable and unregisters from
 * EventBus.
 */
package com.cyvivo.interaction.quiz;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldetro.base.mod.DispenseRunnable;
import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.AutoTestCmdAdapter;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.FunctionAnsrStu;
import com.cyvivo.interaction.model.FunctionEndCommonAnswer;
import com.cyvivo.interaction.model.FunctionEndQuestion;
import com.cyvivo.interaction.model.FunctionHtmlCtrlBack;
import com.cyvivo.interaction.model.FunctionQuizMultiShowStatistic;
import com.cyvivo.interaction.model.QuizQueLoadModel;
import com.cyvivo.interaction.service.BackgroundService;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.ui.TextViewPlus;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QuizTchrMultiDialog extends BaseDialog implements QuizTurnPageInterface {

    /**
     * Delay in milliseconds before a queued statistics refresh runs.
     */
    private static final int SET_STATISTIC_DATA_DELAYED = 1000;

    private QuizChangePagerView mChangePagerView;//切换页面
    private TextView mBtnStatistical;//统计图
    private TextView mBtnQuestion;//显示作答题目
    private TextViewPlus mBtnCollect;//开始收题

    private Context mContext;
    private String mQueContent;//作答题目内容
    private int mCurrentIndex; //当前题目的index
    private int mMultipleSize;
    private int mAnswerNum;
    private int mTotalNum;
    private BackgroundService mService;

    private BaseDialog mProgressDialog;
    private ProgressBar mPbProgress;
    private TextView mTvProgress;

    private RelativeLayout mRootLayout;
    private QuizWebViewLayout mQuestionWebView;
    private QuizWebViewLayout mStaticsWebView;
    private TextView mTvTitle;

    private LinearLayout mProgressLayout;
    private RelativeLayout mBottomLayout;
    private BaseDialog mSubmitDetailsDialog;
    private TextView mTvSubmit, mTvNotSubmit;
    private QuizSubmitStuAdapter mSubmitAdapter;
    private QuizNotSubmitAdapter mNotSubmitAdapter;
    /**
     * Students who have submitted, in arrival order, with no repeated user; the submitted adapter
     * reads this same list.
     */
    private List<FunctionAnsrStu> mSubmitStuList = new ArrayList<>();

    private String m_zy_id, m_class_id;

    /**
     * Last answer chosen on each question page, keyed by page index.
     */
    private SparseArray<String> mAnswerArray = new SparseArray<>();//答案

    private DispenseRunnable mDispenseRunnable;
    /**
     * Set by FunctionHtmlCtrlBack events; onBackPressed reads it to learn whether the statistics
     * page handled the back press itself.
     */
    private boolean mHtmlCtrlBack;

    /**
     * Every field that onCreate reads is assigned before show(), because the first show() of a
     * Dialog runs onCreate.
     */
    public QuizTchrMultiDialog(Context context, String queContent, int multipleSize, BackgroundService service, String zyId, String classId) {
        super(context, R.style.DialogMenu, 15);
        this.mContext = context;
        this.mService = service;
        this.m_zy_id = zyId;
        this.m_class_id = classId;
        this.mQueContent = queContent;
        this.mMultipleSize = multipleSize;
        registerHandler();
        show();
    }

    private void registerHandler() {
        // Handles only SET_STATISTIC_DATA, which re-runs the statistics page script when a
        // later statistics event arrives while that page is already visible.
        mDispenseRunnable = new DispenseRunnable() {
            @Override
            protected ArrayList<Integer> initMsgIds() {
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(HandlerConfig.SET_STATISTIC_DATA);
                return ids;
            }

            @Override
            protected void runByMessage(Message msg) {
                if (msg.what != HandlerConfig.SET_STATISTIC_DATA) return;
                mStaticsWebView.callJs("updataReportPage");
                JLogUtils.d("统计图刷新");
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_teacher_multiple);
        // The isRegistered check stops a second onCreate from registering the dialog twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setCanceledOnTouchOutside(false);
        WindowUtils.setDialogFullScreenWindow(this);
        initView();
        initProgress();
        mBtnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only swaps the buttons and publishes a type 5 end-answer message; the
                // bottom bar and the progress dialog change in the FunctionEndCommonAnswer handler
                // when a type 5 event arrives.
                mBtnCollect.setVisibility(View.INVISIBLE);
                mBtnQuestion.setVisibility(View.VISIBLE);
                mBtnStatistical.setVisibility(View.INVISIBLE);
                FunctionEndCommonAnswer stopAnswer = new FunctionEndCommonAnswer(5);
                String json = new JsonUtils().parse(stopAnswer);
                ServiceUtils.publish(json, "whiteboard_gettopic");
            }
        });

        mBtnStatistical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatistic();
            }
        });
        mBtnQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestion();
            }
        });

        AutoTestCmdAdapter.WillCmdDialog(mContext, mTvTitle, getCmdList(), 0);
    }

    /**
     * Returns the nine command phrases in a fixed order, and the whole list is passed to
     * AutoTestCmdAdapter together with the title view.
     */
    private static List<String> getCmdList() {
        List<String> temp = new ArrayList<String>();
        String[] sear = new String[]{"作答", "第一题", "上一题", "下一题", "最后一题", "拍照答题", "提交", "交卷", "关闭最上"};
        temp.add(sear[0]);
        temp.add(sear[1]);
        temp.add(sear[2]);
        temp.add(sear[3]);
        temp.add(sear[4]);
        temp.add(sear[5]);
        temp.add(sear[6]);
        temp.add(sear[7]);
        temp.add(sear[8]);
        return temp;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mChangePagerView = (QuizChangePagerView) findViewById(R.id.quiz_change_pager);
        mQuestionWebView = (QuizWebViewLayout) findViewById(R.id.web_multiple_view);
        mStaticsWebView = (QuizWebViewLayout) findViewById(R.id.web_statics_view);
        mBtnCollect = (TextViewPlus) findViewById(R.id.btn_collect_answer);
        mBtnStatistical = (TextView) findViewById(R.id.cb_statistical);
        mBtnQuestion = (TextView) findViewById(R.id.cb_question);

        mProgressLayout = (LinearLayout) findViewById(R.id.ll_progress);

        mBottomLayout = (RelativeLayout) findViewById(R.id.rtlt_bottom);

        mRootLayout = (RelativeLayout) findViewById(R.id.rllt_root_view);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mPbProgress = (ProgressBar) findViewById(R.id.pb_progress);

        // mCurrentIndex is still 0 here, so the questions open on the first page with an empty
        // answer.
        QuizQueLoadModel load = new QuizQueLoadModel(mQueContent, mCurrentIndex, "");
        mQuestionWebView.loadUrl(load);
        mQuestionWebView.setOnClickOptionListener(new OnClickOptionListener() {
            @Override
            public void onClick(String answer) {
                // SparseArray.append falls back to put when the key is not above the last key, so
                // a second choice on the same page replaces the first.
                mAnswerArray.append(mCurrentIndex,answer);
            }
        });
        mChangePagerView.setPageInterface(this);
        mChangePagerView.setMultipleNum(mMultipleSize);

        // The title view is found last, but onCreate and the click handlers only use it after
        // initView has returned.
        mTvTitle = (TextView) findViewById(R.id.tv_multiple_title);
    }

    private void initProgress() {
        // The denominator is the class roster size, fixed at setup; with 30 students the bar shows
        // "0/30" and its maximum is 30.
        mTotalNum = GlobalConfig.sApplication.getClassStuList().size();
        mTvProgress.setText(mContext.getString(R.string.answer_progress, 0, mTotalNum));
        mPbProgress.setProgress(0);
        mPbProgress.setMax(mTotalNum);
        mSubmitAdapter = new QuizSubmitStuAdapter(mContext, mSubmitStuList, true);
        mNotSubmitAdapter = new QuizNotSubmitAdapter(mContext, GlobalConfig.sApplication.getClassStuList());
        mProgressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubmitDetails();
            }
        });

    }

    /**
     * The popup is built on first use and then only re-shown. The counts written here cover its
     * first opening, and later submissions update them through mTvSubmit and mTvNotSubmit, which
     * stay null until this runs.
     */
    private void showSubmitDetails() {
        if (mSubmitDetailsDialog == null) {
            mSubmitDetailsDialog = new BaseDialog(mContext, R.style.DialogMenu, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSubmitDetailsDialog.setContentView(R.layout.dialog_submit_details);
            mSubmitDetailsDialog.setCancelable(true);
            mSubmitDetailsDialog.setCanceledOnTouchOutside(true);
            Window window = mSubmitDetailsDialog.getWindow();
            // A ColorDrawable of 0 gives a fully transparent window background.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);

            // Each grid's field name is the reverse of its id: gridMy holds the not-submitted
            // students and gridOther holds those who have submitted.
            GridView gridMy = (GridView) window.findViewById(R.id.list_not_submit);
            GridView gridOther = (GridView) window.findViewById(R.id.list_already_submit);
            mTvSubmit = (TextView) window.findViewById(R.id.tv_already_submit);
            mTvNotSubmit = (TextView) window.findViewById(R.id.tv_not_submit);

            gridOther.setAdapter(mSubmitAdapter);
            gridMy.setAdapter(mNotSubmitAdapter);

            mTvSubmit.setText(mContext.getResources().getString(R.string.quiz_already_submit_num, mAnswerNum));
            // With 30 students and 12 answers this shows 18 not submitted.
            mTvNotSubmit.setText(mContext.getResources().getString(R.string.quiz_not_submit_num, (mTotalNum - mAnswerNum)));
        }
        mSubmitDetailsDialog.show();
    }

    /**
     * 显示统计图
     */
    private void showStatistic() {
        mStaticsWebView.setVisibility(View.VISIBLE);
        mBtnQuestion.setVisibility(View.VISIBLE);
        mBtnStatistical.setVisibility(View.INVISIBLE);
        mQuestionWebView.setVisibility(View.INVISIBLE);
        mTvTitle.setText(R.string.dialog_stu_ansr_race_statistical);
    }

    /**
     * 显示题目
     */
    private void showQuestion() {
        mBtnQuestion.setVisibility(View.INVISIBLE);
        mBtnStatistical.setVisibility(View.VISIBLE);
        mQuestionWebView.setVisibility(View.VISIBLE);
        mStaticsWebView.setVisibility(View.INVISIBLE);
        mTvTitle.setText(R.string.quiz_multiple_questions);
    }

    //作答提交进度
    public void onEventMainThread(FunctionAnsrStu ansrStu) {
        String user = ansrStu.getUser();
        // Duplicates are found by getUser, so a second submission from the same user changes
        // neither the count nor the list.
        if (!(mSubmitStuList == null || mSubmitStuList.isEmpty())) {
            for (FunctionAnsrStu ansr : mSubmitStuList) {
                if (ansr.getUser().equals(user)) {
                    JLogUtils.d(String.format("答题列表中已有%s，不再添加", user));
                    return;
                }
            }
        }
        // For the third new submitter out of 30, the count becomes 3, the label reads "3/30" and
        // the bar moves to 3.
        mAnswerNum++;
        mSubmitStuList.add(ansrStu);
        mSubmitAdapter.notifyDataSetChanged();
        // The not-submitted adapter is told by name, while duplicates are checked by user.
        mNotSubmitAdapter.notifyStuSubmit(ansrStu.getName());
        mTvProgress.setText(mContext.getString(R.string.answer_progress, mAnswerNum, mTotalNum));
        mPbProgress.setProgress(mAnswerNum);
        // These labels exist only after the details popup has been opened once.
        if (mTvSubmit != null && mTvNotSubmit != null) {
            mTvSubmit.setText(mContext.getResources().getString(R.string.quiz_already_submit_num, mAnswerNum));
            mTvNotSubmit.setText(mContext.getResources().getString(R.string.quiz_not_submit_num, (mTotalNum - mAnswerNum)));
        }
    }

    public void onEventMainThread(FunctionHtmlCtrlBack htmlCtrlBack) {
        mHtmlCtrlBack = htmlCtrlBack.isBack();
    }

    /**
     * The statistics page is made visible first and then loaded with type 2 and the m_zy_id and
     * m_class_id values.
     */
    private void turnToStatistic() {
        showStatistic();
        mStaticsWebView.loadUrl(2, m_zy_id, m_class_id);
    }

    //开始收题
    public void onEventMainThread(FunctionEndCommonAnswer functionEndCommonAnswer) {
        // Only type 5, the stop-collecting signal, is handled: it closes the details popup,
        // removes the bottom bar and the collect button, and shows a waiting dialog until the
        // statistics arrive.
        if (functionEndCommonAnswer.getCommon_type() == 5) {
            hidePopup();
            mBottomLayout.setVisibility(View.GONE);
            mBtnCollect.setVisibility(View.INVISIBLE);
            mProgressDialog = UIUtils.showProgressDialog(mContext, R.string.quiz_receive_statistic_data);

        }
    }

    //统计图准备好
    public void onEventMainThread(FunctionQuizMultiShowStatistic showStatistic) {
        // Any queued SET_STATISTIC_DATA is removed before a new one is queued, so several
        // statistic events close together end in one refresh, one second after the last.
        HandlerUtils.getInstance().removeCallback(HandlerConfig.SET_STATISTIC_DATA);
        // The data goes to the shared JavaScript interface singleton, where the statistics page
        // can read it on either path below.
        QuizJavascriptInterface.getInstance().setStatisticsData(showStatistic.getStatisticsData());
        hideProgressDialog();
        // If the statistics page is already visible, only a delayed refresh is queued; otherwise
        // the page is shown and loaded for the first time.
        if (mStaticsWebView != null && mStaticsWebView.getVisibility() == View.VISIBLE) {
            Message message = Message.obtain();
            message.what = HandlerConfig.SET_STATISTIC_DATA;
            HandlerUtils.getInstance().sendMessageDelayed(message, SET_STATISTIC_DATA_DELAYED);
        } else {
            turnToStatistic();
            JLogUtils.d("统计图创建");

        }
    }

    //结束作答时关闭
    public void onEventMainThread(FunctionEndQuestion endQuestion) {
        dismiss();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Both fields are nulled after release, so later code that reaches them must check for null
     * first.
     */
    public void release() {
        if (mQuestionWebView != null) {
            mQuestionWebView.release();
            mQuestionWebView = null;
        }

        if (mStaticsWebView != null) {
            mStaticsWebView.release();
            mStaticsWebView = null;
        }
    }

    private void hidePopup() {
        if (mSubmitDetailsDialog != null && mSubmitDetailsDialog.isShowing()) {
            mSubmitDetailsDialog.dismiss();
        }
    }

    /**
     * Teardown in a fixed order: the popup and the web views go first, then the waiting dialog,
     * then the handler registrations, and last the EventBus subscription, after which no quiz
     * events reach this dialog.
     */
    public void do_finish() {
        hidePopup();

        release();

        hideProgressDialog();

        mDispenseRunnable.clearMemory();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //退出提示框
    private void showAlertDialog() {
        final BaseDialog mExitQuestionDialog = new BaseDialog(mContext, R.style.DialogMenu, ViewGroup.LayoutParams.WRAP_CONTENT);
        mExitQuestionDialog.setContentView(R.layout.dialog_alert);
        mExitQuestionDialog.setCanceledOnTouchOutside(false);
        Window window = mExitQuestionDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        TextView alertText = (TextView) window.findViewById(R.id.tv_alert);
        alertText.setText(R.string.dv_exit);
        Button confirm = (Button) window.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the interaction is offline the click does nothing and the alert stays
                // open.
                if (!InteractUtils.isInteractOnline(mContext)) return;
                mExitQuestionDialog.dismiss();
                if (QuizTchrMultiDialog.this.isShowing()) dismiss();
                //通知退出作答题目
                FunctionEndQuestion endQuestion = new FunctionEndQuestion(2);
                String jsonString = new JsonUtils().parse(endQuestion);
                ServiceUtils.publish(jsonString, "class_topic");
                ServiceUtils.publish(jsonString, "whiteboard_gettopic");
            }
        });
        Button unconfirm = (Button) window.findViewById(R.id.btn_cancel);
        unconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitQuestionDialog.dismiss();
            }
        });
        mExitQuestionDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the dialog directly. The statistics page is
        // asked to handle back first, and the alert appears only if it did not.
        mStaticsWebView.callJs("window.requestStatisticBackPressed");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mHtmlCtrlBack)
                    showAlertDialog();
            }
        },100);
        // The flag is cleared right after posting, so the delayed check sees true only if a
        // FunctionHtmlCtrlBack event with isBack true arrives within the 100 ms.
        mHtmlCtrlBack = false;
    }

    @Override
    public void turnToPointPage(int index) {
        // Reads the stored answer and keeps it in its slot, so the page receives the earlier answer.
        String answers = mAnswerArray.get(index) == null ? "" : mAnswerArray.get(index);
        this.mCurrentIndex = index;
        mAnswerArray.put(index, answers);
        mQuestionWebView.changePageIndex(index, answers);
    }

}
