/*
 * Shows a quick-answer dialog for a student. It listens on EventBus for FunctionDirectlyGrab
 * messages and updates its button and tip as a round is started, taken, stopped or closed.
 * Pressing the enabled button publishes a type 2 message to the "whiteboard_gettopic" topic,
 * carrying this user's name and user value. The button stays disabled until a type 1 message
 * arrives. The owner must call do_finish to unregister from EventBus once the dialog is no longer
 * used.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peldetro.base.utils.DialogToastUtil;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.FunctionDirectlyGrab;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.ServiceUtils;

import de.greenrobot.event.EventBus;

public class DirectlyGrabDialog extends BaseDialog {

    /**
     * Context kept for looking up strings and colors inside the event handlers after construction.
     */
    private Context mContext;
    private TextView mTvGrab;
    private TextView mTvTip;

    public DirectlyGrabDialog(final Context context) {
        super(context, R.style.DialogMenu, -1);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_directly_grab);
        // EventBus throws if a subscriber registers twice, so the check keeps a repeated onCreate
        // from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window window = getWindow();
        // Color 0 is fully transparent, so only the layout's own background shows around the
        // content.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);

        initView();
    }

    private void initView() {
        mTvGrab = findViewById(R.id.tv_start_grab);
        mTvGrab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGrab();
            }
        });
        // Stays disabled until a type 1 start event enables it, so no grab can be sent before a
        // round begins.
        mTvGrab.setEnabled(false);
        mTvTip = findViewById(R.id.tv_tip);
        mTvTip.setVisibility(View.INVISIBLE);
    }

    private void sendGrab() {
        FunctionDirectlyGrab directlyGrab = new FunctionDirectlyGrab();
        // Type 2 marks a grab request; the event handler below reacts to types 1, 3, 4 and 5.
        directlyGrab.setType(2);
        directlyGrab.setName(GlobalConfig.sApplication.getUserName());
        directlyGrab.setUser(GlobalConfig.sApplication.getStudent().getUser());

        ServiceUtils.publish(new JsonUtils().parse(directlyGrab), "whiteboard_gettopic");
    }

    /**
     * EventBus calls this on the main thread for each posted FunctionDirectlyGrab, so views can be
     * changed directly. Only user type 0 reacts; any other user type, or an unlisted event type
     * such as 2, is ignored.
     */
    public void onEventMainThread(FunctionDirectlyGrab grab) {
        if (GlobalConfig.sApplication.getUserType() != 0) {
            return;
        }
        int type = grab.getType();
        switch (type) {
            case 1: // 开始
                mTvGrab.setEnabled(true);
                mTvTip.setVisibility(View.INVISIBLE);
                DialogToastUtil.showDialogToast(mContext.getString(R.string.directly_grab_start));
                break;
            case 3: // 抢题
                mTvGrab.setEnabled(false);
                mTvTip.setVisibility(View.VISIBLE);
                // The button is disabled again so no further request is sent once someone has
                // taken the question.
                setTipText(grab.getName());
                break;
            case 4: // 停止抢题
                mTvGrab.setEnabled(false);
                mTvTip.setVisibility(View.VISIBLE);
                mTvTip.setText(mContext.getString(R.string.directly_grab_stop));
                mTvTip.setTextColor(mContext.getResources().getColor(R.color.black));
                DialogToastUtil.showDialogToast(mContext.getString(R.string.directly_grab_stop));
                break;
            case 5: // 关闭
                dismiss();
                break;
        }
    }

    /**
     * Builds the tip for a taken grab. When the name matches getUserName it uses the own-user
     * text; otherwise it formats the other-user text with the name and colors the name blue.
     */
    private void setTipText(String name) {
        String strTip;
        SpannableString ss;
        if (GlobalConfig.sApplication.getUserName().equals(name)) {
            strTip = mContext.getString(R.string.directly_grab_complete_self);
            ss = new SpannableString(strTip);
        } else {
            strTip = String.format(mContext.getString(R.string.directly_grab_complete_other), name);
            ss = new SpannableString(strTip);
            // The blue span covers indices 0 to name.length(), so the formatted text must begin
            // with the name; for "Lee" that is characters 0 to 2. A null name fails at
            // name.length().
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_blue)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The last four characters are colored black in both branches; a tip shorter than four
        // characters gives a negative start and setSpan throws.
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), strTip.length() - 4, strTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTip.setText(ss);
    }

    /**
     * Unregisters from EventBus so no more events reach this dialog and the bus drops its
     * reference; the isRegistered check makes repeated calls harmless.
     */
    public void do_finish() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
