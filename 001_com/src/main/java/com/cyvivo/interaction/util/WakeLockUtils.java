/*
 * Holds one lazily created partial wake lock for the whole process, which keeps the CPU running
 * while the screen may be off. Callers pair acquire with release.
 */
package com.cyvivo.interaction.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockUtils {

    private static WakeLockUtils sWakeLockUtils;
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Only the context from the first getInstance call creates the lock; later contexts are
     * ignored.
     */
    private WakeLockUtils(Context context) {
        //获取PowerManager.WakeLock对象,后面的参数是Log.Tag;
        mWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
    }

    public static WakeLockUtils getInstance(Context context) {
        if (sWakeLockUtils == null) {
            synchronized (WakeLockUtils.class) {
                if (sWakeLockUtils == null) {
                    sWakeLockUtils = new WakeLockUtils(context);
                }
            }
        }
        return sWakeLockUtils;
    }


    /**
     * Acquires with no timeout, and the lock is reference-counted by default, so each acquire
     * needs its own release.
     */
    public void acquire() {
        /** 保持CPU运作,屏幕和键盘灯有可能是关闭的,用于文件后台处理 */
        mWakeLock.acquire();
    }

    /**
     * Does nothing when the lock is not held, so extra calls are harmless.
     */
    public void release() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
