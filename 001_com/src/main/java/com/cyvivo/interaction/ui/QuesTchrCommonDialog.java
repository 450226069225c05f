/*
 * Shows a full-screen teacher dialog for one class question and collects the students' answers to
 * it. The question is shown either as a captured image with answer options or as a web page.
 * Answer events from EventBus are deduplicated by user. Each accepted answer moves its student
 * from the unanswered list to the answered list of the student's group, and the per-option counts
 * are redrawn as a bar chart or a pie chart. The constructor stores its arguments and then calls
 * show(), which runs onCreate; onCreate registers for events, then builds the views, the charts,
 * the option list and the question content, in that order. Ending the question publishes an end
 * message, and the end event switches the dialog to the statistics view and keeps the final
 * answers for the heroes list.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.OptionCheckAdapter;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.model.FileDownloadCommonModel;
import com.cyvivo.interaction.model.FunctionAnsrStu;
import com.cyvivo.interaction.model.FunctionEndCommonAnswer;
import com.cyvivo.interaction.model.FunctionNotifyCorrectAnsr;
import com.cyvivo.interaction.model.Option;
import com.cyvivo.interaction.model.QuizQueLoadModel;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.model.Statistic;
import com.cyvivo.interaction.model.StatisticItem;
import com.cyvivo.interaction.model.StuCommonAnswer;
import com.cyvivo.interaction.quiz.QuizNotSubmitAdapter;
import com.cyvivo.interaction.quiz.QuizPercentFormatter;
import com.cyvivo.interaction.quiz.QuizSubmitStuAdapter;
import com.cyvivo.interaction.quiz.QuizWebViewLayout;
import com.cyvivo.interaction.service.BackgroundService;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.RecyclerViewSpacesItemDecoration;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.StudentUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the chart selection listener so that the dialog itself can be the pie chart listener
 * (set in setPieIsRespond) and the bar chart listener (set in initBarChart). Clicking the chart
 * tab buttons later replaces these with anonymous listeners.
 */
public class QuesTchrCommonDialog extends BaseDialog implements OnChartValueSelectedListener {
    /**
     * Service that supplies the right answer, the chart selection callback, the heroes dialog and
     * the exit dialog. It must be non-null before show() runs, because onCreate reads it.
     */
    private BackgroundService mService;
    private Context mContext;


    // Answer question modules
    private RelativeLayout mBottomLayout, mRlQue, mRlStatistic, mRootLayout;

    // The upper module
    private LinearLayout mProgressLayout, mChioceLayout;
    private TextView mTvProgress;
    private ProgressBar mPbProgress;

    // Select the answer module
    private ImageView mImageView;
    private RecyclerView mRecyclerView;
    private OptionCheckAdapter mRecyclerAdapter;

    // Answer the question section
    private QuizWebViewLayout mQuizWebViewLayout;

    // Teacher answers the Settings section
    private TextView mBtnStatistical, mBtnShowQue;
    private ImageButton mBarImageButton, mPieImageButton;
    private TextView mBtnHeroes;
    private TextView mTvAccuracy, mTvSubmit, mTvNotSubmit;

    private TextView mTvLoadTip, mTvNoPic;

    private TextView mTvEnd;

    //Data display section
    private PieChart mPieChart;
    private BarChart mBarChart;
    
    private TextView tvClose;

    //Whether all bars use the same color
    private boolean mIsSameColor = true;
    //Whether the percentage of a fan shaped graph is displayed
    private boolean mIsPercent = true;

    /**
     * Callback taken from the service in initStatistic. Pie selections pass the PIE_CHART tag with
     * the index; bar gestures pass only the index.
     */
    private ChartDialog.OnValueSelected mOnValueSelected;

    /**
     * X index of the last selected chart entry. The selection listeners write it, and OnBarTouch
     * and the pie listeners read it, so it is shared between the two charts.
     */
    private int mPosition;

    /**
     * Aggregates submitted answers per option. It is created with the service's right answer and
     * is re-read in full after every accepted answer.
     */
    private Statistic mStatistic;
    /**
     * Starts as an empty array of mOptionNum slots. It is replaced with the current option labels
     * each time an answer arrives.
     */
    private String[] mOptions = null;
    private int mOptionNum = 4;

    // Pie chart identifier
    private static final int PIE_CHART = 1;

    /**
     * Never changed here, so the accuracy text always starts at 0.
     */
    private boolean pieRightVisible = true; // Show pie chart to accuracy


    /**
     * Chooses which option-label array to load: 3 loads the judge labels, and every other value
     * loads the letter labels.
     */
    private int mAnswerType;
    /**
     * 1 shows the image and choice options, 2 shows a web page. The value also decides the end
     * message type and the checks the heroes button runs.
     */
    private int mFunctionType;

    /**
     * When true, the question image comes from mCaptureTemp or from a later download event.
     */
    private boolean mIsCapture;
    private String mCaptureTemp;
    /**
     * Right answer passed in. For function type 1 the heroes button overwrites it with the answer
     * picked in the option adapter.
     */
    private String mCorrectAnsr;
    private String mH5Url;

    private List<Option> mOptionList;
    /**
     * Every accepted answer, in arrival order. It is used to reject repeat submissions from the
     * same user.
     */
    private List<FunctionAnsrStu> mSubmitStuList;    // Student list of answers
    /**
     * Number of distinct users accepted so far. It always grows together with mSubmitStuList.
     */
    private int mAnswerNum;

    /**
     * Stays null until the end event arrives; the heroes button refuses to open while it is null.
     */
    private List<StuCommonAnswer> mStuAnswerList;    // Student answers used by the class heroes list

    /**
     * Passed to GroupUtils.checkIsGroupModel to choose group mode. In group mode, sendGroupList
     * holds the group ids the question was sent to.
     */
    private String isGroupSend;
    private List<String> sendGroupList;
    /**
     * Denominator of the progress text and maximum of the progress bar: the class size, or the
     * student count summed over the chosen groups.
     */
    private int mTotalNum;

