/*
 * Shows a quiz statistics page inside a Cordova-based activity. It loads the URL from the
 * "statisticalPage" extra and sets the title and buttons by whether a "source" extra is present.
 * Leaving by the close button or a second back press publishes an end-question message and clears
 * both QuizData pager strings. The continue button publishes the same message but then hands the
 * stored big-pager data to QuestionBigShowActivity. A FunctionEndQuestion event, or an
 * InternalEvent with code 31, closes the page and clears the data without publishing; EventBus
 * delivers both on the main thread through the onEventMainThread methods.
 */
package com.cyvivo.interaction.quiz.suzhou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldetro.base.ui.BaseCordovaActivity;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.model.FunctionEndQuestion;
import com.cyvivo.interaction.model.InternalEvent;
import com.cyvivo.interaction.quiz.suzhou.data.QuizData;
import com.cyvivo.interaction.ui.TextViewPlus;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.OnSameRepeatClickListener;
import com.cyvivo.interaction.util.ServiceUtils;

import de.greenrobot.event.EventBus;

public class StatisticalActivity extends BaseCordovaActivity {

    private TextViewPlus continueSelect;
    private TextViewPlus closeButton;
    /**
     * Assigned the newest created instance in onCreate, so code reading it gets the latest page.
     */
    public static StatisticalActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so whatever it prepares is in place while the base class
        // creates the activity.
        loadConfig();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistical);
        instance = this;
        container = (RelativeLayout) findViewById(R.id.container);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        title = (TextView) findViewById(R.id.title);
        continueSelect = (TextViewPlus) findViewById(R.id.continue_select);
        closeButton = (TextViewPlus) findViewById(R.id.close_button);

        // Without extras neither value is read from the intent; a null or empty page URL skips
        // loadUrl.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            smallStatisticalPage = extras.getString("statisticalPage");
            smallSource = extras.getString("source");
        }
        if (!TextUtils.isEmpty(smallStatisticalPage)) {
            loadUrl(smallStatisticalPage);
        }

        // A non-empty source marks the selection flow: the title reads select_question and the
        // continue button stays. Otherwise the title reads quiz and the continue button is GONE,
        // so it takes no space and cannot be clicked.
        if (smallSource != null && !TextUtils.isEmpty(smallSource)) {
            title.setText(getString(R.string.select_question));
        } else {
            title.setText(getString(R.string.quiz));
            continueSelect.setVisibility(View.GONE);
        }

        continueSelect.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                // The end message goes out before the next screen starts. QuizData is not cleared
                // on this path because its big-pager data is read just below for the new activity.
                sendEndQuestion();
                Intent intent = new Intent(StatisticalActivity.this, QuestionBigShowActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data", QuizData.getBigPagerData());
                startActivity(intent);
                finish();
            }
        });

        closeButton.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                // Publish first, then finish, then clear both pager strings, the same order the
                // back-press exit uses.
                sendEndQuestion();
                finish();
                QuizData.setBigPagerData("");
                QuizData.setSmallPagerData("");
            }
        });
    }

    @Override
    protected ViewGroup getRootView() {
        return container;
    }

    /**
     * Serializes FunctionEndQuestion(2) to JSON once and publishes that same string on both
     * "class_topic" and "whiteboard_gettopic".
     */
    private void sendEndQuestion() {
        JsonUtils<FunctionEndQuestion> utils = new JsonUtils();
        String s = utils.parse(new FunctionEndQuestion(2));
        ServiceUtils.publish(s, "class_topic");
        ServiceUtils.publish(s, "whiteboard_gettopic");
    }

    // 收到结束提问消息时关闭页面
    public void onEventMainThread(FunctionEndQuestion model) {
        // Unlike the button paths, nothing is published here; only finish and the clearing of both
        // pager strings run.
        finish();
        QuizData.setBigPagerData("");
        QuizData.setSmallPagerData("");
    }

    public void onEventMainThread(InternalEvent event) {
        // Only code 31 closes the page; every other InternalEvent code is ignored.
        if (event.getCode() == 31) {
            finish();
            QuizData.setBigPagerData("");
            QuizData.setSmallPagerData("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    // 点击两次退出
    @Override
    public void onBackPressed() {
        // Needs two presses within 2000 ms. If the last press was stored at 10000, a press at
        // 11500 (gap 1500) closes the page, while one at 12500 (gap 2500) only shows the toast
        // again and stores 12500.
        if (System.currentTimeMillis() - mLastClickBackTime > 2000) {
            ToastUtils.showInfoToast("再按一次退出");
            mLastClickBackTime = System.currentTimeMillis();
        } else {
            sendEndQuestion();
            finish();
            QuizData.setBigPagerData("");
            QuizData.setSmallPagerData("");
        }
    }

    @Override
    public void unRegister() {
        // Checking registration first makes the call harmless when this activity was never
        // registered or is already unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
