package com.cyvivo.idealclass;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.utils.SharedUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubserver.PlatformServer;

/** Helpers of the older screens' tests. */
public final class OldScreens {
    private OldScreens() {
    }

    /**
     * Signs a user in as the older login leaves it once the product check has passed (which no test reaches): the
     * older server's login answer with its host and password (UserBean, SharedUtils), and the user info that the
     * shared interaction code reads (MMKV).
     */
    public static UserBean user(PlatformServer server, String login, String pwd) throws Exception {
        String host = server.baseUrl().replaceFirst("/$", "");
        String json;
        try (InputStream in = new URL(host + "/peldetro_yy/login/doLogin?user=" + login + "&pwd=" + pwd).openStream()) {
            json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        UserBean user = new Gson().fromJson(json, UserBean.class);
        user.setHost(host);
        user.setPass_word(pwd);
        BaseApplication.getInstance().setUserBean(user);
        SharedUtils.saveUser(user);
        UserInfoResult info = new UserInfoResult();
        info.setLoginName(login);
        info.setIdentityCode(String.valueOf(user.getIdentity()));
        MMKVUtils.saveUserInfo(info);
        return user;
    }

    /** The texts of the toasts shown so far. */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View v = t.getView();
            texts.add(v instanceof TextView ? ((TextView) v).getText().toString()
                    : v != null ? String.valueOf(((TextView) v.findViewById(R.id.toast)).getText()) : "");
        }
        return texts;
    }

    /** Whether a toast containing this text was shown. */
    public static boolean toasted(String text) {
        return toasts().stream().anyMatch(t -> t.contains(text));
    }

    /** The view with this id in the topmost window that has one. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(int id) {
        List<View> windows = AppHost.windows();
        for (int k = windows.size() - 1; k >= 0; k--) {
            View v = windows.get(k).findViewById(id);
            if (v != null) {
                return (T) v;
            }
        }
        return null;
    }

    public static String text(int id) {
        return String.valueOf(((TextView) view(id)).getText());
    }
}