    /**
     * Created on the first click on the progress area and reused afterwards. do_finish dismisses
     * it and sets it to null.
     */
    private BaseDialog mSubmitDetailsDialog;    // Grouping answer details dialog box
    private static final String ALL_CLASS_SEND_TAG = "all";
    /**
     * Keyed by group id in group mode, and by ALL_CLASS_SEND_TAG alone otherwise. The lists are
     * changed in place as answers arrive.
     */
    private Map<String, List<ResponseLoginStu>> unAnsweredMap = new HashMap<>();    // Save the mapping between groupId and non-responding student lists
    /**
     * Same keys as unAnsweredMap. Each list grows by one entry per accepted answer from that
     * group.
     */
    private Map<String, List<FunctionAnsrStu>> answeredMap = new HashMap<>();    // Save the mapping with the student list and groupId that responded
    /**
     * Non-null only while the details dialog is in use; the dismiss listener clears it. While it
     * is set, each new answer refreshes the visible lists.
     */
    private DetailsAdapter detailsAdapter;    // Grouping answer details adapters


    /**
     * Every field the dialog reads must be assigned before show() at the end, because show() runs
     * onCreate straight away. The two lists are created here because initViewData appends to
     * mOptionList and the answer handler appends to mSubmitStuList.
     */
    public QuesTchrCommonDialog(Context context, int theme, int anim, int functionType, int answerType, boolean isCapture, String capture, String h5Url, String rightAnswer, BackgroundService service, String isGroupSend, List<String> sendGroupList) {
        super(context, theme, anim);
        this.mContext = context;
        this.mService = service;
        this.mFunctionType = functionType;
        this.mAnswerType = answerType;
        this.mIsCapture = isCapture;
        this.mCaptureTemp = capture;
        this.mCorrectAnsr = rightAnswer;
        this.mH5Url = h5Url;
        this.mOptionList = new ArrayList<>();
        this.mSubmitStuList = new ArrayList<>();

        this.isGroupSend = isGroupSend;
        this.sendGroupList = sendGroupList;

        // Triggers onCreate, so the dialog is visible as soon as it is constructed.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ask_objective_common);
        // Touches outside the dialog do not close it; the close label, the back key (via the
        // service) and do_finish control its life.
        setCanceledOnTouchOutside(false);
        WindowUtils.setDialogFullScreenWindow(this);
        // Guards the registration, because registering the same subscriber twice makes EventBus
        // throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The order matters: initStatistic and initViewData both use views found by initView, and
        // initCoreWithType sets the visibility of views that initView looked up.
        initView();
        initStatistic();
        initViewData();
        initCoreWithType();

        mTvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while offline, so the end message is never published and the layout
                // stays on the question.
                if (!InteractUtils.isInteractOnline(mContext)) {
                    return;
                }
                // Maps function type 1 to end type 1 and type 2 to end type 3, with 0 for anything
                // else. The end event handler shows the choice layout for 1 and computes accuracy
                // for 3.
                int type = 0;
                if (mFunctionType == 1) {
                    type = 1;
                } else if (mFunctionType == 2) {
                    type = 3;
                }

                FunctionEndCommonAnswer model = new FunctionEndCommonAnswer(type);
                String strBegin = new JsonUtils().parse(model);
                // The message is sent as JSON on the "whiteboard_gettopic" topic through
                // ServiceUtils.
                ServiceUtils.publish(strBegin, "whiteboard_gettopic");
                // Switches to the statistics view at once, in the same way the end event handler
                // does, but leaves mStuAnswerList unset until that event arrives.
                mTvEnd.setVisibility(View.INVISIBLE);
                mRlQue.setVisibility(View.INVISIBLE);
                mQuizWebViewLayout.setVisibility(View.INVISIBLE);
                mBtnStatistical.setVisibility(View.INVISIBLE);
                mBtnShowQue.setVisibility(View.VISIBLE);
                mBtnHeroes.setVisibility(View.VISIBLE);
                mRlStatistic.setVisibility(View.VISIBLE);
            }
        });

        //Statistics button click to turn off the stem
        mBtnStatistical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlQue.setVisibility(View.INVISIBLE);
                mQuizWebViewLayout.setVisibility(View.INVISIBLE);
                mBtnStatistical.setVisibility(View.INVISIBLE);
                mBtnShowQue.setVisibility(View.VISIBLE);
                mRlStatistic.setVisibility(View.VISIBLE);
            }
        });

        //To display the topic button
        mBtnShowQue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlQue.setVisibility(View.VISIBLE);
                mQuizWebViewLayout.setVisibility(View.VISIBLE);
                mBtnStatistical.setVisibility(View.VISIBLE);
                mBtnShowQue.setVisibility(View.INVISIBLE);
                mRlStatistic.setVisibility(View.INVISIBLE);
            }
        });

        mBtnHeroes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Function types 1 and 2 need both the end-event answers and a non-empty right
                // answer, and each failed check shows a toast and returns. Any other type skips
                // both checks and opens the heroes dialog directly.
                switch (mFunctionType) {
                    // Select a question for a class hero
                    case 1:
                        if (mRecyclerAdapter == null) {
                            return;
                        }
                        // For choice questions the right answer is whatever the teacher last
                        // picked in the option adapter, and it replaces the constructor value for
                        // all later uses.
                        mCorrectAnsr = mRecyclerAdapter.mCorrectString;
                        if (mStuAnswerList == null) {
                            DialogToastUtil.showDialogToast(mContext, "暂无学生答题，不能使用英雄榜！");
                            return;
                        }
                        if (mCorrectAnsr != null && !mCorrectAnsr.equals("")) {
                            break;
                        }
                        DialogToastUtil.showDialogToast(mContext, "请先设置正确答案！");
                        return;
                    // True or false question for a class hero
                    case 2:
                        if (mStuAnswerList == null) {
                            DialogToastUtil.showDialogToast(mContext, "暂无学生答题，不能使用英雄榜！");
                            return;
                        }
                        if (mCorrectAnsr != null && !mCorrectAnsr.equals("")) {
                            break;
                        }
                        DialogToastUtil.showDialogToast(mContext, "该题未设置正确答案！");
                        return;
                }
                mService.showClassHeroesDialog(mStuAnswerList, mCorrectAnsr, isGroupSend, sendGroupList);
            }
        });

        // Tapping the progress area opens the grouped answer-details dialog.
        mProgressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubmitDetails();
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Initialize the view
     */
    private void initView() {
        mRootLayout = findViewById(R.id.layout_root);
        mRlQue = findViewById(R.id.rl_que);

        // Select the answer module
        mImageView = findViewById(R.id.iv_question_image);
        mRecyclerView = findViewById(R.id.rv_tidy_options);
        mChioceLayout = findViewById(R.id.ll_choice);

        mQuizWebViewLayout = findViewById(R.id.rtlt_quiz);

        //The upper module
        mProgressLayout = findViewById(R.id.ll_progress);
        mBottomLayout = findViewById(R.id.rtlt_bottom);
        mTvProgress = findViewById(R.id.tv_progress);
        mPbProgress = findViewById(R.id.pb_progress);

        //Lower module
        mBtnStatistical = findViewById(R.id.cb_statistical);
        mBtnShowQue = findViewById(R.id.cb_showque);
        mBtnHeroes = findViewById(R.id.cb_hero_list);
        mTvEnd = findViewById(R.id.tv_end);
        mTvLoadTip = findViewById(R.id.tv_load_tip);
        mTvNoPic = findViewById(R.id.tv_no_pic);
        mTvAccuracy = findViewById(R.id.tv_accuracy);

        // Data display section
        mRlStatistic = findViewById(R.id.rl_statistic);
        mPieChart = findViewById(R.id.pie_chart);
        mBarChart = findViewById(R.id.bar_chart);
        mBarImageButton = findViewById(R.id.bar_image_button);
        mPieImageButton = findViewById(R.id.pie_image_button);

        tvClose=findViewById(R.id.tv_close);
    }

    /**
     * Initialize the view data, according to the question type, different views display different
     */
    private void initViewData() {
        // Resource files provide the content of the answer
        String[] optionList = {};
        // Cases 0, 1, 2 and the default all load the letter labels; only answer type 3 loads the
        // judge labels.
        switch (mAnswerType) {
            case 0:
                optionList = mContext.getResources().getStringArray(R.array.question_options_split_letter);
                break;
            case 1:
                optionList = mContext.getResources().getStringArray(R.array.question_options_split_letter);
                break;
            case 2:
                optionList = mContext.getResources().getStringArray(R.array.question_options_split_letter);
                break;
            case 3:
                optionList = mContext.getResources().getStringArray(R.array.question_options_split_judge);
                break;
            default:
                optionList = mContext.getResources().getStringArray(R.array.question_options_split_letter);
                break;
        }

        // Each label becomes one Option. The same list is handed to the option adapter below.
        for (String s : optionList) {
            Option option = new Option(s);
            mOptionList.add(option);
        }
        // Build the default answered and unanswered lists
        genDefaultList();

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);

        // The adapter keeps the option list and the answer type, and it later records the
        // teacher's chosen right answer.
        mRecyclerAdapter = new OptionCheckAdapter(mService, mContext, mOptionList, mAnswerType);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Class mode counts the whole class list; group mode asks GroupUtils for the total over
        // sendGroupList.
        if (!GroupUtils.checkIsGroupModel(isGroupSend)) {
            mTotalNum = GlobalConfig.sApplication.getClassStuList().size();
        } else {
            mTotalNum = GroupUtils.getStuCountByGroupIdList(mContext, sendGroupList);    // Get the total number of students in the specified group
        }

        // Starts at 0 of mTotalNum. The answer handler moves progress up one step per accepted
        // student.
        mTvProgress.setText(mContext.getString(R.string.answer_progress, 0, mTotalNum));
        mPbProgress.setProgress(0);
        mPbProgress.setMax(mTotalNum);

    }

    /**
     * Initialize the content area data according to the question type
     */
    private void initCoreWithType() {
        // Type 1 shows the image area and type 2 shows the web view. Any other type leaves both as
        // the layout defines them.
        switch (mFunctionType) {
            case 1:
                mQuizWebViewLayout.setVisibility(View.INVISIBLE);
                mRlQue.setVisibility(View.VISIBLE);
                // A capture shows the loading tip until an image path exists. If mCaptureTemp is
                // null here, the image arrives later through the FileDownloadCommonModel event.
                if (mIsCapture) {
                    mTvLoadTip.setVisibility(View.VISIBLE);
                    mImageView.setVisibility(View.GONE);
                    mTvNoPic.setVisibility(View.GONE);
                    if (mCaptureTemp != null) {
                        mTvLoadTip.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(mCaptureTemp).into(mImageView);
                    }
                } else {
                    mTvLoadTip.setVisibility(View.GONE);
                    mImageView.setVisibility(View.GONE);
                    mTvNoPic.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                mQuizWebViewLayout.setVisibility(View.VISIBLE);
                mRlQue.setVisibility(View.INVISIBLE);
                // Wraps the web address in a load model with 0 and an empty string, and loads it
                // into the quiz web view.
                QuizQueLoadModel model = new QuizQueLoadModel(mH5Url, 0, "");
                mQuizWebViewLayout.loadUrl(model);
                break;
        }
    }

    // ----------------------------------

    /**
     * Initialize the charts and related data
     */
    private void initStatistic() {
        // Built from the service's right answer so that the statistic and the accuracy text share
        // the same answer.
        mStatistic = new Statistic(mService.mRightAnswer);
        mOptions = new String[mOptionNum];
        // The accuracy text is visible only when the service has a non-empty right answer.
        setAccuracyInvisible(mService.mRightAnswer != null && !mService.mRightAnswer.equals(""));

        // These flags are set before initCharData because setData reads mIsPercent and
        // mIsSameColor when it builds the data sets.
        setPieIsPercent(true);
        setPieIsRespond(true);
        setBarColorForm(true);

        if (pieRightVisible) {
            setAccuracyData(0, 0);
        }
        // Draws empty charts so that both have data before the first answer arrives.
        initCharData();
        mOnValueSelected = mService.getValueSelected(isGroupSend, sendGroupList);

        // The bar chart is the default tab, so the pie starts hidden and the bar button starts
        // selected.
        mPieChart.setVisibility(View.INVISIBLE);
        mBarImageButton.setSelected(true);
        // Only wires the tab buttons and the bar gesture listener. The chart listeners set by
        // initPieChart and initBarChart still apply until a tab is clicked.
        ButtonClick();
        initPieChart();
        initBarChart();
    }

    /**
     * Reports the bar last selected when a touch gesture ends, but only while the bar chart is
     * visible. A gesture that included a fling reports nothing.
     */
    private class OnBarTouch implements OnChartGestureListener {

        private boolean mIsFling = false;

        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            // mPosition has already been set by the value-selected callback for the same tap, so
            // this reports the bar just touched.
            if (!mIsFling && mBarChart.getVisibility() == View.VISIBLE) {
                mOnValueSelected.onValueSelected(mPosition);
            }
            // Cleared after every gesture, so one fling suppresses only the report for its own
            // gesture.
            mIsFling = false;
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {

        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {

        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {

        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            mIsFling = true;
        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {

        }
    }

    /**
     * Diagram default data initialization
     */
    private void initCharData() {
        // A count of 0 makes setData build empty bar and pie data sets.
        String[] mParties = new String[]{};
        setData(0, new float[]{}, mParties);
    }


    /**
     * Shows the answer details dialog, grouped if sent to groups
     */
    private void showSubmitDetails() {
        // The first call builds the dialog, its list and a new adapter. Later calls reuse the
        // dialog and attach a new adapter only if the dismiss listener cleared the old one.
        if (mSubmitDetailsDialog == null) {
            mSubmitDetailsDialog = new BaseDialog(mContext, R.style.DialogMenu, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSubmitDetailsDialog.setContentView(R.layout.dialog_submit_details);
            mSubmitDetailsDialog.setCancelable(true);
            mSubmitDetailsDialog.setCanceledOnTouchOutside(true);
            Window window = mSubmitDetailsDialog.getWindow();
            // Gives the details window a transparent background and the window type from
            // GlobalConfig.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);

            RecyclerView groupList = window.findViewById(R.id.rv_all_groups);    // Group list
            groupList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // Group item interval
            HashMap<String, Integer> map = new HashMap<>();
            // Adds 10 under the "bottom_decoration" key as spacing below each group row.
            map.put("bottom_decoration", 10);
            groupList.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));

            detailsAdapter = new DetailsAdapter();
            groupList.setAdapter(detailsAdapter);

        } else if (detailsAdapter == null) {
            detailsAdapter = new DetailsAdapter();
            RecyclerView groupList = mSubmitDetailsDialog.getWindow().findViewById(R.id.rv_all_groups);
            groupList.setAdapter(detailsAdapter);
        }

        // Set again on every call. Clearing the adapter on dismiss stops answer events from
        // refreshing a list that is no longer shown.
        mSubmitDetailsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (detailsAdapter != null) {
                    detailsAdapter = null;
                }
            }
        });

        mSubmitDetailsDialog.show();
    }

    /**
     * Set chart data
     *
     * @param mParties name
     * @param mValues  data
     */
    private void setCharData(String[] mParties, float[] mValues) {
        // The count is the number of names, so values must have at least that many entries.
        setData(mParties.length, mValues, mParties);
    }

    /**
     * Set the accuracy data
     *
     * @param rightOpti number of correct answers
     * @param optiNum   total number of answers
     */
    private void setAccuracyData(int rightOpti, int optiNum) {
        // Percentage with at most two decimals: 7 right of 9 gives 700/9 = 77.777..., shown as
        // "77.78". A total of 0 shows "0" instead of dividing by zero.
        DecimalFormat df = new DecimalFormat("#.##");
        float rate = optiNum == 0 ? 0 : ((float) rightOpti * 100) / optiNum;
        String accuracy = df.format(rate);
        mTvAccuracy.setText(mContext.getString(R.string.quiz_stu_accuracy, accuracy));
    }

    /**
     * Hide or display Answers columns
     *
     * @param isVisible
     */
    public void setAccuracyInvisible(boolean isVisible) {
        // Uses INVISIBLE rather than GONE, so the label keeps its space in the layout when hidden.
        if (isVisible) {
            mTvAccuracy.setVisibility(View.VISIBLE);
        } else {
            mTvAccuracy.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Whether the pie chart responds to value selection
     *
     * @param isRespond
     */
    public void setPieIsRespond(boolean isRespond) {
        // Registers the dialog only when the argument is true; false leaves whatever listener is
        // already set.
        if (isRespond) {
            mPieChart.setOnChartValueSelectedListener(this);
        }
    }

    /**
     * Pie chart initialization
     */
    private void initPieChart() {
        // setPieData resets percent use from mIsPercent on every data update, so this value
        // applies only until the first update.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription("");
        mPieChart.setExtraOffsets(5, 10, 5, 5);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        // The pie is drawn as a full disc without a center hole.
        mPieChart.setDrawHoleEnabled(false);
        mPieChart.setHoleColor(Color.BLACK);

        mPieChart.setTransparentCircleColor(Color.BLACK);
        mPieChart.setTransparentCircleAlpha(110);

        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);

        mPieChart.setDrawCenterText(false);

        // Starts the first slice at 39 degrees and allows touch rotation and tap highlighting.
        mPieChart.setRotationAngle(39);
        // enable rotation of the chart by touch
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);
        // Animates the slices growing along Y over 1400 ms.
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mPieChart.getLegend();
        // The legend is disabled, so the position and text settings below do not show while it
        // stays off.
        l.setEnabled(false);  //Whether users can see the figure explanation
        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART_CENTER);
        l.setXEntrySpace(7);
        l.setYEntrySpace(0);
        l.setYOffset(0);
        l.setTextColor(Color.BLACK);
        l.setTextSize(20f);
    }

    /**
     * The histogram initialization
     */
    private void initBarChart() {
        // The dialog records the tapped bar index and forwards it only when the pie is visible.
        // OnBarTouch reports bar taps instead.
        mBarChart.setOnChartValueSelectedListener(this);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawValueAboveBar(true);

        mBarChart.setHighlightPerTapEnabled(true);
        // Zoom by pinch, double tap or scale is turned off, and dragging does not move the
        // highlight, so a touch only selects a bar.
        mBarChart.setScaleEnabled(false);
        mBarChart.setDoubleTapToZoomEnabled(false);
        mBarChart.setHighlightPerDragEnabled(false);
        mBarChart.setDescription("");

        // Only 30 text values in the chart
        mBarChart.setMaxVisibleValueCount(30);

        // Disable pinch zoom
        mBarChart.setPinchZoom(false);

        mBarChart.setDrawGridBackground(false);
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);
        // Skipping no labels keeps every option name under its bar.
        xAxis.setLabelsToSkip(0);
        xAxis.setTextSize(15f);
        xAxis.setTextColor(Color.BLACK);

        YAxis leftAxis = mBarChart.getAxisLeft();
        // Counts are whole students, so a granularity of 1 and a minimum of 0 keep the Y labels on
        // whole numbers.
        leftAxis.setLabelCount(8, false);
        leftAxis.setGranularity(1f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setTextSize(20f);
        leftAxis.setTextColor(Color.BLACK);

        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = mBarChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(0f);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setXEntrySpace(4f);
    }


    /**
     * range must hold at least count values. Labels cycle by modulo, so 3 entries with 2 labels
     * become A, B, A; setData always passes arrays of equal length.
     */
    public void setPieData(int count, float range[], String iParties[]) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {
            yVals1.add(new Entry(range[i], i));
        }

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            xVals.add(iParties[i % iParties.length]);
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(0f);

        // Add colours
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(51, 153, 255));
        colors.add(Color.rgb(247, 150, 70));
        colors.add(Color.rgb(146, 208, 80));
        colors.add(Color.rgb(255, 124, 128));
        colors.add(Color.rgb(147, 205, 221));
        colors.add(Color.rgb(255, 192, 0));
        colors.add(Color.rgb(215, 228, 189));
        colors.add(Color.rgb(230, 185, 184));
        colors.add(Color.rgb(252, 213, 181));
        colors.add(Color.rgb(204, 102, 255));
        for (int c : ColorTemplate.VORDIPLOM_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.JOYFUL_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.COLORFUL_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.LIBERTY_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.PASTEL_COLORS) {
            colors.add(c);
        }
        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.5f);
        dataSet.setValueLinePart2Length(0.6f);
        dataSet.setValueLineColor(Color.BLACK);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(xVals, dataSet);
        // With percent mode on, values are formatted by QuizPercentFormatter, and the chart shows
        // shares instead of raw counts.
        if (mIsPercent) {
            data.setValueFormatter(new QuizPercentFormatter());
        }
        mPieChart.setUsePercentValues(mIsPercent);
        data.setValueTextSize(15f);
        data.setValueTextColor(Color.BLACK);

        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);

        mPieChart.invalidate();
    }


    /**
     * Marks every bar equal to the largest count. With range {3, 5, 5} the maximum is 5 and isMax
     * becomes {false, true, true}. With count 0 the maximum stays -1 and nothing is marked.
     */
    public void setBarData(int count, float range[], String iParties[]) {
        boolean[] isMax = new boolean[count];
        for (int i = 0; i < count; i++) {
            isMax[i] = false;
        }

        ArrayList<String> xVals = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            xVals.add(iParties[i % iParties.length]);
        }

        ArrayList<BarEntry> yVals = new ArrayList<>();
        float mCorrect = -1;
        for (int i = 0; i < count; i++) {
            yVals.add(new BarEntry(range[i], i));
            // Using >= on the running maximum lets ties reach the same value, so every tied bar is
            // marked as a maximum.
            if (range[i] >= mCorrect) {
                mCorrect = range[i];
            }
        }

        for (int i = 0; i < count; i++) {
            if (range[i] == mCorrect) {
                isMax[i] = true;
            }
        }
        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.setBarSpacePercent(35f);
        // Truncates each value to an int, so counts appear without decimals.
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return (int) value + "";
            }
        });        //Show values as integers

        ArrayList<Integer> colors = new ArrayList<>();

        // In same-colour mode a single colour covers all bars. Otherwise maximum bars get one rgb
        // colour and the rest another, one colour per bar index.
        if (mIsSameColor) {
            colors.add(Color.parseColor("#2d89ef"));
        } else {
            for (int i = 0; i < count; i++) {

                if (isMax[i]) {
                    colors.add(Color.rgb(190, 255, 0));
                } else {
                    colors.add(Color.rgb(255, 105, 130));
                }
            }
        }

        set1.setColors(colors);
        // Turns off highlight drawing for the bars; selection callbacks still carry the index.
        set1.setHighlightEnabled(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(20f);
        data.setValueTextColor(Color.BLACK);
        mBarChart.setData(data);
        mBarChart.invalidate();
    }

    /**
     * Generation data
     */
    public void setData(int count, float range[], String[] iParties) {
        /**
         / defines a short name of the specific length string based on the number of options
         * */
        final int letterNum;
        // Longest label kept, by option count: 1 option allows 20 characters, 4 allow 11, 10 allow
        // 5, and more than 10 allow 3. A count of 0 reaches the default but skips the truncation
        // loop.
        switch (count) {
            case 1: {
                letterNum = 20;
                break;
            }
            case 2: {
                letterNum = 15;
                break;
            }
            case 3: {
                letterNum = 12;
                break;
            }
            case 4: {
                letterNum = 11;
                break;
            }
            case 5: {
                letterNum = 10;
                break;
            }
            case 6: {
                letterNum = 9;
                break;
            }
            case 7: {
                letterNum = 8;
                break;
            }
            case 8: {
                letterNum = 7;
                break;
            }
            case 9: {
                letterNum = 6;
                break;
            }
            case 10: {
                letterNum = 5;
                break;
            }
            default: {
                letterNum = 3;
                break;
            }
        }

        //Reprocess the data to prevent garbled presentation of the text
        String[] optionsTemp = new String[count];
        // Trims each name and cuts it to letterNum characters plus "...". With 4 options,
        // "Photosynthesis" becomes "Photosynthe...". iParties must hold at least count names.
        for (int n = 0; n < optionsTemp.length; n++) {
            optionsTemp[n] = iParties[n].trim();
            if (optionsTemp[n].length() > letterNum) {
                optionsTemp[n] = optionsTemp[n].substring(0, letterNum) + "...";
            }
        }

        // The bar chart gets every option, including options with a count of zero.
        setBarData(count, range, optionsTemp);        //Direct call, pass in adjusted option

        //Filtering and reprocessing data by removing options for 0 choices
        List<Float> valueList = new ArrayList<>();        //The selection rate outside the 0 is included in the set
        List<String> iPartiesList = new ArrayList<>();
        // The pie keeps only options with a positive count. range {2, 0, 3} with names A, B, C
        // gives pie values {2, 3} with names A, C.
        for (int i = 0; i < count; i++) {
            if (range[i] > 0) {
                valueList.add(range[i]);
                iPartiesList.add(optionsTemp[i]);
            }
        }

        // Both arrays have length equal to the number of non-zero options, so setPieData gets
        // labels and values that match one to one.
        int length = valueList.size();
        float[] optionValues = new float[length];            //Remove options where statistics are 0
        String[] optionChoicesName = new String[valueList.size()];    //Remove the option name for 0 statistics

        for (int i = 0; i < length; i++) {        //Construct the option name and value set again
            optionValues[i] = valueList.get(i);
            optionChoicesName[i] = iPartiesList.get(i);
        }

        // Pie chart settings
        setPieData(length, optionValues, optionChoicesName);
    }

    /**
     * Each click builds a new listener with fresh state. The bar tab installs a listener that only
     * records mPosition. The pie tab installs one that reports the slice index with PIE_CHART.
     */
    private void ButtonClick() {
        mBarImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE hides the other chart completely, so the visibility checks in the listeners
                // show which tab is active.
                mBarChart.setVisibility(View.VISIBLE);    // Histogram
                mPieChart.setVisibility(View.GONE);    // The circular

                mBarImageButton.setSelected(true);
                mPieImageButton.setSelected(false);
                mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry paramEntry, int paramInt, Highlight paramHighlight) {
                        mPosition = paramEntry.getXIndex();
                    }

                    @Override
                    public void onNothingSelected() {

                    }
                });

                mBarChart.invalidate();
            }
        });

        mPieImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mBarChart.setVisibility(View.GONE);
                mPieChart.setVisibility(View.VISIBLE);

                mBarImageButton.setSelected(false);
                mPieImageButton.setSelected(true);

                mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    // mIsClick blocks onNothingSelected from reporting before any slice has been
                    // picked on this listener.
                    int mIndex = 0;
                    boolean mIsClick = false;

                    @Override
                    public void onValueSelected(Entry paramEntry, int paramInt, Highlight paramHighlight) {
                        mIsClick = true;
                        if (paramEntry == null) {
                            return;
                        }
                        // Kept so that a later deselect can report the same slice again.
                        mIndex = paramEntry.getXIndex();
                        if (mPieChart.getVisibility() == View.VISIBLE) {
                            mOnValueSelected.onValueSelected(mIndex, PIE_CHART);
                        }
                    }

                    @Override
                    public void onNothingSelected() {
                        if (mPieChart.getVisibility() == View.VISIBLE && mIsClick) {
                            mOnValueSelected.onValueSelected(mIndex, PIE_CHART);
                        }
                    }

                });
            }
        });
        // Attached once at init and never replaced, so fling suppression applies on both tabs.
        mBarChart.setOnChartGestureListener(new OnBarTouch());
    }

    /**
     * Sets the bar colour mode
     *
     * @param IsSameColor TRUE for all the same colour, or no
     */
    public void setBarColorForm(boolean IsSameColor) {
        // Takes effect on the next setData call; the bars already drawn keep their colours.
        this.mIsSameColor = IsSameColor;
    }

    /**
     * Set the percentage of a fan shaped ring to be visible
     *
     * @param IsPercent
     */
    public void setPieIsPercent(boolean IsPercent) {
        // Read by setPieData, so the change shows on the next chart update.
        this.mIsPercent = IsPercent;
    }


    // ----------------------------------


    /**
     * Receive a student's answer and update progress, lists and charts
     *
     * @param ansrStu
     */
    public void onEventMainThread(FunctionAnsrStu ansrStu) {
        // EventBus calls this on the main thread for each FunctionAnsrStu posted, which makes it
        // safe to update views here.
        String user = ansrStu.getUser();
        // A linear scan by user: a second submission from the same user is logged and dropped, so
        // counts and progress never rise twice for one student.
        if (mSubmitStuList != null && !mSubmitStuList.isEmpty()) {    // Deduplication
            for (FunctionAnsrStu stuAnsr : mSubmitStuList) {
                if (stuAnsr.getUser().equals(user)) {
                    JLogUtils.d(String.format("答题列表中已有%s，不再添加", user));
                    return;
                }
            }
        }
        mAnswerNum++;
        mSubmitStuList.add(ansrStu);
        // Updates the group maps before the details list is refreshed, so the refresh sees the
        // moved student.
        onReceiveStuAnsr(ansrStu);
        if (detailsAdapter != null) {
            detailsAdapter.notifyDataSetChanged();    // Refresh the details list
        }

        mTvProgress.setText(mContext.getString(R.string.answer_progress, mAnswerNum, mTotalNum));
        mPbProgress.setProgress(mAnswerNum);

        if (mTvSubmit != null && mTvNotSubmit != null) {
            mTvSubmit.setText(mContext.getResources().getString(R.string.quiz_already_submit_num, mAnswerNum));
            mTvNotSubmit.setText(mContext.getResources().getString(R.string.quiz_not_submit_num, mTotalNum - mAnswerNum));
        }
        // After the answer is added, all items are re-read and the charts rebuilt. If option A has
        // 2 names and C has 1, then mOptions is {A, C} and values is {2, 1}.
        mStatistic.add(ansrStu);
        List<StatisticItem> its = mStatistic.getItems();
        int length = its.size();
        mOptions = new String[length];
        float[] values = new float[length];
        for (int i = 0; i < length; i++) {
            mOptions[i] = its.get(i).getOption();
            values[i] = its.get(i).getNames().size();
        }
        setCharData(mOptions, values);
    }

    /**
     * Generate default lists for All group lists and lists in the group
     */
    private void genDefaultList() {
        // Group mode creates one entry per group id, holding that group's students and an empty
        // answered list. Class mode creates a single entry under ALL_CLASS_SEND_TAG.
        if (GroupUtils.checkIsGroupModel(isGroupSend)) {
            for (String groupId : sendGroupList) {
                List<ResponseLoginStu> selectedGroupStuList = GroupUtils.getSelectedGroupStuListByGroupId(mContext, groupId);   // Get a collection of students who do not respond in each group
                unAnsweredMap.put(groupId, selectedGroupStuList);
                answeredMap.put(groupId, new ArrayList<FunctionAnsrStu>());
            }
        } else {
            // Copies the class list into a new ArrayList, so removing answered students does not
            // change the application's own list.
            List<ResponseLoginStu> classoes = new ArrayList<>(GlobalConfig.sApplication.getClassStuList());    // Get the list of all students in the class, the default all have not responded
            unAnsweredMap.put(ALL_CLASS_SEND_TAG, classoes);
            answeredMap.put(ALL_CLASS_SEND_TAG, new ArrayList<FunctionAnsrStu>());
        }
    }

    /**
     * Returns the list of students who have not answered in the specified group
     *
     * @param groupId the group of ID
     * @return List<ResponseLoginStu>
     */
    private List<ResponseLoginStu> getUnAnsweredListByGroupId(String groupId) {
        // In class mode the groupId argument is ignored and the single class-wide list is
        // returned.
        if (GroupUtils.checkIsGroupModel(isGroupSend)) {
            return unAnsweredMap.get(groupId);
        } else {
            return unAnsweredMap.get(ALL_CLASS_SEND_TAG);
        }
    }

    /**
     * Gets a list of students answered questions within the specified group
     *
     * @param groupId the group of ID
     * @return List<FunctionAnsrStu>
     */
    private List<FunctionAnsrStu> getAnsweredListByGroupId(String groupId) {
        if (GroupUtils.checkIsGroupModel(isGroupSend)) {
            return answeredMap.get(groupId);
        } else {
            return answeredMap.get(ALL_CLASS_SEND_TAG);
        }
    }

    /**
     * Receive a student answer and move the student from the unanswered to the answered list of its group
     *
     * @param answered
     */
    private void onReceiveStuAnsr(FunctionAnsrStu answered) {
        String user = answered.getUser();
        // Looks the user up in the full student lists so that the record can be removed from the
        // unanswered list.
        ResponseLoginStu stu = StudentUtils.getStuByUserInAll(user);    // Get data from all the lists

        String groupId;
        if (!GroupUtils.checkIsGroupModel(isGroupSend)) {
            groupId = ALL_CLASS_SEND_TAG;
        } else {
            // In group mode the student's group comes from their user, and that group's lists are
            // updated.
            groupId = GroupUtils.getGroupIdByStuUser(mContext, user);    // Get groupId by user
        }
        List<FunctionAnsrStu> answeredList = getAnsweredListByGroupId(groupId);    // Get the list of students who respond to map by group
        answeredList.add(answered);
        // The list was changed in place, so this put stores the same reference under the same key.
        answeredMap.put(groupId, answeredList);    // Add to map again

        List<ResponseLoginStu> unansweredList = getUnAnsweredListByGroupId(groupId);    // Get the list of students whose corresponding groupId is not responding
        // List.remove matches with equals. If no entry matches the looked-up student, the
        // unanswered list stays unchanged.
        unansweredList.remove(stu);
        unAnsweredMap.put(groupId, unansweredList);    // Add to map again
    }


    /**
     * Correct answer push
     *
     * @param functionCorrectAnsr Right answer
     */
    public void onEventMainThread(FunctionNotifyCorrectAnsr functionCorrectAnsr) {
        // The adapter records the pushed answer; the heroes button later reads it from the adapter
        // for choice questions.
        mRecyclerAdapter.handleCorrectAnsr(functionCorrectAnsr);
    }

    /**
     * Handles the end-of-answering signal
     *
     * @param stuInfos end signal
     */
    public void onEventMainThread(FunctionEndCommonAnswer stuInfos) {
        // The final answer list comes from the end event. Once it is set, the heroes button can
        // open.
        mStuAnswerList = stuInfos.getStuinfos();
        mTvEnd.setVisibility(View.INVISIBLE);
        mQuizWebViewLayout.setVisibility(View.INVISIBLE);
        mBtnStatistical.setVisibility(View.INVISIBLE);
        mBtnShowQue.setVisibility(View.VISIBLE);
        mBtnHeroes.setVisibility(View.VISIBLE);
        mRlQue.setVisibility(View.INVISIBLE);
        mRlStatistic.setVisibility(View.VISIBLE);

        // End type 1 keeps the choice options visible. End type 3 works out accuracy against
        // mCorrectAnsr and hides them.
        switch (stuInfos.getCommon_type()) {
            case 1:
                mChioceLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                notifyCorrectPieChart(stuInfos.getStuinfos(), mCorrectAnsr);
                mChioceLayout.setVisibility(View.INVISIBLE);
                break;
        }

        // Progress now shows the size of the end-event list rather than the live count mAnswerNum.
        int saveSize = mStuAnswerList.size();
        mTvProgress.setText(mContext.getString(R.string.answer_progress, saveSize, mTotalNum));
        mPbProgress.setProgress(saveSize);
        
    }

    /**
     * Shows the downloaded question picture
     *
     * @param fileModel Picture data model
     */
    public void onEventMainThread(FileDownloadCommonModel fileModel) {
        // Builds the local path from the download folder and the file name, then shows it instead
        // of the loading tip.
        mCaptureTemp = FileUtils.getDownloadDir() + fileModel.getFileName();
        mTvLoadTip.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(mCaptureTemp).into(mImageView);
    }

    @Override
    public void onBackPressed() {
        // The back key does not close the dialog; the service shows its exit dialog instead.
        mService.showExitQuestionDialog();
    }


    /**
     * Records the tapped index for either chart, but forwards it with PIE_CHART only while the pie
     * is visible. A null entry is ignored and leaves mPosition unchanged.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        if (e == null) {
            return;
        }
        mPosition = e.getXIndex();
        if (mPieChart.getVisibility() == View.VISIBLE) {
            mOnValueSelected.onValueSelected(mPosition, PIE_CHART);
        }
    }

    /**
     * Forwards the last recorded position, so deselecting a slice still reports the slice last
     * chosen.
     */
    @Override
    public void onNothingSelected() {
        if (mPieChart.getVisibility() == View.VISIBLE) {
            mOnValueSelected.onValueSelected(mPosition, PIE_CHART);
        }
    }

    /**
     * Update the correct rate of the circular diagram
     *
     * @param strings
     */
    public void notifyCorrectPieChart(List<StuCommonAnswer> strings, String correctOption) {

        // A null or empty list returns at once and leaves the accuracy text as it was.
        if (strings == null || strings.size() == 0) {
            return;
        }
        int rightCount = 0;
        for (StuCommonAnswer stuinfo : strings) {
            // Compares the answer string exactly: "AB" matches only "AB". A null correct option
            // matches nothing and gives 0 right.
            if (stuinfo.getOpts().equals(correctOption)) {
                rightCount = rightCount + 1;
            }
        }
        // Accuracy is updated only when the service holds a right answer, and is shown only when
        // that answer is also non-empty.
        if (mService.mRightAnswer != null) {
            setAccuracyData(rightCount, strings.size());
        }
        setAccuracyInvisible(mService.mRightAnswer != null && !mService.mRightAnswer.equals(""));

    }

    /**
     * Frees the quiz web view's resources; do_finish calls this.
     */
    public void release() {
        if (mQuizWebViewLayout != null) {
            mQuizWebViewLayout.release();
        }
    }

    /**
     * Teardown: closes the details dialog if it is showing, releases the web view and stops event
     * delivery to this dialog.
     */
    public void do_finish() {
        if (mSubmitDetailsDialog != null && mSubmitDetailsDialog.isShowing()) {    // Releases the grouping details dialog box
            mSubmitDetailsDialog.dismiss();
            mSubmitDetailsDialog = null;
        }
        release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds one row per chosen group in group mode, or one row for the whole class. Each bind
     * creates new grid adapters from the live maps, so notifyDataSetChanged shows the current
     * lists.
     */
    private class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.DetailsViewHolder> {

        @Override
        public DetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submit_details, parent, false);
            return new DetailsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DetailsViewHolder holder, int position) {
            String groupId;
            if (!GroupUtils.checkIsGroupModel(isGroupSend)) {
                // In class mode the row has a transparent background and no group name.
                holder.rlRoot.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                holder.tvGroupName.setVisibility(View.GONE);
                groupId = ALL_CLASS_SEND_TAG;
            } else {
                holder.tvGroupName.setVisibility(View.VISIBLE);
                // Rows are indexed in sendGroupList order, which matches getItemCount in group
                // mode.
                groupId = sendGroupList.get(position);
                holder.tvGroupName.setText(GroupUtils.getGroupInfoByGroupId(mContext, groupId).getGroupName());
            }

            List<FunctionAnsrStu> answeredList = getAnsweredListByGroupId(groupId);
            List<ResponseLoginStu> unAnswreList = getUnAnsweredListByGroupId(groupId);
            // New adapter
            QuizSubmitStuAdapter answeredAdapter = new QuizSubmitStuAdapter(mContext, answeredList, false);
            QuizNotSubmitAdapter unAnsreredAdapter = new QuizNotSubmitAdapter(mContext, unAnswreList);

            // Attach view
            holder.submitView.setAdapter(answeredAdapter);
            holder.notSubmitView.setAdapter(unAnsreredAdapter);

            // Adjust the height of the GridView width
            setGrideViewHeight(holder.notSubmitView, unAnswreList);

            // The counts come from the same lists as the grids, so the labels always match what is
            // shown.
            holder.tvSubmit.setText(mContext.getResources().getString(R.string.quiz_already_submit_num, answeredList.size()));
            holder.tvNotSubmit.setText(mContext.getResources().getString(R.string.quiz_not_submit_num, unAnswreList.size()));
        }

        /**
         * Sizes the grid to show every row, with ten students per row: 23 students give 2 full
         * rows plus 1, so 3 rows, times the measured height of one cell.
         */
        private void setGrideViewHeight(GridView gridView, List<ResponseLoginStu> unAnswreList) {
            ListAdapter mAdapter = gridView.getAdapter();
            if (null == mAdapter) {
                return;
            }
            // Rows of ten items each
            int pageCount0 = (unAnswreList.size() / 10);
            int remainder = (unAnswreList.size() % 10 > 0) ? 1 : 0;
            int pageCount = pageCount0 + remainder;
            // The first cell is measured as the height for every row.
            View mView = mAdapter.getView(0, null, gridView);
            mView.measure(0, px2dp(getContext(), 20));  // The height
            float totalHeight = mView.getMeasuredHeight() * pageCount;
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = (int) totalHeight;
            gridView.setLayoutParams(params);
        }

        /**
         * Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
         */
        public int dp2px(Context context, float dp) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        }

        /**
         * Rounds to the nearest dp: 20 px at density 1.5 gives 13.33 + 0.5 = 13.83, cast down to
         * 13.
         */
        public int px2dp(Context context, float pxValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (pxValue / scale + 0.5f);
        }

        /**
         * Must match the rows that onBindViewHolder can fill: one per group id, or a single class
         * row.
         */
        @Override
        public int getItemCount() {
            if (GroupUtils.checkIsGroupModel(isGroupSend)) {
                return sendGroupList.size();
            } else {
                return 1;
            }
        }

        /**
         * Holds one group row: the name label, grids for students who have and have not answered,
         * and their two count labels.
         */
        private class DetailsViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rlRoot;
            private TextView tvGroupName;
            private GridView notSubmitView;
            private GridView submitView;
            private TextView tvSubmit;
            private TextView tvNotSubmit;

            public DetailsViewHolder(View itemView) {
                super(itemView);
                rlRoot = itemView.findViewById(R.id.rl_root);
                tvGroupName = itemView.findViewById(R.id.tv_group_name);
                notSubmitView = itemView.findViewById(R.id.list_not_submit);
                submitView = itemView.findViewById(R.id.list_already_submit);
                tvSubmit = itemView.findViewById(R.id.tv_already_submit);
                tvNotSubmit = itemView.findViewById(R.id.tv_not_submit);
            }

        }
    }

}
