/*
 * Plays one audio or video item full screen, using the mediaType, mediaUrl and mediaTitle extras.
 * onCreate hides the system bars, picks an audio controller for type "audio" and a video
 * controller for anything else, then starts playback. An empty or null URL shows a toast and
 * finishes the screen instead. Pause and resume follow the activity lifecycle only for type
 * "video", and the player is released in onDestroy.
 */
package com.cyvivo.idealclass.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.idealclass.R;
import com.lee.player.core.player.VideoView;
import com.lee.player.core.ui.StandardAudioController;
import com.lee.player.core.ui.StandardVideoController;

/**
 * 媒体类资源播放
 */
@SuppressWarnings("unchecked")
public class PlayerActivity extends AppCompatActivity {


    private String type;
    private String url;
    private String title;

    VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        hideSysBar(decor);
        setContentView(R.layout.activity_player);
        mVideoView = findViewById(R.id.player);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("mediaType");
            url = getIntent().getStringExtra("mediaUrl");
            title = intent.getStringExtra("mediaTitle");
            // "".equals runs first and does not throw on null. Either case ends here, before any
            // controller is created.
            if ("".equals(url) || url == null) {
                ToastUtils.showToast(this, "播放地址是空的");
                finish();
                return;
            }
            // Only the exact string "audio" selects the audio controller, and it gets the title
            // directly. Null or any other type gets the video controller with its default
            // components.
            if (type != null && type.equals("audio")) {
                StandardAudioController controller = new StandardAudioController(this);
                controller.setTitle(title);
                mVideoView.setVideoController(controller);
            } else {
                StandardVideoController controller = new StandardVideoController(this);
                controller.addDefaultControlComponent(title);
                controller.setEnableInNormal(true);
                mVideoView.setVideoController(controller);
            }
            mVideoView.setUrl(url);
            mVideoView.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only "video" matches here and in onPause, so audio, null and other types are neither
        // paused nor resumed by the lifecycle.
        if ("video".equals(type)) {
            if (mVideoView != null) {
                mVideoView.resume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ("video".equals(type)) {
            if (mVideoView != null) {
                mVideoView.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Release runs on every exit path, including when onCreate finished early and the
            // player never started.
            mVideoView.release();
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first. The activity handles it only when there is no
        // player or the player does not consume the press.
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }


    /**
     * 隐藏系统 布局
     */
    private void hideSysBar(ViewGroup decor) {
        //获取当前页面的可见性布局标志
        int uiOptions = decor.getSystemUiVisibility();
        // Flags are ORed into the current value, so visibility bits already set are kept.
        if (Build.VERSION.SDK_INT >= 16) {
            // 隐藏导航栏
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // Sticky immersive mode lets a swipe show the bars briefly before they hide again.
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decor.setSystemUiVisibility(uiOptions);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
