package com.cyvivo.idealclass.lee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.R;
import com.peldetro.base.suzhou.MMKVUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.BindException;

import stubserver.PlatformServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerChooserTest extends AppTest {
    private PlatformServer mChosen;

    /** Seven taps on the logo open the chooser; the chosen server and login path are saved and the next login uses them. */
    @Test
    public void chosenServerTakesTheNextLogin() throws Exception {
        platform();
        String chosen = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.baseUrl)[0];
        try {   // the chooser's server: the start command's stand-in when it runs, else one started here
            mChosen = new PlatformServer(Integer.parseInt(chosen.replaceAll(".*:(\\d+)/$", "$1")),
                    PlatformServer.loadDefault(), tempDir("chosen")).start();
        } catch (BindException e) {
            mChosen = null;
        }
        Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        for (int k = 0; k < 6; k++) {
            login.findViewById(R.id.logo).performClick();
        }
        AppHost.run(200);
        assertFalse(AppHost.screen().contains("spinnerLogin"));
        login.findViewById(R.id.logo).performClick();
        AppHost.run(500);
        View popup = AppHost.windows().get(AppHost.windows().size() - 1);
        ((Spinner) popup.findViewById(R.id.spinnerLogin)).setSelection(1);
        AppHost.run(300);
        popup.findViewById(R.id.confirm).performClick();
        assertEquals(chosen, MMKVUtils.getBaseUrl());
        assertEquals("api/cas/login/restful", MMKVUtils.getLoginUrl());
        assertEquals(1, MMKVUtils.loginUrlPosition());

        ImageView captcha = login.findViewById(R.id.iv_captcha);
        captcha.setImageDrawable(null);
        assertTrue(AppHost.runUntil(() -> captcha.getDrawable() instanceof BitmapDrawable, 10000));
        ((TextView) login.findViewById(R.id.userName)).setText("student1");
        ((TextView) login.findViewById(R.id.userPassword)).setText("123456");
        ((TextView) login.findViewById(R.id.et_captcha)).setText(LoginTest.readCaptcha(login));
        login.findViewById(R.id.login_button).performClick();
        assertTrue(LoginTest.started(MainActivity.class).getStringExtra("url").startsWith(chosen));
        if (mChosen != null) {
            assertTrue(mChosen.requests.contains("api/cas/login/restful"));
        }
    }

    @After
    public void stopChosen() {
        if (mChosen != null) {
            mChosen.stop();
        }
    }
}
