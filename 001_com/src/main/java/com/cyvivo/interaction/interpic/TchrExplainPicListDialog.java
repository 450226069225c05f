/*
 * Shows a grid of shared pictures through TchrExplainPicListAdapter for the teacher. The title
 * depends on the type. A checkbox publishes a like-limit setting. A reselect button and a
 * confirmed close both end the session. Ending publishes JSON notices to the "class_topic" and
 * "whiteboard_gettopic" topics, and which notices go out depends on mIsContinue and the type. The
 * dialog registers on EventBus in onCreate so that FunctionLimitStuLike events can update the
 * checkbox. Unregistering, and releasing the adapter's downloads and dialogs, happen only in
 * do_finish, which the owner has to call.
 */
package com.cyvivo.interaction.interpic;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.TchrExplainPicListAdapter;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.FuncEndStuSharePic;
import com.cyvivo.interaction.model.FuncEndTchrSharePic;
import com.cyvivo.interaction.model.FunctionEndQuestion;
import com.cyvivo.interaction.model.FunctionLimitStuLike;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.model.TeacherNoticeStudent;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.ServiceUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TchrExplainPicListDialog extends BaseDialog {

	private Context mContext;
	private ImageView mReSelection;
	private CheckBox mLimitStuLike;

	private TchrExplainPicListAdapter mTchrExplainPicListAdapter;

	private List<FunctionSharePicStu> mTchrExplainPictureList = null;

	private GridView mGvTchrExplainPictureList;
	private BaseDialog mConfirmDialog;
	private boolean mIsContinue = false; // true when the teacher chose to reselect instead of ending
	/**
	 * mCode and mType are handed to the adapter. mType also picks the title and the end message,
	 * and mQuestionFunction goes into FunctionEndQuestion.
	 */
	private int mCode = 0;
	private int mType = 0;
	private int mQuestionFunction;

	public TchrExplainPicListDialog(Context context, int styles, List<FunctionSharePicStu> ques, int code, int type, int function) {
		// Height wraps the content.
		super(context, styles, ViewGroup.LayoutParams.WRAP_CONTENT);
		mContext = context;
		mTchrExplainPictureList = ques;
		mCode = code;
		mType = type;
		mQuestionFunction = function;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_explain_picture_list_tchr);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		mReSelection = (ImageView) findViewById(R.id.re_selection);
		mReSelection.setVisibility(View.VISIBLE);
		mReSelection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Offline clicks are ignored, so the dialog stays open and nothing is published.
				if (!InteractUtils.isInteractOnline(mContext)) {
					return;
				}
				// Must be set before sendDismissMsg, which reads it to send the continue notice
				// rather than the end messages.
				mIsContinue = true;
				sendDismissMsg();
				dismiss();
			}
		});

		final TextView clickAble = (TextView) findViewById(R.id.explainPictureListTitle);
		clickAble.requestFocus();

		mGvTchrExplainPictureList = (GridView) findViewById(R.id.explainPictureList);
		mTchrExplainPicListAdapter = new TchrExplainPicListAdapter(
				mContext,
				0,
				mTchrExplainPictureList,
				mCode,
				mType);
		mGvTchrExplainPictureList.setAdapter(mTchrExplainPicListAdapter);

		// Same view as clickAble, looked up again.
		TextView picTitle = (TextView) findViewById(R.id.explainPictureListTitle);
		// Types 1 to 3 show a question title and types 94 and 95 a picture title; any other type
		// keeps the layout's own text. Each title is the first string followed by the second
		// wrapped in the two escaped bracket characters.
		switch (mType) {
			case 1:
				picTitle.setText(String.format("%s\uff08%s\uff09", mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text1),
						mContext.getResources().getString(R.string.explainPictureListTitleQue)));
				break;
			case 2:
				picTitle.setText(String.format("%s\uff08%s\uff09", mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text2),
						mContext.getResources().getString(R.string.explainPictureListTitleQue)));
				break;
			case 3:
				picTitle.setText(String.format("%s\uff08%s\uff09", mContext.getResources().getString(R.string.dialog_edit_question_rbtn_text3),
						mContext.getResources().getString(R.string.explainPictureListTitleQue)));
				break;
			case 94: // collected student pictures
				picTitle.setText(String.format("%s\uff08%s\uff09", mContext.getResources().getString(R.string.collect_pic),
						mContext.getResources().getString(R.string.explainPictureListTitlePic)));
				break;
			case 95: // shared pictures
				picTitle.setText(String.format("%s\uff08%s\uff09", mContext.getResources().getString(R.string.share_pic),
						mContext.getResources().getString(R.string.explainPictureListTitlePic)));
				break;
			default:
				break;
		}

		mLimitStuLike = (CheckBox)findViewById(R.id.limit_stu_like);
		mLimitStuLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!InteractUtils.isInteractOnline(mContext)) {
					// offline: undo the change
					mLimitStuLike.setChecked(!mLimitStuLike.isChecked());
					return;
				}
				FunctionLimitStuLike limitStuLike = new FunctionLimitStuLike();
				if (isChecked) {
					mLimitStuLike.setText(mContext.getResources().getString(R.string.limit_stu_cannot_like));
					// Checked sends 1 and shows the cannot-like text; unchecked sends 0.
					limitStuLike.setLimitStuLike(1);
				} else {
					mLimitStuLike.setText(mContext.getResources().getString(R.string.limit_stu_can_like));
					limitStuLike.setLimitStuLike(0);
				}
				String funcLimitStuLike = new JsonUtils<FunctionLimitStuLike>().parse(limitStuLike);
				// The same JSON goes to both topics, so students and the whiteboard get the same
				// setting.
				ServiceUtils.publish(funcLimitStuLike, "class_topic");
				ServiceUtils.publish(funcLimitStuLike, "whiteboard_gettopic");
				JLogUtils.d("\u6559\u5e08\u7aef\u66f4\u6539\u70b9\u8d5e\u9650\u5236    ==== 0:\u7981\u6b62\u70b9\u8d5e\uff0c1\uff1a\u5141\u8bb8\u70b9\u8d5e" + limitStuLike.getLimitStuLike());
			}
		});

		TextView closeTextView = (TextView) findViewById(R.id.tv_close);
		closeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// A new confirm dialog is built on each back press; the field keeps the latest one so
		// do_finish can dismiss it.
		mConfirmDialog = new BaseDialog(mContext, R.style.InteractiveModeDialog, ViewGroup.LayoutParams.WRAP_CONTENT);
		mConfirmDialog.setContentView(R.layout.dialog_alert);
		mConfirmDialog.setCanceledOnTouchOutside(false);
		Window window = mConfirmDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
		mConfirmDialog.show();

		TextView mTvAlert = (TextView) window.findViewById(R.id.tv_alert);
		mTvAlert.setText(R.string.dv_exit);

		Button mBtnConfirm = (Button) window.findViewById(R.id.btn_confirm);
		mBtnConfirm.setText(R.string.dv_confirm);
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Offline, confirm does nothing and both dialogs stay open.
				if (!InteractUtils.isInteractOnline(mContext)) {
					return;
				}
				// mIsContinue is false here unless a setter call changed it, so the end messages
				// are sent.
				sendDismissMsg();
				dismiss();
				mConfirmDialog.dismiss();
			}
		});

		Button mBtnCancel = (Button) window.findViewById(R.id.btn_cancel);
		mBtnCancel.setText(R.string.dv_cancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mConfirmDialog.dismiss();
			}
		});
	}

	/**
	 * Notifies students and the whiteboard that this dialog is closing.
	 */
	private void sendDismissMsg() {
		// Notices 6 and 7 always go to "class_topic", whichever way the dialog closes.
		TeacherNoticeStudent data1 = new TeacherNoticeStudent(6);
		String json1 = new JsonUtils<TeacherNoticeStudent>().parse(data1);
		ServiceUtils.publish(json1, "class_topic");
		TeacherNoticeStudent data2 = new TeacherNoticeStudent(7);
		String json2 = new JsonUtils<TeacherNoticeStudent>().parse(data2);
		ServiceUtils.publish(json2, "class_topic");
		// Continue sends notice 6 with close false to the whiteboard. Otherwise an end message
		// goes first, then notice 6 with close true. For example, type 94 sends FuncEndStuSharePic
		// and type 2 sends FunctionEndQuestion with mQuestionFunction.
		if (isContinue()) {
			data1.setClose(false);
			String message = new JsonUtils<TeacherNoticeStudent>().parse(data1);
			ServiceUtils.publish(message, "whiteboard_gettopic");
		} else {
			if (mType == 94) {
				String message = new JsonUtils<FuncEndStuSharePic>().parse(new FuncEndStuSharePic());
				ServiceUtils.publish(message, "whiteboard_gettopic");
			} else if (mType == 95) {
				String message = new JsonUtils<FuncEndTchrSharePic>().parse(new FuncEndTchrSharePic());
				ServiceUtils.publish(message, "whiteboard_gettopic");
			} else {
				String message = new JsonUtils<FunctionEndQuestion>().parse(new FunctionEndQuestion(mQuestionFunction));
				ServiceUtils.publish(message, "whiteboard_gettopic");
			}
			data1.setClose(true);
			String message = new JsonUtils<TeacherNoticeStudent>().parse(data1);
			ServiceUtils.publish(message, "whiteboard_gettopic");
		}
	}

	public boolean isContinue() {
		return mIsContinue;
	}

	/**
	 * Releases the adapter's resources and closes any open dialogs.
	 */
	public void do_finish() {
		// The adapter is null if onCreate never ran. The confirm dialog check is inside this
		// block, so it only runs when the adapter exists.
		if (mTchrExplainPicListAdapter != null) {
			mTchrExplainPicListAdapter.cancleDownload();
			mTchrExplainPicListAdapter.unRegister();
			mTchrExplainPicListAdapter.dismissProgressDialog();
			mTchrExplainPicListAdapter.dismissShowPicFullScreenDialog();
			mTchrExplainPicListAdapter.dismissVoterNameDialog();
			mTchrExplainPicListAdapter.dismissGalleryDialog();
			if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Lets the owner set the continue flag that sendDismissMsg reads.
	 */
	public void setmIsContinue(boolean mIsContinue) {

		this.mIsContinue = mIsContinue;
	}

	/**
	 * Zero unchecks the box and any other value checks it. If the state changes, the checkbox
	 * listener runs and publishes the value again on both topics.
	 */
	public void onEventMainThread(FunctionLimitStuLike limitStuLike) {
		if (limitStuLike.getLimitStuLike() == 0) {
			mLimitStuLike.setChecked(false);
		} else {
			mLimitStuLike.setChecked(true);
		}
	}
}
