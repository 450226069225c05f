package com.cyvivo.idealclass.lee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.R;
import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.utils.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** The launcher screen as the manifest starts it: agreement, overlay tip, capture consent, permissions, login. */
public class SplashAgreementTest extends AppTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    @Before
    public void noPlatform() {
        MMKVUtils.setBaseUrl("http://" + HOST + ":1/", 0);   // no platform: nothing listens there
    }

    @Test
    public void startShowsAgreementWithLinksAndRefusingCloses() {
        Activity splash = AppHost.start(AppHost.launcherIntent());
        assertTrue(splash instanceof SplashActivity);
        TextView text = (TextView) find(R.id.text);
        Spanned s = (Spanned) text.getText();
        ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] pages = {"ServiceAgreement.html", "PrivacyPolicy.html"};
        for (int k = 0; k < 2; k++) {
            String link = s.subSequence(s.getSpanStart(links[k]), s.getSpanEnd(links[k])).toString();
            assertTrue(link, link.startsWith("《") && link.endsWith("》"));
            links[k].onClick(text);
            AppHost.step();
            assertTrue(AppHost.screen(), AppHost.screen().contains("url=file:///android_asset/" + pages[k]));
            find(R.id.close).performClick();
            AppHost.step();
        }
        find(R.id.disagree).performClick();
        AppHost.step();
        assertTrue(splash.isFinishing());
        assertFalse(SharedUtils.getAgreement());
    }

    @Test
    public void acceptingRunsOverlayCaptureAndPermissionsThenLogin() {
        Activity splash = AppHost.start(AppHost.launcherIntent());
        find(R.id.agree).performClick();
        assertTrue(SharedUtils.getAgreement());
        // the overlay tip, then the device's overlay settings (request 2)
        assertTrue(AppHost.runUntil(() -> findText("前往") != null, 3000));
        click("前往");
        Intent overlay = AppHost.lastExternal();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        AppHost.answer(overlay, Activity.RESULT_CANCELED, null);
        // the screen-capture consent (request 1); its result goes to the application
        Intent capture = AppHost.lastExternal();
        MediaProjectionManager mpm = splash.getSystemService(MediaProjectionManager.class);
        assertEquals(mpm.createScreenCaptureIntent().getComponent(), capture.getComponent());
        Intent consent = new Intent("consent");
        AppHost.answer(capture, Activity.RESULT_OK, consent);
        assertEquals(consent, BaseApplication.getInstance().getIntent());
        assertEquals(Activity.RESULT_OK, BaseApplication.getInstance().getCode());
        // runtime permissions: refused once, the confirm asks again, then granted
        assertArrayEquals(PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        answerPermissions(splash, false);
        assertNotNull(findText(splash.getString(R.string.str_no_allow)));
        click("确定");
        answerPermissions(splash, true);
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof LoginActivity, 15000));
    }

    @Test
    public void secondStartSkipsAgreement() {
        AppHost.start(AppHost.launcherIntent());
        find(R.id.agree).performClick();
        AppHost.reset();
        AppHost.start(AppHost.launcherIntent());
        assertTrue(AppHost.runUntil(() -> findText("前往") != null, 3000));
        assertNull(findOrNull(R.id.agree));
    }

    /** The device's permission screen: the user refuses or grants all asked permissions. */
    private static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        Application app = RuntimeEnvironment.getApplication();
        AppHost.external.remove(AppHost.lastExternal());
        int[] results = new int[asked.requestedPermissions.length];
        for (int k = 0; k < results.length; k++) {
            if (grant) {
                shadowOf(app).grantPermissions(asked.requestedPermissions[k]);
            } else {
                shadowOf(app).denyPermissions(asked.requestedPermissions[k]);
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[k], true);
            }
            results[k] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode,
                Activity.RESULT_OK, answer);
        AppHost.step();
    }

    private static View findOrNull(int id) {
        View found = null;
        for (View root : AppHost.windows()) {
            View v = root.findViewById(id);
            found = v != null && v.isShown() ? v : found;
        }
        return found;
    }

    private static View find(int id) {
        View v = findOrNull(id);
        assertNotNull(AppHost.screen(), v);
        return v;
    }

    private static TextView findText(String text) {
        TextView found = null;
        for (View root : AppHost.windows()) {
            found = findText(root, text) != null ? findText(root, text) : found;
        }
        return found;
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return (TextView) v;
        }
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            TextView t = findText(((ViewGroup) v).getChildAt(k), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static void click(String text) {
        TextView v = findText(text);
        assertNotNull(AppHost.screen(), v);
        v.performClick();
        AppHost.step();
    }
}
