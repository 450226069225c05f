/*
 * A dialog that shows a grid of commented pictures, taken from a list the caller supplies. It
 * registers with EventBus as soon as it is built, so it receives teacher notices and auto-test
 * commands even before onCreate runs. A teacher notice with state 6 dismisses it. do_finish
 * unregisters it and stops the adapter's progress dialog, downloads and registration.
 */
package com.cyvivo.interaction.interpic;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.CommentPictureListAdapter;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.FunctionAutoTestCmd;
import com.cyvivo.interaction.model.PictureString;
import com.cyvivo.interaction.model.TeacherNoticeStudent;
import com.cyvivo.interaction.ui.BaseDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommentPictureListDialog extends BaseDialog {

    private Context mContext;
    private List<PictureString> mCommentPictures = new ArrayList<>();
    private CommentPictureListAdapter mCommentPicListAdapter = null;
    private TextView mCommentPicListTitle = null;
    private GridView mCommentPicList = null;

    public CommentPictureListDialog(Context context, int styles, List<PictureString> commentPictures) {
        super(context, styles);
        this.mContext = context;
        // The caller's list replaces the default empty list by reference, and the adapter later
        // reads that same list.
        this.mCommentPictures = commentPictures;
        // Registering in the constructor keeps the dialog subscribed from creation until do_finish
        // or unRegister runs.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_picture_list);
        mCommentPicListTitle = (TextView) findViewById(R.id.showPictureListTitle);
        mCommentPicListTitle.setText(R.string.comment_pic_title);

        mCommentPicList = (GridView) findViewById(R.id.showPictureList);
        mCommentPicListAdapter = new CommentPictureListAdapter(mContext, 0, mCommentPictures) ;
        mCommentPicList.setAdapter(mCommentPicListAdapter);
    }

    public void do_finish() {
        unRegister();
        // The order is: hide the adapter's progress dialog, then cancel its downloads, then
        // unregister the adapter.
        mCommentPicListAdapter.dismissProgressDialog();
        mCommentPicListAdapter.cancleDownload();
        mCommentPicListAdapter.unRegister();
    }

    /**
     * 老师通知状态为6时关闭批改图片的弹窗
     */
    public void onEventMainThread(TeacherNoticeStudent teacherNoticeStudent) {
        if (teacherNoticeStudent.getOPR_STATE() == 6) {
            // This only dismisses the dialog. The EventBus registration stays until do_finish or
            // unRegister is called.
            dismiss();
        }
    }

    ////自动测试方法区////
    public void onEventMainThread(FunctionAutoTestCmd functionAutoTestCmd) {
        try {
            if (GlobalConfig.sIsAutoDebug) {
                if (functionAutoTestCmd.getCmd() >= 101
                && functionAutoTestCmd.getCmd() <= 105) {
                    // Commands 101 to 105 map to grid children 0 to 4; for example, 103 clicks the
                    // third child. A child that does not exist yields null, and the resulting
                    // exception is caught below.
                    LinearLayout comment_curlayout = (LinearLayout) mCommentPicList.getChildAt(functionAutoTestCmd.getCmd() - 101);
                    RelativeLayout click_curlayout = (RelativeLayout) comment_curlayout.getChildAt(0);
                    click_curlayout.getChildAt(0).performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
