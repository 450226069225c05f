package com.cyvivo.idealclass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.lee.LoginActivity;
import com.cyvivo.idealclass.lee.SplashActivity;

import org.junit.Test;

public class AppUpdateCancelTest extends AppTest {

    @Test
    public void cancelGoesOnToLogin() throws Exception {
        Dialog dialog = AppUpdateTest.offer(platform(), "0");
        dialog.findViewById(R.id.tv_esc).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof LoginActivity, 10000));
        AppHost.run(500);
        assertEquals(1, AppHost.activities.size());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeCancelled() throws Exception {
        Dialog dialog = AppUpdateTest.offer(platform(), "1");
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tv_esc).getVisibility());
        dialog.onBackPressed();
        AppHost.run(500);
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.top() instanceof SplashActivity);
    }
}
