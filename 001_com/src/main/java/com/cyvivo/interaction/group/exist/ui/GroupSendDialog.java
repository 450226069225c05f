/*
 * Shows a dialog listing class groups and lets the user pick some to send to. onCreate sets up the
 * window, loads the groups through GroupUtils, then builds the list and buttons. Send hands a
 * non-empty selection to OnSendDismissListener.onComplete and dismisses. The close button and back
 * key go through onBackPressed, which calls onCancel. The same listener is also set as the dismiss
 * listener, so its onDismiss follows either callback. result keeps the outcome so callers can read
 * getResult or getSelectedGroupList afterwards.
 */
package com.cyvivo.interaction.group.exist.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.assess.utils.SpaceItemDecoration;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.exist.adapter.GroupSendAdapter;
import com.cyvivo.interaction.group.exist.config.ResultConfig;
import com.cyvivo.interaction.group.exist.interf.OnSendDismissListener;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.OnSameRepeatClickListener;
import com.cyvivo.interaction.util.RecyclerViewSpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 分组列表
 */
public class GroupSendDialog extends BaseDialog {
    private Context mContext;
    private View tvClose;
    private TextView tvSend;
    /**
     * Outcome code from ResultConfig; it starts at 0, which equals RESULT_CANCEL, until a send
     * succeeds.
     */
    private int result;
    /**
     * Chooses between a vertical list and a three-column grid; nothing in this class sets it, so
     * the grid is used.
     */
    private boolean isShowStu = false;
    private GroupSendAdapter groupSendAdapter;
    private List<GroupInfo.GroupInfoBean> groupList;
    private OnSendDismissListener onSendDismissListener;
    private RecyclerView rvGroupSend;

    /**
     * Without a listener no callbacks fire, so the caller must poll getResult and
     * getSelectedGroupList after dismissal.
     */
    @Deprecated
    public GroupSendDialog(Context context) {
        super(context, R.style.DialogMenu, WindowManager.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
    }

    public GroupSendDialog(Context context, OnSendDismissListener onSendDismissListener) {
        super(context, R.style.DialogMenu, WindowManager.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        this.onSendDismissListener = onSendDismissListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_group_send);
        // A touch outside cancels the dialog directly, not through onBackPressed, so onCancel is
        // not called and result stays as it was.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Fully transparent background so only the layout's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        }
        // initData must run first, because initView builds the adapter from groupList.
        initData();
        initView();
        if (onSendDismissListener != null) {
            // Registering the listener here means its onDismiss runs after onComplete or onCancel,
            // whenever the dialog closes.
            setOnDismissListener(onSendDismissListener);
        }
    }

    private void initView() {
        tvClose = findViewById(R.id.tv_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the same cancel path as the back key.
                onBackPressed();
            }
        });

        tvSend = findViewById(R.id.all_send);
        tvSend.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                if (groupSendAdapter != null) {
                    List<GroupInfo.GroupInfoBean> selectedList = groupSendAdapter.getSelectedGroupList();
                    // A null selection is shown as an error and an empty one as a prompt to pick
                    // at least one group; neither closes the dialog.
                    if (selectedList == null) {
                        DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.select_group_error));
                    } else if (selectedList.size() == 0) {
                        DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.select_at_least_one_group_to_send));
                    } else {
                        // result is set before onComplete and dismiss, so the listener and later
                        // getSelectedGroupList calls see RESULT_OK.
                        result = ResultConfig.RESULT_OK;
                        if (onSendDismissListener != null) {
                            onSendDismissListener.onComplete(selectedList);
                        }
                        dismiss();
                    }
                }
            }
        });

        rvGroupSend = findViewById(R.id.rv_group_send);
        if (isShowStu) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext
                    , RecyclerView.VERTICAL, false);
            rvGroupSend.setLayoutManager(linearLayoutManager);
            HashMap<String, Integer> spaces = new HashMap<>();
            spaces.put("bottom_decoration", 20);
            rvGroupSend.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaces));

        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            rvGroupSend.setLayoutManager(gridLayoutManager);
            rvGroupSend.addItemDecoration(new SpaceItemDecoration(3));
        }
        groupSendAdapter = new GroupSendAdapter(mContext, groupList, isShowStu);
        rvGroupSend.setAdapter(groupSendAdapter);
    }

    private void initData() {
        // Falls back to an empty list so the adapter never receives null.
        groupList = GroupUtils.getGroupInfo(mContext, null);
        if (groupList == null) {
            groupList = new ArrayList<>();
        }
    }

    private void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    @Override
    public void onBackPressed() {
        // Mark the cancellation and notify the listener before super closes the dialog, so
        // onCancel comes before onDismiss.
        setResult(ResultConfig.RESULT_CANCEL);
        if (onSendDismissListener != null) {
            onSendDismissListener.onCancel();
        }
        super.onBackPressed();
    }

    /**
     * Asks the adapter again for its selection, but only after a successful send; for a cancelled
     * or still-open dialog it returns null. For example, after Send with two groups ticked it
     * returns those two.
     */
    public List<GroupInfo.GroupInfoBean> getSelectedGroupList() {
        if (result == ResultConfig.RESULT_OK) {
            return groupSendAdapter.getSelectedGroupList();
        }
        return null;
    }
}
