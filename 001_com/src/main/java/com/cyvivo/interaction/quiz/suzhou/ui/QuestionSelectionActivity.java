/*
 * Opens a Cordova web page whose address comes from the intent extra "questionSelectionUrl", under
 * a "select question" title. The close text finishes the activity. The most recently created
 * instance is kept in a static field.
 */
package com.cyvivo.interaction.quiz.suzhou.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.peldetro.base.ui.BaseCordovaActivity;
import com.cyvivo.interaction.R;

public class QuestionSelectionActivity extends BaseCordovaActivity {
    private String questionSelectionUrl;
    /**
     * Set in onCreate and never cleared here, so it keeps pointing at the last created instance.
     */
    public static QuestionSelectionActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_selection);
        instance = this;

        container = (RelativeLayout) findViewById(R.id.container);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.select_question));

        // The extra is passed unchanged to loadUrl; it is null if the caller did not supply it.
        questionSelectionUrl = getIntent().getStringExtra("questionSelectionUrl");
        LogUtils.d(questionSelectionUrl);
        loadUrl(questionSelectionUrl);

        TextView tv_close = findViewById(R.id.tv_close);
        tv_close.setOnClickListener(v -> finish());
    }

    /**
     * Returns the container found in onCreate, so it is null if called before onCreate.
     */
    @Override
    protected ViewGroup getRootView() {
        return container;
    }

}
