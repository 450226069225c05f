/*
 * Edits a list of vote options in place. Each row has a text field tied to one Option by a
 * position tag, plus a delete icon. Typing writes straight into the shared Option list, and
 * touching a field marks that option as the only selected one. Deleting removes the option, lowers
 * the vote count in the given TextView and BackgroundService when it equalled the option count,
 * and redraws. When input is off, deletion relabels the remaining options from the checked radio
 * button. setVoteContent appends text to whichever field has focus in a given dialog.
 */
package com.cyvivo.interaction.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.model.Option;
import com.cyvivo.interaction.service.BackgroundService;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.InputUtils;
import com.cyvivo.interaction.util.OnSameRepeatClickListener;
import com.cyvivo.interaction.util.UIUtils;

import java.util.List;

public class OptionListNewAdapter extends ArrayAdapter<Option>{

	private LayoutInflater mLayoutInflater = null;
	/**
	 * Public and the same list the caller passed in, so edits, selection flags and removals made
	 * here change the caller's Option objects directly.
	 */
	public List<Option> mOptionList = null;
	private Context mContext = null;
	private TextView mTvOptionNum = null;
	private BackgroundService mBack = null;
	/**
	 * When false, fields are disabled, setVoteContent refuses to append, and deleting an option
	 * relabels the rest automatically.
	 */
	private boolean mAllowInput = true;
	private Window mWindow = null;
	private RadioButton mRbAlpha, mRbNum, mRbGroup, mRbCustom;

