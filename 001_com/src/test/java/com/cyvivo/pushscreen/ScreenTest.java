package com.cyvivo.pushscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.ui.suspend.StuToolUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ScreenPeer;

/**
 * Screen push and receive as a tablet in class meets them: the PC's screen peer on the class server's host, the
 * screen-capture grant the system's consent screen returns, and the device's part of a SurfaceView.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTest extends AppTest {
    protected ScreenPeer mPeer;

    @After
    public void stopPeer() throws Exception {
        if (mPeer != null) {
            mPeer.stop();
        }
    }

    /** Joins the class as user with the PC's screen peer up and the capture grant kept as the splash screen keeps it. */
    protected void inClass(String user) throws Exception {
        mPeer = new ScreenPeer(HOST);
        classServer();
        BaseApplication.getInstance().setData(grant(), Activity.RESULT_OK);
        // the device's H.264 encoder and decoder
        for (boolean encoder : new boolean[]{true, false}) {
            MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                    .setName(encoder ? "c2.android.avc.encoder" : "c2.android.avc.decoder").setIsEncoder(encoder)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                            .setIsEncoder(encoder).setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                            .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
        }
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        // the encoder reports its parameter sets (SPS, PPS) with its output format
                        format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1f}));
                        format.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80}));
                    }
                }));
        UserInfoResult me = new UserInfoResult();
        me.setLoginName(user);
        MMKVUtils.saveUserInfo(me);
        if (user.startsWith("student")) {
            // the home page shows the student's floating tool first
            StuToolUtils.showSuspendedView();
        }
        ServiceUtils.login(RuntimeEnvironment.getApplication(), ips());
        assertTrue(AppHost.runUntil(() -> InteractionApplication.sInstance.getConnected(), 15000));
        AppHost.run(500);
    }

    /** The consent screen's answer: it carries the system's projection token. */
    public static Intent grant() {
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Token().asBinder());
    }

    /**
     * The device's compositor gives the view its surface (here an image reader's, which counts the frames posted
     * to it) and tells the view's callbacks that it exists.
     */
    protected static AtomicInteger giveSurface(SurfaceView view) throws Exception {
        AtomicInteger frames = new AtomicInteger();
        ImageReader reader = ImageReader.newInstance(view.getWidth(), view.getHeight(), PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(r -> {
            android.media.Image image = r.acquireNextImage();
            if (image != null) {
                image.close();
            }
            frames.incrementAndGet();
        }, null);
        Field f = ScreenSurfaceView.class.getDeclaredField("mSurface");
        f.setAccessible(true);
        f.set(view, reader.getSurface());
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(view.getHolder());
        }
        return frames;
    }

    /** The system's media projection for this app. */
    static class Token extends IMediaProjection.Stub {
        public void start(IMediaProjectionCallback c) {
        }

        public void stop() {
        }

        public boolean canProjectAudio() {
            return false;
        }

        public boolean canProjectVideo() {
            return true;
        }

        public boolean canProjectSecureVideo() {
            return false;
        }

        public int applyVirtualDisplayFlags(int flags) {
            return flags;
        }

        public void registerCallback(IMediaProjectionCallback c) {
        }

        public void unregisterCallback(IMediaProjectionCallback c) {
        }

        public android.app.ActivityOptions.LaunchCookie getLaunchCookie() {
            return null;
        }

        public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie c) {
        }

        public int getTaskId() {
            return -1;
        }

        public void setTaskId(int id) {
        }

        public boolean isValid() {
            return true;
        }

        public void notifyVirtualDisplayCreated(int id) {
        }
    }
}
