/*
 * The local-mode main screen. onCreate builds a DispenseRunnable that reacts to handler messages,
 * and onDestroy releases it. For a local login with identity code "6", onDestroy also tears down
 * the suspended student tools and screen paint before stopping the service. Leaving by back needs
 * two presses within two seconds.
 */
package com.cyvivo.idealclass.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.peldetro.base.config.HandlerConfig;
import com.peldetro.base.mod.DispenseRunnable;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.iml.LogicBusEvent;
import com.cyvivo.idealclass.lee.LoginActivity;
import com.cyvivo.interaction.ui.LocalScreenPaintDialog;
import com.cyvivo.interaction.ui.suspend.StuToolUtils;
import com.cyvivo.interaction.util.ServiceUtils;

import java.util.ArrayList;

/**
 * Main screen for local mode. CLASS_IS_OVER sends the user back to LoginActivity. Leaving this
 * screen stops the interaction link and the service.
 */
public class LocalMainActivity extends AppCompatActivity {

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long mLastClickBackTime;
    private DispenseRunnable mDispenseRunnable;
    private LocalScreenPaintDialog mScreenPaintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_main);
        registerHandler();
    }

    private void registerHandler(){
        mDispenseRunnable = new DispenseRunnable() {
            @Override
            protected ArrayList<Integer> initMsgIds() {
                ArrayList<Integer> integers = new ArrayList<>();
                // Only CLASS_IS_OVER is routed to runByMessage.
                integers.add(HandlerConfig.CLASS_IS_OVER);
                return integers;
            }

            @Override
            protected void runByMessage(Message msg) {

                if (msg.what == HandlerConfig.CLASS_IS_OVER){
                    Intent intent = new Intent(LocalMainActivity.this, LoginActivity.class);
                    // The cleared task means LoginActivity starts alone. finish then runs the
                    // onDestroy cleanup for this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        };
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDispenseRunnable is non-null here because onCreate always creates it.
        mDispenseRunnable.clearMemory();
        LogicBusEvent.getInstance().stopInterAction();
        // The student tool cleanup runs only in local login when the stored identity code is
        // exactly "6".
        if (SharedUtils.isLocalLogin() && MMKVUtils.getUserInfo().getIdentityCode().equals("6")) {
            StuToolUtils.onClassIsOver();
            StuToolUtils.removeSuspendedView();
            StuToolUtils.hideScreenPaint();
        }
        ServiceUtils.stop(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        // Example: the first press at 10000 ms against 0 shows the hint and stores 10000. A press
        // at 11500 ms (1500 ≤ 2000) exits, while a press at 13000 ms (3000 > 2000) shows the hint
        // again.
        if(System.currentTimeMillis() - mLastClickBackTime > 2000){
            ToastUtils.showInfoToast("再按一次退出");
            mLastClickBackTime = System.currentTimeMillis();
        }else {
            super.onBackPressed();
            // Memory is cleared before killProcess, since the kill ends the process before
            // onDestroy can be relied on.
            if (mDispenseRunnable!=null)mDispenseRunnable.clearMemory();
            android.os.Process.killProcess((android.os.Process.myPid()));
        }

    }
}
