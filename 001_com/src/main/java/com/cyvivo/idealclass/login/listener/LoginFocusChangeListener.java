/*
 * Drives a clear button for a text field. The button shows while the field has focus and holds
 * text, and tapping it empties the field.
 */
package com.cyvivo.idealclass.login.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 功能：焦点状态改变监听器
 */
public class LoginFocusChangeListener implements View.OnFocusChangeListener {
    private TextView mTextView;

    private ImageView mImageView;

    public LoginFocusChangeListener(TextView textView, ImageView imageView) {
        mTextView = textView;
        mImageView = imageView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Visibility is decided only when focus arrives. Text typed after that does not change
            // it here.
            mImageView.setVisibility(mTextView.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            // A fresh click listener is set on each focus gain and replaces any earlier one.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTextView.setText("");
                }
            });
        } else {
            // The button is hidden on focus loss, whatever the field holds.
            mImageView.setVisibility(View.INVISIBLE);
        }
    }
}
