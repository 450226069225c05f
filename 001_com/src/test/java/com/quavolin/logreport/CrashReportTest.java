package com.quavolin.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.peldetro.base.app.BaseApplication;
import com.quavolin.logreport.upload.email.EmailReporter;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.MailServer;

public class CrashReportTest extends AppTest {

    /**
     * With the crash report that the app turns on at start (BaseApplication.initCrashReport), an uncaught exception is written as a report file;
     * it waits while the device is on mobile data and is mailed once on Wi-Fi, then deleted.
     */
    @Test
    public void crashIsWrittenAndMailedOnWifi() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("上传线程崩溃");
        }, "upload-worker");
        worker.start();
        worker.join();

        File[] reports = LogReport.getInstance().getCrashDir().listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("Thread: upload-worker") && report.contains("IllegalStateException: 上传线程崩溃"));

        // the mail server is a setting of the reporter: here the stand-in on loopback
        MailServer mail = new MailServer("127.0.0.1", 0, "crash@school.example", "secret").start();
        try {
            EmailReporter reporter = new EmailReporter(app);
            reporter.setSender("crash@school.example");
            reporter.setSendPassword("secret");
            reporter.setReceiver("dev@school.example");
            reporter.setSMTPHost("127.0.0.1");
            reporter.setPort(String.valueOf(mail.port()));
            shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
            LogReport.getInstance().setUploadType(reporter);

            assertTrue(AppHost.runUntil(() -> !reports[0].exists(), 10000));
            assertEquals(1, mail.mails().size());
            assertEquals("dev@school.example", mail.mails().get(0).to.get(0));
            assertEquals(report, mail.mails().get(0).text());
        } finally {
            mail.stop();
        }
    }

    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }
}
