package com.cyvivo.idealclass;

import com.cyvivo.icometer.ICometClient;
import com.cyvivo.idealclass.bridge.BusMsgConfig;
import com.cyvivo.idealclass.iml.ICometListener;
import com.cyvivo.idealclass.logic.LocalBroadcastReceiver;
import com.cyvivo.interaction.global.InteractionApplication;
import com.peldetro.base.utils.HandlerUtils;
import com.tencent.mmkv.MMKV;
import com.yanzhenjie.nohttp.NoHttp;

/**
 * 应用入口：BaseApplication、InteractionApplication 与本类是同一个对象
 */
public class DsApplication extends InteractionApplication {
    private static DsApplication sDsInstance;

    private LocalBroadcastReceiver mReceiver;
    private ICometListener mICometListener;

    public static DsApplication getDsInstance() {
        return sDsInstance;
    }

    @Override
    public void onCreate() {
        sDsInstance = this;
        MMKV.initialize(this);
        NoHttp.initialize(this);
        super.onCreate();
        initCrashReport();
        mReceiver = new LocalBroadcastReceiver();
    }

    public LocalBroadcastReceiver getReceiver() {
        return mReceiver;
    }

    /**
     * 开启icomet收听：注册消息处理，再通知重新连接
     */
    public void listenIComet() {
        clearIComet();
        mICometListener = new ICometListener();
        HandlerUtils.getInstance().sendMainLooperMsg(BusMsgConfig.REFRESH_ICOMET_ACTION);
    }

    /**
     * 关闭icomet收听
     */
    public void clearIComet() {
        if (mICometListener != null) {
            mICometListener.clearMemory();
            mICometListener = null;
        }
        ICometClient.getInstance().recycle();
    }
}
