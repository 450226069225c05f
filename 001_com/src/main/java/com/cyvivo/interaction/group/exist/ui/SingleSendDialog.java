/*
 * Shows a grid of students with a select-all box and sends the chosen students through
 * OnSingleSendDismissListener. onCreate registers the dialog with EventBus and builds the grid.
 * dismiss unregisters it, and because a cancel from the back key or an outside touch also ends in
 * dismiss, each close path unregisters. While the dialog is open, each StuLoginOfflineModel event
 * redraws the grid. Send passes a non-empty selection to onComplete and dismisses, back calls
 * onCancel, and the listener's onDismiss runs after either.
 */
package com.cyvivo.interaction.group.exist.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.StudentListSingleSendAdapter;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.exist.config.ResultConfig;
import com.cyvivo.interaction.group.exist.interf.OnSingleSendDismissListener;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.quiz.suzhou.model.StuLoginOfflineModel;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.ui.TextViewPlus;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.OnSameRepeatClickListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @Description: 学生单独发送列表
 */
public class SingleSendDialog extends BaseDialog {
    private Context mContext;
    /**
     * Outcome code from ResultConfig, 0 (RESULT_CANCEL) until a send succeeds; read it through
     * getResult.
     */
    private int result;
    private GridView rvSingleSend;
    private List<GroupInfo.GroupInfoBean> groupList;
    private OnSingleSendDismissListener onSingleSendDismissListener;
    private StudentListSingleSendAdapter studentListSingleSendAdapter = null;
    private CheckBox selectAll;
    private TextViewPlus tvSend;

    /**
     * With no listener the selection is not delivered anywhere, since this class has no getter for
     * it.
     */
    @Deprecated
    public SingleSendDialog(Context context) {
        super(context, R.style.DialogMenu, WindowManager.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
    }

    public SingleSendDialog(Context context, OnSingleSendDismissListener onSingleSendDismissListener) {
        super(context, R.style.DialogMenu, WindowManager.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        this.onSingleSendDismissListener = onSingleSendDismissListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_send);
        setCanceledOnTouchOutside(true);
        // Pairs with the unregister in dismiss; onEventMainThread starts receiving events from
        // here.
        EventBus.getDefault().register(this);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        }
        initView();
        if (onSingleSendDismissListener != null) {
            setOnDismissListener(onSingleSendDismissListener);
        }
    }

    private void initView() {
        rvSingleSend = findViewById(R.id.rv_single_send);
        selectAll = findViewById(R.id.assess_selectAll);
        studentListSingleSendAdapter = new StudentListSingleSendAdapter(mContext, selectAll);
        rvSingleSend = findViewById(R.id.rv_single_send);
        rvSingleSend.setAdapter(studentListSingleSendAdapter);
        tvSend = findViewById(R.id.all_send);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Push the box's new state into the adapter, then redraw so the rows show it.
                studentListSingleSendAdapter.setSelectAll(selectAll.isChecked());
                studentListSingleSendAdapter.notifyDataSetChanged();
            }
        });
        tvSend.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                if (studentListSingleSendAdapter != null) {
                    List<ResponseLoginStu> selectedList = studentListSingleSendAdapter.getSelectedList();
                    // A null selection shows an error and an empty one a prompt; the dialog stays
                    // open in both cases.
                    if (selectedList == null) {
                        DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.single_select_error));
                    } else if (selectedList.size() == 0) {
                        DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.select_at_least_one_stu_to_send));
                    } else {
                        // Set before onComplete and dismiss, so getResult already reads RESULT_OK
                        // inside the listener.
                        result = ResultConfig.RESULT_OK;
                        if (onSingleSendDismissListener != null) {
                            onSingleSendDismissListener.onComplete(selectedList);
                        }
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each StuLoginOfflineModel posted; the payload is
     * ignored and the grid is simply redrawn from the adapter's data.
     */
    public void onEventMainThread(StuLoginOfflineModel info) {
        if (studentListSingleSendAdapter != null) {
            studentListSingleSendAdapter.notifyDataSetChanged();
        }
    }


    private void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregister on close so no more login-state events reach a dismissed dialog.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onBackPressed() {
        // Record the cancellation and tell the listener before super cancels and dismisses the
        // dialog.
        setResult(ResultConfig.RESULT_CANCEL);
        if (onSingleSendDismissListener != null) {
            onSingleSendDismissListener.onCancel();
        }
        super.onBackPressed();
    }
}
