/*
 * Shows a small quiz paper in a Cordova web view. The page paths come from the stored small-paper
 * JSON and are prefixed with the MMKVUtils base URL. Teachers see the page without answers plus a
 * bottom bar: one button publishes an end-answering message, and the other publishes end-question
 * and closes. Students see the answer page instead. EventBus main-thread handlers react to
 * end-answer events: teachers move to StatisticalActivity after five seconds, while students'
 * pages submit through JavaScript. End-question events and internal code 31 close the screen and
 * clear both stored papers.
 */
package com.cyvivo.interaction.quiz.suzhou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.ui.BaseCordovaActivity;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.FunctionEndCommonAnswer;
import com.cyvivo.interaction.model.FunctionEndQuestion;
import com.cyvivo.interaction.model.InternalEvent;
import com.cyvivo.interaction.quiz.suzhou.data.QuizData;
import com.cyvivo.interaction.quiz.suzhou.model.SzQuizModel;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.ui.TextViewPlus;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.OnEachRepeatClickListener;
import com.cyvivo.interaction.util.OnSameRepeatClickListener;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.UIUtils;

import org.apache.cordova.x5engine.X5WebView;

public class QuizWebViewActivity extends BaseCordovaActivity {
    /**
     * Static reference to the last created instance; it is not cleared in onDestroy.
     */
    public static QuizWebViewActivity instance;
    private boolean isTeacher;
    /**
     * Carries the delayed jump to statistics; onDestroy removes its pending callbacks.
     */
    private Handler handler = new Handler();
    private RelativeLayout bottom_button;
    private TextViewPlus endCommonAnsr;
    private TextViewPlus closeButton;
    /**
     * Re-enables the end button. It is posted through a separate Handler in onCreate, so onDestroy
     * does not remove it.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            endCommonAnsr.setClickable(true);
        }
    };
    public static String TAG = QuizWebViewActivity.class.getName();
    private BaseDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadConfig();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_webview);
        instance = this;

        container = (RelativeLayout) findViewById(R.id.container);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        bottom_button = (RelativeLayout) findViewById(R.id.bottom_button);
        endCommonAnsr = (TextViewPlus) findViewById(R.id.endCommonAnsr);
        closeButton = (TextViewPlus) findViewById(R.id.close_button);
        title = (TextView) findViewById(R.id.title);

        // Must run before loadUrl, because it fills the small-paper page paths used below. Despite
        // its name, it reads from QuizData rather than the intent.
        getDataFromIntent();

        // User type 1 is treated as teacher; every other type hides the bottom bar.
        isTeacher = GlobalConfig.sApplication.getUserType() == 1;
        if (!isTeacher) {
            bottom_button.setVisibility(View.GONE);
        }
        if (isTeacher) {
            LogUtils.d(TAG,"教师加载小卷无答案展示页地址="+MMKVUtils.getBaseUrl()+smallShowPageWithoutAns);
            loadUrl(MMKVUtils.getBaseUrl() +smallShowPageWithoutAns);
        } else {
            LogUtils.d(TAG,"学生加载小卷作答页地址="+MMKVUtils.getBaseUrl()+smallAnswerPage);
            loadUrl(MMKVUtils.getBaseUrl() +smallAnswerPage);
        }

        endCommonAnsr.setOnClickListener(new OnEachRepeatClickListener() {
            @Override
            public void onEachRepeatClick(View v) {
                sendEndCommonAnsr();
            }
        });
        // The button stays unclickable for the first 1500 ms after creation.
        endCommonAnsr.setClickable(false);
        new Handler().postDelayed(runnable, 1500);

        closeButton.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                sendEndQuestion();
                finish();
                // Clears both stored papers after finish, so the data is not reused by the next
                // quiz screen.
                QuizData.setBigPagerData("");
                QuizData.setSmallPagerData("");
            }
        });

        if (isSelectQuestion()) {
            title.setText(getString(R.string.select_question));
        } else {
            title.setText(getString(R.string.quiz));
        }

    }

    @Override
    protected ViewGroup getRootView() {
        return container;
    }

    /**
     * Any exception while parsing or reading the model is caught and printed. The page fields then
     * keep their previous values.
     */
    private void getDataFromIntent() {
        try {

            String preIntentData = QuizData.getSmallPagerData();
            SzQuizModel model = new JsonUtils<SzQuizModel>().parse(preIntentData, SzQuizModel.class);

            smallTestId =  model.getTestId();
            smallShowPageWithAns = replaceUrl(model.getShowPageWithAns());
            smallShowPageWithoutAns = replaceUrl(model.getShowPageWithoutAns());
            smallAnswerPage = replaceUrl(model.getAnswerPage());
            smallStatisticalPage = replaceUrl(model.getStatisticalPage());
            smallSource = replaceUrl(model.getSource());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendEndCommonAnsr() {
        // Uses 6 in select-question mode and 7 otherwise. Both are the codes that
        // onEventMainThread(FunctionEndCommonAnswer) acts on.
        int what = isSelectQuestion() ? 6 : 7;
        FunctionEndCommonAnswer endCommonAnsr = new FunctionEndCommonAnswer(what);
        String json = new JsonUtils().parse(endCommonAnsr);
        ServiceUtils.publish(json, "whiteboard_gettopic");
    }

    private void sendEndQuestion() {
        // The same end-question JSON is published to both topics.
        FunctionEndQuestion endQuestion = new FunctionEndQuestion(2);
        String json = new JsonUtils<>().parse(endQuestion);
        ServiceUtils.publish(json, "class_topic"); //消息推送
        ServiceUtils.publish(json, "whiteboard_gettopic"); //白板推送
    }

    /**
     * Acts only on common types 6 and 7. A teacher sees a progress dialog; after 5000 ms the bar
     * is hidden, the dialog is dismissed, StatisticalActivity opens with the base URL plus the
     * statistics path and source, and this screen finishes. A student's page runs
     * window.submitTestPapers().
     */
    public void onEventMainThread(FunctionEndCommonAnswer functionEndCommonAnswer) {
        if (functionEndCommonAnswer.getCommon_type() == 6 || functionEndCommonAnswer.getCommon_type() == 7) {
            if (GlobalConfig.sApplication.getUserType() == 1) {
                mProgressDialog = UIUtils.showProgressDialog(this, R.string.quiz_receive_statistic_data);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottom_button.setVisibility(View.GONE);
                        hideProgressDialog();
                        Intent sIntent = new Intent(QuizWebViewActivity.this, StatisticalActivity.class);
                        sIntent.putExtra("statisticalPage", MMKVUtils.getBaseUrl() + smallStatisticalPage);
                        sIntent.putExtra("source", smallSource);
                        startActivity(sIntent);
                        finish();
                    }
                }, 5 * 1000);
            } else {
                ((X5WebView) appView.getView()).evaluateJavascript("window.submitTestPapers();", null);
            }
        }
    }

    /**
     * Any end-question event closes the screen and clears both stored papers, whatever its
     * payload.
     */
    public void onEventMainThread(FunctionEndQuestion endQuestion) {
        finish();
        QuizData.setBigPagerData("");
        QuizData.setSmallPagerData("");
    }

    public void onEventMainThread(InternalEvent internalEvent) {
        switch (internalEvent.getCode()) {
            // Internal code 31 closes the screen the same way as an end-question event.
            case 31:
                finish();
                QuizData.setBigPagerData("");
                QuizData.setSmallPagerData("");
                break;
        }

    }

    /**
     * Finishes without clearing the stored paper data.
     */
    public void receiveAnswered() {
        finish();
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * 来源为selectQuestion时是选题模式
     */
    private boolean isSelectQuestion() {
        // True only when smallSource is exactly "selectQuestion".
        return smallSource != null && !TextUtils.isEmpty(smallSource) && "selectQuestion".equals(smallSource);
    }

    @Override
    public void onBackPressed() {
        // Only teachers can leave with back, and super is never called, so students' presses do
        // nothing. A press more than 2000 ms after the last recorded one shows a toast and records
        // the time. For example, presses at t=0 and t=1500 exit, but a second press at t=2500 only
        // shows the toast again.
        if (isTeacher) {
            if (System.currentTimeMillis() - mLastClickBackTime > 2 * 1000) {
                ToastUtils.showInfoToast("再按一次退出");
                mLastClickBackTime = System.currentTimeMillis();
            } else {
                sendEndQuestion();
                finish();
                QuizData.setBigPagerData("");
                QuizData.setSmallPagerData("");
            }
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Drops any pending statistics jump, so a destroyed screen never starts
        // StatisticalActivity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Closes only for students; teachers leave through the close button or back.
     */
    public void finishQuizWebView() {
        if (!isTeacher) {
            finish();
        }
    }

}
