package com.cyvivo.idealclass.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvivo.idealclass.R;

/**
 * 展示一个网页（如 assets 中的服务协议、隐私政策）的对话框，底部“关闭”按钮关闭
 */
public class SimpleWebViewDialog extends Dialog {

    private final String mUrl;

    public SimpleWebViewDialog(Activity activity, String url) {
        super(activity, R.style.dialogNoBg);
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_webview);
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(mUrl);
        TextView close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            window.setLayout(metrics.widthPixels * 4 / 5, metrics.heightPixels * 4 / 5);
        }
    }
}
