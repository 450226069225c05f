package com.cyvivo.idealclass.lee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.R;
import com.lee.retrofit.utils.RetrofitUtils;
import com.peldetro.base.suzhou.MMKVUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends AppTest {

    @Test
    public void loginOpensHomeAndRemembersUser() throws Exception {
        PlatformServer platform = platform();
        Activity login = openLogin();
        ((TextView) login.findViewById(R.id.userName)).setText("teacher1");
        ((TextView) login.findViewById(R.id.userPassword)).setText("123456");
        login.findViewById(R.id.ll_checkbox).performClick();
        ((TextView) login.findViewById(R.id.et_captcha)).setText(readCaptcha(login));
        login.findViewById(R.id.login_button).performClick();

        assertEquals(platform.baseUrl() + "TeachingPlatform/index.html?loadCordova=true#app/home",
                started(MainActivity.class).getStringExtra("url"));
        assertNotNull(RetrofitUtils.getUserToken(login));
        assertEquals(7200, RetrofitUtils.getTokenExpireTime(login));
        assertEquals("whiteboard/index.html", MMKVUtils.getWhiteBoardUrl());
        assertEquals("王老师", MMKVUtils.getUserInfo().getUserName());

        AppHost.reset();
        Activity again = openLogin();
        assertEquals("teacher1", ((TextView) again.findViewById(R.id.userName)).getText().toString());
        assertEquals("123456", ((TextView) again.findViewById(R.id.userPassword)).getText().toString());
    }

    @Test
    public void refusedLoginsStay() throws Exception {
        platform();
        Activity login = openLogin();
        login.findViewById(R.id.login_button).performClick();
        assertEquals("请输入账号", toast());
        ((TextView) login.findViewById(R.id.userName)).setText("teacher1");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("请输入密码", toast());

        ((TextView) login.findViewById(R.id.userPassword)).setText("123456");
        ((TextView) login.findViewById(R.id.et_captcha)).setText("x");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(AppHost.runUntil(() -> "验证码错误".equals(toast()), 10000));

        ImageView captcha = login.findViewById(R.id.iv_captcha);
        captcha.setImageDrawable(null);
        login.findViewById(R.id.tv_refresh_captcha).performClick();
        assertTrue(AppHost.runUntil(() -> captcha.getDrawable() instanceof BitmapDrawable, 10000));
        ((TextView) login.findViewById(R.id.userPassword)).setText("654321");
        ((TextView) login.findViewById(R.id.et_captcha)).setText(readCaptcha(login));
        login.findViewById(R.id.login_button).performClick();
        assertTrue(AppHost.runUntil(() -> "用户名或密码错误".equals(toast()), 10000));
        AppHost.run(500);
        assertEquals(login, AppHost.top());
        assertEquals("登录", ((TextView) login.findViewById(R.id.login_button)).getText().toString());
    }

    /** Signs the user in through the login screen, as a person would (captcha read off its picture), up to home. */
    public static void signIn(String user) {
        Activity login = openLogin();
        ((TextView) login.findViewById(R.id.userName)).setText(user);
        ((TextView) login.findViewById(R.id.userPassword)).setText("123456");
        ((TextView) login.findViewById(R.id.et_captcha)).setText(readCaptcha(login));
        login.findViewById(R.id.login_button).performClick();
        started(MainActivity.class);
    }

    /** The intent of the screen the app opens next, once it is of the given class. */
    public static Intent started(Class<? extends Activity> cls) {
        assertTrue(AppHost.screen(), AppHost.runUntil(() -> cls.isInstance(AppHost.top()), 10000));
        return AppHost.top().getIntent();
    }

    private static Activity openLogin() {
        Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ImageView captcha = login.findViewById(R.id.iv_captcha);
        assertTrue(AppHost.runUntil(() -> captcha.getDrawable() instanceof BitmapDrawable, 10000));
        return login;
    }

    /** Reads the captcha's seven-segment digits off the image shown, as a person would. */
    public static String readCaptcha(Activity login) {
        ImageView view = login.findViewById(R.id.iv_captcha);
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[][] probe = {{7, 6}, {14, 13}, {14, 27}, {7, 34}, {0, 27}, {0, 13}, {7, 20}};
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        StringBuilder digits = new StringBuilder();
        for (int x = 6; x + 14 < b.getWidth(); x += 24) {
            int mask = 0;
            for (int k = 0; k < 7; k++) {
                mask |= (b.getPixel(x + probe[k][0], probe[k][1]) & 0xFFFFFF) != 0xFFFFFF ? 1 << k : 0;
            }
            for (int d = 0; d < 10; d++) {
                if (seg[d] == mask) {
                    digits.append(d);
                }
            }
        }
        return digits.toString();
    }

    /** The text of the latest toast, without its icon. */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString().replaceFirst("^[\u2714\u2139\u2716\u26A0] ", "");
    }
}
