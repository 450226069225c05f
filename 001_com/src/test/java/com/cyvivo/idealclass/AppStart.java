package com.cyvivo.idealclass;

import android.app.Service;
import android.content.Intent;
import android.view.View;

import com.cyvivo.idealclass.lee.HomeTest;
import com.cyvivo.idealclass.lee.SplashTest;
import com.peldetro.base.suzhou.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.PlatformServer;

/**
 * The start command (start.sh): creates DsApplication, points its platform setting at -Dapp.baseUrl, launches the
 * manifest's launcher activity, or the activity or service named in
 * -Dapp.start="class key=value key:int=1 key:bool=true key:list=a,b ...", lets the app run, prints what the screen shows and saves
 * it as a PNG (-Dapp.shot, default target/screen.png) beside a text file (target/screen.txt). A first word login=NAME
 * starts as that user, signed in on an earlier start; the word "agree" plays a first start from the launcher: the user
 * agrees to the terms, the device allows overlays, permissions and screen capture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppHost.SCREEN)
public class AppStart {
    @Test
    public void start() throws Exception {
        // the device's setting that points the app at the platform (the stand-in on this machine)
        MMKVUtils.setBaseUrl(System.getProperty("app.baseUrl", "http://127.0.0.1:8090/"), 0);
        // the older login's area-list setting: the same stand-in
        MMKVUtils.saveServerInfo(MMKVUtils.getBaseUrl() + "base_yy/admin/new_base/getServerInfo");
        String[] args = System.getProperty("app.start", "").trim().split("\\s+");
        if (args[0].startsWith("login=")) {
            // a user who logged in on an earlier start: signed in at a platform stand-in in this JVM (its captcha is
            // read here); "{base}" in an extra stands for that platform's address
            PlatformServer p = new PlatformServer(0, PlatformServer.loadDefault(), Files.createTempDirectory("platform").toFile()).start();
            MMKVUtils.setBaseUrl(p.baseUrl(), 0);
            HomeTest.login(p, args[0].substring(6));
            args = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[]{""};
        }
        if (args[0].isEmpty()) {
            AppHost.start(AppHost.launcherIntent());
        } else if (args[0].equals("agree")) {
            // a first start: the user agrees to the terms and the device allows what the app asks for
            SplashTest.launch();
            View agree = AppHost.windows().get(AppHost.windows().size() - 1).findViewById(R.id.agree);
            if (agree != null) {
                agree.performClick();
            }
            SplashTest.consent();
        } else {
            Class<?> cls = Class.forName(args[0]);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            for (int k = 1; k < args.length; k++) {
                String[] kv = args[k].split("=", 2);
                if (kv[0].endsWith(":int")) {
                    intent.putExtra(kv[0].substring(0, kv[0].length() - 4), Integer.parseInt(kv[1]));
                } else if (kv[0].endsWith(":list")) {
                    intent.putStringArrayListExtra(kv[0].substring(0, kv[0].length() - 5),
                            new java.util.ArrayList<>(Arrays.asList(kv[1].split(","))));
                } else if (kv[0].endsWith(":bool")) {
                    intent.putExtra(kv[0].substring(0, kv[0].length() - 5), Boolean.parseBoolean(kv[1]));
                } else {
                    intent.putExtra(kv[0], kv.length > 1 ? kv[1].replace("{base}", MMKVUtils.getBaseUrl()) : "");
                }
            }
            if (Service.class.isAssignableFrom(cls)) {
                RuntimeEnvironment.getApplication().startService(intent);
            } else {
                AppHost.start(intent);
            }
        }
        AppHost.run(Long.getLong("app.wait", 6000));
        File png = AppHost.shot(new File(System.getProperty("app.shot", "target/screen.png")));
        String text = AppHost.screen() + "screen saved: " + png.getAbsolutePath() + "\n";
        java.nio.file.Files.write(new File(png.getPath().replaceFirst("\\.png$", "") + ".txt").toPath(),
                text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
