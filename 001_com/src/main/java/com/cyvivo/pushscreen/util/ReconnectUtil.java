/*
 * When interaction is online, restarts screen-push receiving: it stops the sender and the
 * receiver, then starts the receiver again with srcName and a flag that is true when the
 * application's user type is 0.
 */
package com.cyvivo.pushscreen.util;

import android.content.Context;

import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.ScreenPushUtils;

public class ReconnectUtil {

    public static void reconnect(Context mContext, String srcName) {
        boolean interactOnline = InteractUtils.isInteractOnline(mContext);
        if (!interactOnline)
            return;

        ScreenPushUtils.stopSender(mContext);
        ScreenPushUtils.stopReceiver(mContext);
        ScreenPushUtils.startReceiver(mContext, InteractionApplication.sInstance.getUserType() == 0, srcName);
    }
}
