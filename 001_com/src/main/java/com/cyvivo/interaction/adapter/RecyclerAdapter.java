/*
 * Shows options as checkboxes in a RecyclerView and applies the selection rules for starting a
 * vote or answering a question. Each click checks the operate type, then either the vote condition
 * and limit or the answer type. It updates the Option selected flags, redraws when needed and
 * writes the selected option labels, joined, into the given TextView. onBindViewHolder and the
 * click handler read the mode fields when they run, so the setters take effect on the next bind or
 * click.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.model.Option;
import com.cyvivo.interaction.util.DialogToastUtil;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<Option> mListOptions = null;
	private TextView mTvOptSelected = null;
	private int mOperateType = 1; // 操作类型，用于区分发起投票（1）
	// 与答题（2）
	private int mVoteNum = 1; // 最多投票数
	private int mVoteCondition = 2; // 投票条件：至多选(1)和只能选(2)
	private int mAnswerType = 1; // 答题类型：
	// 单选(1)、多选(2)和判断(3);默认单选
	private boolean mClickable = false; // 选项默认不可选

	public RecyclerAdapter(Context context, List<Option> list, TextView tvSelected) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListOptions = list;
		mTvOptSelected = tvSelected;
	}

	@Override
	public int getItemCount() {
		return mListOptions.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = mInflater.inflate(R.layout.item_recycler_view, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		boolean isSelcted = mListOptions.get(position).getSelected();
		String option = mListOptions.get(position).getOpt();
		viewHolder.mCheckBox.setTag(position);
		viewHolder.mCheckBox.setText(option);
		viewHolder.mCheckBox.setChecked(isSelcted);
		viewHolder.mCheckBox.setEnabled(mClickable);
		viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The position is read from the tag rather than the captured parameter, so the
				// handler uses the position of the checkbox's latest bind.
				int position = (int) v.getTag();
				String optionsName = ""; // 已选名称，用于文本控件展示
				switch (mOperateType) {
				case 1:
					// A vote under the "only" condition with a limit of 1 acts as single choice:
					// the clicked option replaces any earlier one.
					if (mVoteCondition == 2 
							&& mVoteNum == 1) {
      					optionsName = mListOptions.get(position).getOpt();
						setSingleSelected(position);
						notifyDataSetChanged();
						break;
					}
					// Counted before the clicked option is toggled, so it reflects the selection
					// as it was before this click.
					int votedNum = getSelectedNum();
					switch (mVoteCondition) {
					case 1:
						// 最多投票数
						if (votedNum >= mVoteNum && viewHolder.mCheckBox.isChecked()) {
							DialogToastUtil util = new DialogToastUtil();
							String tip = mContext.getResources().getString(
									R.string.recycleAdaper_maximum)
									+ mVoteNum
									+ mContext.getResources().getString(R.string.recycleAdaper_ticket);
							util.showDialogToast(mContext, tip);
							notifyDataSetChanged();
							return;
						}
						break;
					case 2:
						// 只能投票数
						if (votedNum >= mVoteNum && viewHolder.mCheckBox.isChecked()) {
							DialogToastUtil util = new DialogToastUtil();
							String tip = mContext.getResources().getString(
									R.string.recycleAdaper_onlynum)
									+ mVoteNum
									+ mContext.getResources().getString(R.string.recycleAdaper_ticket);
							util.showDialogToast(mContext, tip);
							notifyDataSetChanged();
							return;
						}
						break;
					}

					// 多选不用将其它选项设为未选
					boolean isSelected = !mListOptions.get(position).getSelected();
					mListOptions.get(position).setSelected(isSelected);
					int size = mListOptions.size();
					for (int i = 0; i < size; i++) {
						Option optionBean = mListOptions.get(i);
						boolean sel = optionBean.getSelected();
						if (sel) {
							if (optionsName.isEmpty()) {
								optionsName = optionBean.getOpt();
							} else {
								optionsName += optionBean.getOpt();
							}
						}
					}
					break;
				case 2:
					// Single choice (1) and true/false (3) keep only the clicked option and
					// redraw; multiple choice (2) toggles and joins labels as in voting.
					if (mAnswerType == 1) {
						optionsName = mListOptions.get(position).getOpt();
						setSingleSelected(position);
						notifyDataSetChanged();
					} else if (mAnswerType == 2) {
						// 多选题不用将其它选项设为未选
						boolean isSelect = !mListOptions.get(position).getSelected();
						mListOptions.get(position).setSelected(isSelect);
						int optSize = mListOptions.size();
						for (int i = 0; i < optSize; i++) {
							Option optionBean = mListOptions.get(i);
							boolean sel = optionBean.getSelected();
							if (sel) {
								if (optionsName.isEmpty()) {
									optionsName = optionBean.getOpt();
								} else {
									optionsName += optionBean.getOpt();
								}
							}
						}
					} else if (mAnswerType == 3) {
						optionsName = mListOptions.get(position).getOpt();
						setSingleSelected(position);
						notifyDataSetChanged();

					}
					break;
				}
				// Reached on every path that does not return early; an unknown operate or answer
				// type writes an empty string.
				mTvOptSelected.setText(optionsName);
			}
		});
	}

	public void setAnswerType(int type) { // 设置答题类型，默认单选
		mAnswerType = type;
	}

	public int getAnswerType() { // 获取答题类型
		return mAnswerType;
	}

	public void clearSelected() { // 清空所有项已选状态
		int size = mListOptions.size();
		for (int i = 0; i < size; i++) {
			mListOptions.get(i).setSelected(false);
		}
	}

	/**
	 * Leaves the flag at the given index as it is rather than setting it, and requests no redraw.
	 */
	public void clearSelected(int position) { // 除指定索引外所有项已选状态清空
		int size = mListOptions.size();
		for (int i = 0; i < size; i++) {
			if (position != i) {
				mListOptions.get(i).setSelected(false);
			}
		}
	}

	/**
	 * Callers follow this with notifyDataSetChanged so the other checkboxes uncheck on screen.
	 */
	private void setSingleSelected(int position) { // 用于单选，只设置某个选项已选，其它项未选
		clearSelected();
		mListOptions.get(position).setSelected(true);
	}

	public int getSelectedNum() { // 获取已选数量
		int num = 0; // 已选数量
		int size = mListOptions.size(); // 选项个数
		for (int i = 0; i < size; i++) {
			boolean isSelected = mListOptions.get(i).getSelected();
			if (isSelected) {
				num++;
			}
		}
		return num;
	}

	public int getOperateType() {
		return mOperateType;
	}

	public void setOperateType(int optType) {
		mOperateType = optType;
	}

	public int getVoteNum() {
		return mVoteNum;
	}

	public void setVoteNum(int voteNum) {
		mVoteNum = voteNum;
	}

	public int getVoteCondition() {
		return mVoteCondition;
	}

	public void setVoteCondition(int voteCondition) {
		mVoteCondition = voteCondition;
	}

	public boolean getClickable() {
		return mClickable;
	}

	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}

	/**
	 * Returns the adapter's own list, so changes made to it show on the next bind.
	 */
	public List<Option> getmListOptions() {
		return mListOptions;
	}

}
