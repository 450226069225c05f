package com.cyvivo.idealclass.ui.activity;

import static com.cyvivo.idealclass.OldScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.provider.Settings;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.login.ui.IdealLoginActivity;
import com.cyvivo.idealclass.login.ui.LocalLoginActivity;
import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Welcome (older start screen): agreement, overlay permission, screen-capture consent, runtime permissions, then the login screen. */
public class WelcomeTest extends AppTest {

    @Test
    public void permissionStepsThenAreaOrLocalLogin() {
        Intent welcome = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        AppHost.start(welcome);
        view(R.id.agree).performClick();
        assertTrue(SharedUtils.getAgreement());
        AppHost.run(500);
        // no overlay permission yet: the tip leads to the system's overlay setting
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.step();
        Intent overlay = AppHost.lastExternal();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        AppHost.answer(overlay, Activity.RESULT_OK, null);
        // screen-capture consent, kept by the application
        Intent capture = AppHost.lastExternal();
        assertTrue(capture != overlay);
        Intent grant = new Intent("capture-grant");
        AppHost.answer(capture, Activity.RESULT_OK, grant);
        assertEquals(grant, BaseApplication.getInstance().getIntent());
        // runtime permissions: refused once (may ask again), then granted
        answerPermissions(PackageManager.PERMISSION_DENIED);
        view(R.id.queding_one).performClick();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        AppHost.run(300);
        assertEquals(IdealLoginActivity.class, AppHost.top().getClass());

        // in local mode a later start (agreement kept, permissions granted) goes to the local login
        SharedUtils.setLocalModel(true);
        AppHost.start(welcome);
        AppHost.answer(AppHost.lastExternal(), Activity.RESULT_OK, grant);
        AppHost.run(300);
        assertEquals(LocalLoginActivity.class, AppHost.top().getClass());
    }

    private static void answerPermissions(int result) {
        Activity welcome = AppHost.top();
        ShadowActivity.PermissionsRequest ask = shadowOf(welcome).getLastRequestedPermission();
        for (String p : ask.requestedPermissions) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        int[] results = new int[ask.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        }
        // the system's answer ends the request in flight
        ReflectionHelpers.setField(welcome, "mHasCurrentPermissionsRequest", false);
        welcome.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
        AppHost.step();
    }
}
