package com.cyvivo.idealclass.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.lee.SplashTest;
import com.google.gson.JsonObject;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import stubserver.PlatformServer;

public class AppUpdateTest extends AppTest {

    /** "更新" fetches the newer build (retrying as the dialog does while it is missing) and hands it to the installer. */
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        PlatformServer platform = platform();
        File apk = new File(platform.filesDir(), "app/idealclass.apk");
        byte[] build = Files.readAllBytes(apk.toPath());
        apk.delete();
        Dialog dialog = offer(platform, "0");
        assertEquals("1. 修复已知问题", text(dialog, R.id.tv_log));
        dialog.findViewById(R.id.tv_know).performClick();
        assertTrue(AppHost.runUntil(() -> "出错了，请重试".equals(text(dialog, R.id.textView2)), 15000));
        assertEquals(6, Collections.frequency(platform.requests, "files/app/idealclass.apk"));

        Files.write(apk.toPath(), build);
        dialog.findViewById(R.id.tv_know).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.lastExternal() != null, 10000));
        Intent install = AppHost.lastExternal();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.cyvivo.idealclass.fileprovider", install.getData().getAuthority());
        File saved = new File(Environment.getExternalStorageDirectory(), "cyvivo/Download/com.cyvivo.idealclass V_1.1.apk");
        assertArrayEquals(build, Files.readAllBytes(saved.toPath()));
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(build, readAll(in));
        }
    }

    /** Starts the app (agreement accepted and download base URL saved by an earlier start) with a newer build offered. */
    static Dialog offer(PlatformServer platform, String isForce) {
        JsonObject update = platform.data().getAsJsonObject("appUpdate");
        update.addProperty("buildCode", 2);
        update.addProperty("version", "1.1");
        update.addProperty("log", "1. 修复已知问题");
        update.addProperty("isForce", isForce);
        SharedUtils.setAgreement(true);
        MMKVUtils.saveFileDownloadBaseUrl(platform.baseUrl() + "files/");
        SplashTest.launch();
        SplashTest.consent();
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ApkUpdateDialog, 10000));
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
