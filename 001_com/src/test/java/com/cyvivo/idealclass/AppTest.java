package com.cyvivo.idealclass;

import com.google.gson.JsonObject;
import com.peldetro.base.suzhou.MMKVUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.ClassServer;
import stubserver.PlatformServer;

/**
 * Base of the app's tests: the app runs under {@link AppHost}; the stand-in servers start on demand and stop after
 * each test. The broker and the class PC are at {@link #HOST} (127.0.0.1 unless -Dtest.host names another loopback
 * address with its own broker).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public abstract class AppTest {
    protected static final String HOST = System.getProperty("test.host", "127.0.0.1");

    private PlatformServer mPlatform;
    private PlatformServer mFileServer;
    private ClassServer mClassServer;

    /** The school platform stand-in on a free port; the app's base-URL setting points at it. */
    protected PlatformServer platform() throws Exception {
        if (mPlatform == null) {
            mPlatform = new PlatformServer(0, PlatformServer.loadDefault(), tempDir("platform")).start();
            mPlatform.classServer = HOST;
            MMKVUtils.setBaseUrl(mPlatform.baseUrl(), 0);
        }
        return mPlatform;
    }

    /** The class PC's file server: port 8080 of the class server's host. */
    protected PlatformServer fileServer() throws Exception {
        if (mFileServer == null) {
            mFileServer = new PlatformServer(HOST, 8080, PlatformServer.loadDefault(), tempDir("files")).start();
        }
        return mFileServer;
    }

    /** The class server stand-in on this run's broker. */
    protected ClassServer classServer() throws Exception {
        if (mClassServer == null) {
            mClassServer = new ClassServer("tcp://" + HOST + ":1883", ClassServer.loadDefault());
        }
        return mClassServer;
    }

    /** The ip list of a class entry: the class server's host. */
    protected static ArrayList<String> ips() {
        return new ArrayList<>(Collections.singletonList(HOST));
    }

    /** The next message with this code that the class server got, while the app runs. */
    protected static JsonObject await(ClassServer pc, int code, long millis) {
        JsonObject[] got = new JsonObject[1];
        AppHost.runUntil(() -> {
            try {
                return (got[0] = pc.await(code, 0)) != null;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }, millis);
        return got[0];
    }

    protected static File tempDir(String name) throws Exception {
        return Files.createTempDirectory(name).toFile();
    }

    @After
    public void closeAll() throws Exception {
        AppHost.reset();
        if (mPlatform != null) {
            mPlatform.stop();
        }
        if (mFileServer != null) {
            mFileServer.stop();
        }
        if (mClassServer != null) {
            mClassServer.stop();
        }
    }
}
