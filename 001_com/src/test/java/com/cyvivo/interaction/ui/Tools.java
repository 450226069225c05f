package com.cyvivo.interaction.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.lee.MainActivity;
import com.cyvivo.interaction.edit.Board;
import com.cyvivo.pushscreen.DsPushService;
import com.cyvivo.idealclass.lee.HomeTest;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import stubserver.CaptureDaemon;
import stubserver.ClassServer;
import stubserver.PlatformServer;

/** The floating tools as the home screen shows them, with helpers for their overlay windows. */
public abstract class Tools extends Board {
    private CaptureDaemon mDaemon;

    /** The home screen of a user signed in at the platform, as LoginActivity opens it: it shows the floating tool (2504). */
    protected MainActivity home(String loginName) throws Exception {
        PlatformServer p = platform();
        HomeTest.login(p, loginName);
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("url", p.baseUrl() + "TeachingPlatform/index.html?loadCordova=true#app/home"));
        return (MainActivity) AppHost.top();
    }

    /** teacher1 in class (its platform account is a teacher's), with the students named online. */
    protected ClassServer teacher(String... students) throws Exception {
        ClassServer pc = teacherInClass(students);
        UserInfoResult me = MMKVUtils.getUserInfo();
        me.setIdentityCode("5");
        MMKVUtils.saveUserInfo(me);
        return pc;
    }

    /**
     * The screen-capture daemon runs (the device's screen service, which ShellUtils finds among the running services)
     * and answers on its ports with this picture of the screen.
     */
    protected CaptureDaemon daemon(Bitmap screen) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        mDaemon = new CaptureDaemon(png.toByteArray());
        AppHost.deviceServices.add(DsPushService.class.getName());
        return mDaemon;
    }

    @After
    public void stopDaemon() {
        if (mDaemon != null) {
            mDaemon.stop();
        }
    }

    /** The overlay window of this type, once it shows. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T overlay(Class<T> cls) {
        View[] found = new View[1];
        assertTrue("no window " + cls.getSimpleName(), AppHost.runUntil(() -> {
            for (View w : AppHost.windows()) {
                if (cls.isInstance(w)) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        }, 5000));
        return (T) found[0];
    }

    protected static int width(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).width;
    }

    /** Taps the menu entry at this position. */
    protected static void item(AdapterView<?> menu, int position) {
        assertNotNull(menu);
        menu.performItemClick(null, position, position);
        AppHost.run(100);
    }
}
