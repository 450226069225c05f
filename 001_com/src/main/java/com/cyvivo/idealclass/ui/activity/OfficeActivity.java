/*
 * Opens a document named by the "url" extra, using its last path segment as the title. If a file
 * of that name already exists in HtmlConfig.DOWNLOAD_DIR, its path goes straight to openFile.
 * Otherwise OkGo downloads it there while a percentage label and a progress bar track it, and the
 * saved file's path goes to openFile on success. The request is tagged with this activity so
 * onDestroy can cancel it. A missing URL shows a toast and closes the screen.
 */
package com.cyvivo.idealclass.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.config.HtmlConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;

/**
 * 文档下载
 */
public class OfficeActivity extends AppCompatActivity {

    RelativeLayout mRelativeLayout;

    TextView textView;
    ProgressBar progressBar;

    ImageView barBack;
    ImageView barClose;
    TextView barTitle;
    TextView barMore;

    private String url;

    /**
     * Must run after setContentView, because every view is looked up in activity_office.
     */
    private void initView() {
        mRelativeLayout = findViewById(R.id.tbsView);

        textView = findViewById(R.id.textView);
        progressBar = findViewById(R.id.progressBar);
        barBack = findViewById(R.id.back);
        barClose = findViewById(R.id.close);
        barTitle = findViewById(R.id.title);
        barMore = findViewById(R.id.more);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office);
        initView();
        barClose.setVisibility(View.GONE);
        barMore.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
        }
        if (url != null) {
            // Everything after the last slash becomes the file name, e.g. a URL ending in
            // /docs/plan.docx gives plan.docx. With no slash, lastIndexOf returns -1, so the whole
            // URL is used.
            final String fileName = url.substring(url.lastIndexOf("/") + 1);
            barTitle.setText(fileName);
            if (new File(HtmlConfig.DOWNLOAD_DIR, fileName).exists()) {
                openFile(HtmlConfig.DOWNLOAD_DIR + fileName);
            } else {
                // Saves under fileName in DOWNLOAD_DIR. The tag pairs with cancelTag(this) in
                // onDestroy.
                OkGo.<File>get(url)
                        .tag(this)
                        .execute(new FileCallback(HtmlConfig.DOWNLOAD_DIR, fileName) {
                            @Override
                            public void onStart(Request<File, ? extends Request> request) {
                                textView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void downloadProgress(Progress progress) {
                                // fraction runs from 0 to 1 and is truncated to a whole number
                                // with no percent sign, e.g. 0.437 shows as 43.
                                textView.setText(String.valueOf((int) (progress.fraction * 100)));
                            }

                            @Override
                            public void onSuccess(Response<File> response) {
                                textView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                openFile(response.body().getPath());
                            }

                            @Override
                            public void onError(Response<File> response) {
                                // The label stays visible to show the failure message, and only
                                // the bar is hidden.
                                textView.setText("文档下载失败");
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            }
        } else {
            ToastUtils.showInfoToast("文件链接为空,请检查");
            OfficeActivity.this.finish();
        }
        barBack.setOnClickListener(view -> OfficeActivity.this.finish());
    }

    /**
     * Returns the text after the last dot, e.g. "a.tar.gz" gives "gz". Null or empty input, a name
     * with no dot, or a trailing dot all give an empty string.
     */
    private String getFileType(String paramString) {
        String str = "";
        if (TextUtils.isEmpty(paramString)) {
            return str;
        }
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            return str;
        }
        str = paramString.substring(i + 1);
        return str;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag before super.onDestroy stops the download, so its callbacks stop
        // updating this activity's views.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void openFile(String file) {
    }
}