	/**
	 * The GetVoteStuAdapter argument is not stored. Relabeling after deletion reads only the
	 * number and group buttons and falls back to letters otherwise.
	 */
	public OptionListNewAdapter(Context context, int argId, List<Option> arrayList, GetVoteStuAdapter adapter, TextView tvNum, BackgroundService back, RadioButton rbCustom, RadioButton rbAlpha, RadioButton rbNum, RadioButton rbGroup, Window window) {
		super(context, argId, arrayList);
		mLayoutInflater = LayoutInflater.from(context);
		mOptionList = arrayList;
		mContext = context;
		mTvOptionNum = tvNum;
		mBack = back;
		mRbCustom = rbCustom;
		mRbAlpha = rbAlpha;
		mRbNum = rbNum;
		mRbGroup = rbGroup;
		mWindow = window;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Option option = mOptionList.get(position);
		// Loaded on every bind but read only when relabeling in letter mode, where it needs at
		// least as many entries as there are options left.
		String[] allOptions = mContext.getResources().getStringArray(
				R.array.options_word);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_options_new,
					parent, false);
		}
		final EditText etOptContent = (EditText) convertView.findViewById(R.id.et_option_content);
		etOptContent.setEnabled(mAllowInput);
		// Listeners stay attached when a field is reused, so they read this tag to find the option
		// the field currently shows.
		etOptContent.setTag(position);
		etOptContent.setText(option.getContent());
		etOptContent.setFocusable(true);
		UIUtils.ForbidEditTextCopy(etOptContent);
		// This second setText wins over the one above. For example, an option with opt "A" and
		// null content shows "A:".
		if (mOptionList.size() > position && mOptionList.get(position) != null) {
			if (mOptionList.get(position).getContent() == null) {
				etOptContent.setText(mOptionList.get(position).getOpt() + ":");
			} else {
				etOptContent.setText(mOptionList.get(position).getContent());
			}
		}

		// A selected option gets its cursor at the end and clears every other option's flag, so at
		// most one option stays selected.
		if (mOptionList.get(position).getSelected() == true) {
			etOptContent.setSelection(etOptContent.getText().length());
			int size = mOptionList.size();
			for (int i = 0; i < size; i++) {
				if (i == position) {
					continue;
				}
				mOptionList.get(i).setSelected(false);
			}
		}

		// A touch forces the keyboard up, reloads the field from the option's content and makes
		// this option the only selected one. It returns false so the EditText still handles the
		// touch itself.
		etOptContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager inputMethodManager = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);						
				etOptContent.setText(mOptionList.get((int) v.getTag()).getContent());
				mOptionList.get((int) v.getTag()).setSelected(true);
				int size = mOptionList.size();
				for (int i = 0; i < size; i++) {
					if (i == (int) v.getTag()) {
						continue;
					}
					mOptionList.get(i).setSelected(false);
				}
				etOptContent.requestFocus();
				etOptContent.setCursorVisible(true);
				etOptContent.setSelection(etOptContent.getText().length());
				return false;
			}
		});

		// When focus leaves, the field is reset to the stored content if that content is not null.
		// The size check covers a tag left pointing past the end after a removal.
		etOptContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					int size = mOptionList.size();
					int id = (int) v.getTag();
					if (id >= size) {
						return;
					}
					String content = mOptionList.get(id).getContent();
					if (content != null) {
						etOptContent.setText(content);
					}
				}
			}
		});

		// Each bind adds another watcher to a reused field, and each one reads the field's current
		// tag, so all of them write to the same option.
		etOptContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int id = (int) etOptContent.getTag();
				// Every edit is written through at once, so the list holds what the fields show
				// without a separate save step.
				mOptionList.get(id).setContent(s.toString());
			}
		});

		final ImageView imgDel = (ImageView) convertView
				.findViewById(R.id.img_del);
		imgDel.setTag(position);
		imgDel.setOnClickListener(new OnSameRepeatClickListener() {
			@Override
			public void onSameRepeatClick(View v) {
				// The shown count is lowered only when it equals the option count, and it never
				// goes below 1. For example, 4 options with a count of 4 gives 3, while a single
				// option keeps the count at 1.
				int voteNum = Integer.parseInt((String) mTvOptionNum.getText());
				if (voteNum == mOptionList.size()) {
					if (mOptionList.size() - 1 == 0) {
						mBack.mVoteNum = 1;
						mTvOptionNum.setText("1");
					} else {
						mBack.mVoteNum = mOptionList.size() - 1;
						mTvOptionNum.setText((mOptionList.size() - 1) + "");
					}
				}
				if (mOptionList.size() >= 1) {
					// The tag holds the position from this row's last bind; notifyDataSetChanged
					// below rebinds every row so tags match the shortened list.
					int id = (int) imgDel.getTag();
					mOptionList.remove(id);
					if (!mAllowInput) { // 不允许编辑内容，则删除所选项后，剩余项内容自动重排
						// For example, after deleting from 4 options, number mode relabels the
						// remaining three "1", "2", "3", group mode uses "第1组" to "第3组", and
						// letter mode copies the first three options_word entries.
						int optionNum = mOptionList.size();
						if (mRbNum.isChecked()) {
							for (int i = 0; i < optionNum; i++) {
								mOptionList.get(i).setContent((i + 1) + "");
							}
						} else if (mRbGroup.isChecked()) {
							for (int i = 0; i < optionNum; i++) {
								mOptionList.get(i).setContent("第" + (i + 1) + "组");
							}
						} else {
							for (int i = 0; i < optionNum; i++) {
								mOptionList.get(i).setContent(allOptions[i]);
							}
						}
					}
					// Focus is cleared before the redraw. If the window still reports a focused
					// view attached to a window token, the keyboard is hidden from that view.
					View currentFocus = mWindow.getCurrentFocus();					
					if (currentFocus != null) {
						currentFocus.clearFocus();
					}					
					if (mWindow.getCurrentFocus() != null && mWindow.getCurrentFocus().getWindowToken() != null) {
						InputUtils.hideInputMethod(mContext, mWindow.getCurrentFocus());
					}				
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	/**
	 * 在当前进行选择的选项，填入字母
	 */
	public boolean setVoteContent(String vocContent, Dialog dialog) {
		// Only the EditText focused inside the given dialog's window counts; its text watcher then
		// copies the new text into the matching option.
		View focusView = dialog.getWindow().getDecorView().findFocus();
		if (focusView instanceof EditText) {
			EditText et = (EditText) focusView;
			StringBuffer stringBuffer = new StringBuffer(et.getText());
			stringBuffer.append(vocContent);
			// The limit counts existing plus added text. For example, 8 characters plus "AB" is 10
			// and passes, but 9 plus "AB" is 11 and is refused with a toast.
			if (stringBuffer.length() > 10) {
				DialogToastUtil.showDialogToast(mContext, R.string.dialog_vote_text_length);
				return false;
			}
			// With input disabled this shows a tip and returns true without changing the text,
			// unlike the too-long and no-focus cases, which return false.
			if (!mAllowInput) {
				DialogToastUtil.showDialogToast(mContext, R.string.tip_cannt_edit);
				return true;
			}
			et.setText(stringBuffer);
			et.setSelection(stringBuffer.length());
			
			return true;
		} else {
			if (!mAllowInput) {
				DialogToastUtil.showDialogToast(mContext, R.string.tip_cannt_edit);
			} else {
				DialogToastUtil.showDialogToast(mContext, R.string.tip_which_toset);
			}
			return false;
		}
	}

	/**
	 * Clears only the selection flags; it requests no redraw.
	 */
	public void clearSelected() {
		int size = mOptionList.size();
		for (int i = 0; i < size; i++) {
			mOptionList.get(i).setSelected(false);
		}
	}

	/**
	 * getCount is overridden to read mOptionList, so the row count follows the list set here
	 * rather than the one given to the constructor.
	 */
	public void setList(List<Option> list) {
		mOptionList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mOptionList.size();
	}

	public boolean isAllowInput() {
		return mAllowInput;
	}

	public void setAllowInput(boolean allowInput) {
		mAllowInput = allowInput;
	}
}
