package com.lee.cfrscreenrecorder.glec;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Fixed-frame-rate relay: the virtual display draws into getDecodeSurface() (a SurfaceTexture);
 * start() redraws its newest frame into the encoder's input surface fps times a second, also
 * while the screen stands still, and calls onUpdate after each frame so the encoder is drained.
 * The GL context belongs to the thread that builds this object and then calls start().
 */
public class EGLRender implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "EGLRender";
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private static final String VERTEX_SHADER = "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    // Full-screen quad as a triangle strip, and the matching texture corners.
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final int mWidth;
    private final int mHeight;
    private final long mFrameIntervalNs;
    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
    private int mProgram;
    private int mTextureId;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int mTexMatrixLoc;
    private final float[] mTexMatrix = new float[16];
    private final FloatBuffer mVertexBuffer = floatBuffer(VERTICES);
    private final FloatBuffer mTexBuffer = floatBuffer(TEX_COORDS);
    private SurfaceTexture mSurfaceTexture;
    private Surface mDecodeSurface;
    private onFrameCallBack mCallBack;

    private final Object mFrameLock = new Object();
    private boolean mFrameAvailable;
    private boolean mHasFrame;
    private volatile boolean mRunning = true;
    private volatile boolean mPaused;
    private volatile boolean mCutScreen;

    public interface onFrameCallBack {
        /**
         * After each frame handed to the encoder, on the render thread.
         */
        void onUpdate();

        /**
         * The frame asked for by cutScreen(), on the main thread.
         */
        void onCutScreen(Bitmap bitmap);
    }

    public EGLRender(Surface encoderInput, int width, int height, int fps) {
        mWidth = width;
        mHeight = height;
        mFrameIntervalNs = 1000000000L / Math.max(1, fps);
        initEgl(encoderInput);
        initGl();
    }

    private void initEgl(Surface encoderInput) {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (mEglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("EGL initialisation failed");
        }
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mEglDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
            throw new RuntimeException("no recordable EGL config");
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mEglContext = EGL14.eglCreateContext(mEglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        checkEgl("eglCreateContext");
        mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, configs[0], encoderInput, new int[]{EGL14.EGL_NONE}, 0);
        checkEgl("eglCreateWindowSurface");
        makeCurrent();
    }

    private void initGl() {
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            throw new RuntimeException("link failed: " + GLES20.glGetProgramInfoLog(mProgram));
        }
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mTexMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setDefaultBufferSize(mWidth, mHeight);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mDecodeSurface = new Surface(mSurfaceTexture);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            throw new RuntimeException("shader failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private void makeCurrent() {
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    private static void checkEgl(String what) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(what + ": EGL error 0x" + Integer.toHexString(error));
        }
    }

    /**
     * The surface the virtual display should draw into.
     */
    public Surface getDecodeSurface() {
        return mDecodeSurface;
    }

    public void setCallBack(onFrameCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mFrameLock) {
            mFrameAvailable = true;
        }
    }

    /**
     * Render loop; returns after stop(), with the GL objects released.
     */
    public void start() {
        makeCurrent();
        long next = System.nanoTime();
        while (mRunning) {
            if (!mPaused) {
                drawFrame();
            }
            next += mFrameIntervalNs;
            long waitNs = next - System.nanoTime();
            if (waitNs > 0) {
                try {
                    Thread.sleep(waitNs / 1000000L, (int) (waitNs % 1000000L));
                } catch (InterruptedException e) {
                    break;
                }
            } else {
                // Fell behind: go on from now instead of drawing a burst of frames.
                next = System.nanoTime();
            }
        }
        release();
    }

    private void drawFrame() {
        boolean newFrame;
        synchronized (mFrameLock) {
            newFrame = mFrameAvailable;
            mFrameAvailable = false;
        }
        if (newFrame) {
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mTexMatrix);
            mHasFrame = true;
        }
        if (!mHasFrame) {
            return;
        }
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glUniformMatrix4fv(mTexMatrixLoc, 1, false, mTexMatrix, 0);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 8, mTexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTexCoordLoc);
        if (mCutScreen) {
            mCutScreen = false;
            readFrame();
        }
        EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, System.nanoTime());
        EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
        if (mCallBack != null) {
            mCallBack.onUpdate();
        }
    }

    /**
     * GL rows run bottom-up, so the read picture is flipped before it is handed on.
     */
    private void readFrame() {
        ByteBuffer pixels = ByteBuffer.allocateDirect(mWidth * mHeight * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap raw = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        raw.copyPixelsFromBuffer(pixels);
        Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        final Bitmap bitmap = Bitmap.createBitmap(raw, 0, 0, mWidth, mHeight, flip, false);
        raw.recycle();
        final onFrameCallBack callBack = mCallBack;
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(() -> callBack.onCutScreen(bitmap));
        }
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    /**
     * Ends the loop of start().
     */
    public void stop() {
        mRunning = false;
    }

    /**
     * The next frame drawn is also handed to onCutScreen.
     */
    public void cutScreen() {
        mCutScreen = true;
    }

    private void release() {
        Log.d(TAG, "release");
        if (mDecodeSurface != null) {
            mDecodeSurface.release();
            mDecodeSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        GLES20.glDeleteProgram(mProgram);
        if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
            EGL14.eglDestroyContext(mEglDisplay, mEglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEglDisplay);
        }
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglContext = EGL14.EGL_NO_CONTEXT;
        mEglSurface = EGL14.EGL_NO_SURFACE;
    }
}
