/*
 * Dialog that shows students' shared pictures in a grid through StuExplainPicListAdapter, with a
 * title chosen by mType. It registers on EventBus in the constructor and dismisses itself when a
 * teacher notice with state 6 arrives. do_finish is the teardown: it unregisters the dialog and
 * tells the adapter to cancel downloads, unregister and close its own dialogs.
 */
package com.cyvivo.interaction.interpic;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.StuExplainPicListAdapter;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.model.TeacherNoticeStudent;
import com.cyvivo.interaction.ui.BaseDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class StuExplainPicListDialog extends BaseDialog {

    private Context mContext;

    private GridView mStuExplainPicListDialog;

    private List<FunctionSharePicStu> mExplainPictureList;

    private StuExplainPicListAdapter mStuExplainPictureListAdapter;

    /**
     * Chooses the title and is passed to the adapter. Types 1, 2 and 3 pair a question-type label
     * with the question suffix; 94 and 95 pair the collect or share label with the picture suffix.
     */
    private int mType;

    public StuExplainPicListDialog(Context context, int styles,
                                   List<FunctionSharePicStu> explainPictureList, int type) {
        super(context, styles);
        mContext = context;
        mStuExplainPictureListAdapter = null;
        mExplainPictureList = explainPictureList;
        mStuExplainPicListDialog = null;
        // Registering at construction, before onCreate, lets state 6 notices arrive from this
        // point until unRegister runs.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mType = type;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_explain_picture_list);
        TextView explainPictureListTitle = (TextView) findViewById(R.id.explainPictureListTitle);
        explainPictureListTitle.requestFocus();
        mStuExplainPicListDialog = (GridView) findViewById(R.id.explainPictureList);
        // The adapter exists only after onCreate. do_finish calls it without a null check, so
        // do_finish must run after onCreate.
        mStuExplainPictureListAdapter = new StuExplainPicListAdapter(mContext,
                0, mExplainPictureList, mType);
        mStuExplainPicListDialog.setAdapter(mStuExplainPictureListAdapter);

        TextView title = (TextView) findViewById(R.id.explainPictureListTitle);
        // Any other type keeps the title text from the layout. For example, type 95 shows the
        // share_pic label followed by the picture suffix in full-width parentheses.
        switch (mType) {
            case 1:
                title.setText(mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text1) + "（"
                        + mContext.getResources().getString(R.string.explainPictureListTitleQue) + "）");
                break;
            case 2:
                title.setText(mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text2) + "（"
                        + mContext.getResources().getString(R.string.explainPictureListTitleQue) + "）");
                break;
            case 3:
                title.setText(mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text3) + "（"
                        + mContext.getResources().getString(R.string.explainPictureListTitleQue) + "）");
                break;
            case 94:
                title.setText(mContext.getResources().getString(R.string.collect_pic) + "（"
                        + mContext.getResources().getString(R.string.explainPictureListTitlePic) + "）");
                break;
            case 95:
                title.setText(mContext.getResources().getString(R.string.share_pic) + "（"
                        + mContext.getResources().getString(R.string.explainPictureListTitlePic) + "）");
                break;
        }
    }

    /**
     * Does not dismiss this dialog. It stops events reaching it and closes everything the adapter
     * opened.
     */
    public void do_finish() {
        unRegister();
        mStuExplainPictureListAdapter.cancleDownload();
        mStuExplainPictureListAdapter.unRegister();
        mStuExplainPictureListAdapter.dismissDrawingDialog();
        mStuExplainPictureListAdapter.dismissExplainProgressDialog();
        mStuExplainPictureListAdapter.dismissShowFullScreenDialog();
        mStuExplainPictureListAdapter.dismissProgressDialog();
        mStuExplainPictureListAdapter.dismissGalleryDialog();
    }

    public void onEventMainThread(TeacherNoticeStudent teacherNoticeStudent) {
        // Only state 6 dismisses the dialog. Dismissing does not unregister, so the dialog keeps
        // receiving events until do_finish or unRegister runs.
        if (teacherNoticeStudent.getOPR_STATE() == 6) {
            dismiss();
        }
    }

    public void unRegister() {
        // Checked first so that calling it a second time has no effect.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
