/*
 * Dialog that lets the teacher collect pictures from the whole class or from chosen groups. Either
 * choice dismisses it, opens a full-screen picture list dialog, posts an internal event and
 * publishes a JSON notice to students on the "whiteboard_gettopic" topic. The group path first
 * checks that valid groups exist, then collects the chosen groups through GroupSendDialog.
 * Dismissing this dialog also closes that group dialog if it is still open.
 */
package com.cyvivo.interaction.interpic;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.exist.interf.OnSendDismissListener;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.group.exist.ui.GroupSendDialog;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.model.InternalEvent;
import com.cyvivo.interaction.model.TeacherNoticeStudent;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.ServiceUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CollectPicModeDialog extends BaseDialog {
    private TextView tvCollectAll, tvCollectGroup;
    private GroupSendDialog groupSendDialog;
    private Context mContext;
    /**
     * mType and mCode are not used here. They are passed through unchanged to
     * SelectPictureListDialog, and code also goes to the base dialog.
     */
    private int mType = 0;
    private int mCode = 0;

    public CollectPicModeDialog(Context context, int type, int code) {
        super(context, R.style.DialogMenu, code);
        this.mContext = context;
        this.mCode = code;
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_collect_pic_mode);
        this.setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Colour 0 is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        }
        // Every dismissal, including the one a button triggers, runs do_finish, so no group dialog
        // is left open.
        this.setOnDismissListener(dialog -> CollectPicModeDialog.this.do_finish());
        initView();
    }

    private void initView() {
        tvCollectAll = (TextView) findViewById(R.id.tv_collect_all);
        tvCollectGroup = (TextView) findViewById(R.id.tv_collect_group);
        tvCollectAll.setOnClickListener(view -> {
            dismiss();
            // The "all" mode sends the flag "false" with no group list.
            sendCollectMessage("false",null);
        });

        tvCollectGroup.setOnClickListener(view -> {
            // Without valid groups the teacher gets a toast, and this dialog stays open.
            if (!GroupUtils.hasValidGroups(mContext)) {
                DialogToastUtil.showDialogToast(mContext, R.string.class_has_no_group);
                return;
            }
            groupSendDialog = new GroupSendDialog(mContext, new OnSendDismissListener() {
                @Override
                public void onComplete(List<GroupInfo.GroupInfoBean> checkList) {
                    // The chosen groups come back in checkList and are sent with the flag "true".
                    dismiss();
                    sendCollectMessage("true", checkList);
                }

                @Override
                public void onDismiss(DialogInterface dialog) {

                }

                @Override
                public void onCancel() {

                }
            });
            groupSendDialog.show();
        });

    }

    private void sendCollectMessage(String group, List<GroupInfo.GroupInfoBean> groupInfoBeans) {
        // In "all" mode groupInfoBeans is null. The resulting id list goes both to the picture
        // dialog and into the notice.
        List<String> groupDatas = GroupUtils.getGroupIdListByGroupList(groupInfoBeans);
        showSelectPicDialog(mType, mCode, group,groupDatas);
        InternalEvent event = new InternalEvent(12);
        EventBus.getDefault().post(event);
        JsonUtils<Object> jsonUtils = new JsonUtils<>();
        TeacherNoticeStudent model = new TeacherNoticeStudent(28,group, groupDatas);
        // The model's restore flag is amended by GroupUtils for the group choice and set back
        // before serialising, so the published JSON carries the amended flag.
        String restore_flag = model.getRestore_flag();
        restore_flag = GroupUtils.addGroupSendRestoreFlag(restore_flag, group, groupDatas);
        model.setRestore_flag(restore_flag);
        String modelJson = jsonUtils.parse(model);
        // The same JSON is handed to GroupUtils for group delivery and is then also published on
        // the topic, whatever mode was chosen.
        GroupUtils.checkIsGroupAndSend(group,groupDatas,modelJson);
        ServiceUtils.publish(modelJson, "whiteboard_gettopic");
    }

    private void showSelectPicDialog(int type, int code, String group,List<String> strings) {
        // The picture dialog gets the same type, code, group flag and id list as the notice, so
        // its view matches what students were told.
        SelectPictureListDialog selectPictureListDialog = new SelectPictureListDialog(mContext, R.style.Dialog_FS, type, code, false,group,strings);
        WindowUtils.setDialogFullScreenWindow(selectPictureListDialog);
        selectPictureListDialog.setOnDismissListener((dialog
        ) -> selectPictureListDialog.do_finish());
        selectPictureListDialog.show();
    }

    public void do_finish() {
        // groupSendDialog is null until the group button passes the validity check, so it is
        // tested before dismissing.
        if (null != groupSendDialog && groupSendDialog.isShowing()) {
            groupSendDialog.dismiss();
        }
    }
}
