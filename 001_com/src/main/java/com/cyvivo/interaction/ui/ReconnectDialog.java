/*
 * Shows a non-cancelable dialog while the connection is being re-established, with a loading
 * spinner, the Wi-Fi name and a signal icon. Its disconnect area calls
 * BackgroundService.disconnect and clears GlobalConfig.ReconnConfig.sContinueReconnect. The show
 * and dismiss overrides start and stop the spinner, and setWifiState only works once onCreate has
 * run.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.service.BackgroundService;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Objects;

public class ReconnectDialog extends BaseDialog {

    private TextView tvDisconnect;
    private AVLoadingIndicatorView avLoading;
    private LinearLayout llDisconnect;
    private ImageView ivDisconnect;

    private TextView tvWifiState;
    private ImageView ivWifiSignal;

    private Context context;
    private BackgroundService backgroundService;

    public ReconnectDialog(Context context,BackgroundService backgroundService) {
        // The third constructor argument is passed through to BaseDialog as is.
        super(context, R.style.DialogMenu, -2);
        this.context = context;
        this.backgroundService = backgroundService;
    }

    @Override
    public void show() {
        super.show();
        // Before the first onCreate the spinner is null, and onCreate starts it itself; later
        // shows restart it here.
        if (avLoading != null) {
            avLoading.smoothToShow();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reconnect);

        // Neither the back key nor an outside touch can close the dialog, so it goes away only
        // through dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        // A transparent background lets only the layout's own shapes show; requireNonNull throws
        // if the dialog has no window.
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(0));

        // A system-level window type, which lets the dialog sit above other apps; the platform
        // requires the system alert window permission for it.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);

        tvDisconnect = findViewById(R.id.tv_disconnect);
        llDisconnect = findViewById(R.id.ll_disconnect);
        ivDisconnect = findViewById(R.id.iv_disconnect);
        llDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDisconnect();
                // The reconnect flag is cleared after disconnect is requested. The dialog does not
                // dismiss itself here.
                GlobalConfig.ReconnConfig.sContinueReconnect = false;
            }
        });

        tvWifiState = findViewById(R.id.tv_wifi_state);
        ivWifiSignal = findViewById(R.id.iv_wifi_signal);
        ivDisconnect.setImageResource(R.drawable.ic_disconnect);
        tvDisconnect.setText(context.getString(R.string.press_reconnect));
        avLoading = findViewById(R.id.av_loading);
        avLoading.smoothToShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The spinner is hidden after the window is dismissed; the null check covers a dialog that
        // was never created.
        if (avLoading != null) {
            avLoading.smoothToHide();
        }
    }

    /**
     * Signal levels 1 to 4 pick the matching icon, and any other value, such as 0, 5 or a negative
     * number, falls to the zero-bars icon. Calling this before onCreate throws, because
     * tvWifiState is still null.
     */
    public void setWifiState(String SSID, int signal) {
        tvWifiState.setText(SSID);
        Drawable drawable ;
        switch (signal) {
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.ic_wifi_signal_1, context.getTheme());
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.ic_wifi_signal_2, context.getTheme());
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.drawable.ic_wifi_signal_3, context.getTheme());
                break;
            case 4:
                drawable = context.getResources().getDrawable(R.drawable.ic_wifi_signal_4, context.getTheme());
                break;
            default:
                drawable = context.getResources().getDrawable(R.drawable.ic_wifi_signal_0, context.getTheme());
                break;
        }
        ivWifiSignal.setImageDrawable(drawable);
    }

    private void doDisconnect() {
        backgroundService.disconnect();
    }
}
