package com.cyvivo.idealclass.login.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 功能：文本改变监听器，输入框获得焦点且有内容时显示清除图标，点击图标清空内容
 */
public class LoginTextWatchListener implements TextWatcher {
    private TextView mTextView;

    private ImageView mImageView;

    public LoginTextWatchListener(TextView textView, ImageView imageView) {
        mTextView = textView;
        mImageView = imageView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean show = s.length() > 0 && mTextView.hasFocus();
        mImageView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextView.setText("");
            }
        });
    }
}
