package com.cyvivo.interaction.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.peldetro.base.config.HandlerConfig;
import com.peldetro.base.utils.HandlerUtils;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.ClassServer;

/**
 * The broker goes away: ReconnectDialog shows; the tablet reconnects and logs in again when it is back; "disconnect"
 * ends the class. Runs its own broker (on 127.0.55.x), which the test stops and starts.
 */
public class ConnectionLostTest extends AppTest {
    private static final String ADDR = "127.0.55." + HOST.substring(HOST.lastIndexOf('.') + 1);
    private Process mBroker;
    private ClassServer mServer;

    private void startBroker() throws Exception {
        File conf = new File(tempDir("broker"), "mosquitto.conf");
        Files.write(conf.toPath(), ("listener 1883 " + ADDR + "\nallow_anonymous true\n").getBytes());
        mBroker = new ProcessBuilder("mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(conf.getParent(), "log")).start();
        assertTrue(AppHost.runUntil(() -> {
            try (Socket s = new Socket(ADDR, 1883)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    private void stopBroker() throws Exception {
        mBroker.destroy();
        mBroker.waitFor();
    }

    private static boolean reconnectShown() {
        for (View w : AppHost.windows()) {
            if (w.findViewById(R.id.ll_disconnect) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reconnectsAndDisconnects() throws Exception {
        startBroker();
        mServer = new ClassServer("tcp://" + ADDR + ":1883", ClassServer.loadDefault());
        InteractionApplication app = JoinClassTest.join("student1", new ArrayList<>(Collections.singletonList(ADDR)));
        assertNotNull(mServer.await(0, 1000));

        stopBroker();
        assertTrue(AppHost.runUntil(ConnectionLostTest::reconnectShown, 5000));
        assertTrue(GlobalConfig.sIsReConnect);
        // back after one failed try: the class server is on it again before the tablet's next try (every 3 s)
        assertTrue(AppHost.runUntil(() -> GlobalConfig.mReconnectCount >= 1, 8000));
        AppHost.run(300);
        startBroker();
        assertTrue(AppHost.runUntil(() -> !GlobalConfig.sIsReConnect && !reconnectShown(), 10000));
        assertNotNull("logged in again", mServer.await(0, 0));
        assertTrue(app.getConnected());

        stopBroker();
        AtomicBoolean over = new AtomicBoolean();
        HandlerUtils.getInstance().setWhatRunnable(HandlerConfig.CLASS_IS_OVER, () -> over.set(true));
        assertTrue(AppHost.runUntil(ConnectionLostTest::reconnectShown, 5000));
        for (View w : AppHost.windows()) {
            View disconnect = w.findViewById(R.id.ll_disconnect);
            if (disconnect != null) {
                disconnect.performClick();
            }
        }
        assertTrue(AppHost.runUntil(() -> AppHost.service(BackgroundService.class) == null, 5000));
        assertTrue(over.get());
        assertEquals(false, reconnectShown());
    }

    @After
    public void stopAll() throws Exception {
        HandlerUtils.getInstance().clearId(HandlerConfig.CLASS_IS_OVER);
        if (mServer != null) {
            mServer.stop();
        }
        if (mBroker != null && mBroker.isAlive()) {
            stopBroker();
        }
    }
}
