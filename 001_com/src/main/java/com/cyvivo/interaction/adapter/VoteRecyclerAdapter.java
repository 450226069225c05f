/*
 * Shows vote options as a list of check boxes and enforces the vote limit when one is tapped. Each
 * option's selected flag lives in its Option object, and the text of each selected option is
 * mirrored into the service's mStrVotedList, so the two are updated together on a change. After
 * the limits are set through the setters, a tap does one of three things: it replaces the single
 * selection, it refuses the tap with a toast and rebinds to undo the box's own toggle, or it flips
 * the option and adds or removes its text. The setters change no views; a later rebind applies
 * mClickable.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.model.Option;
import com.cyvivo.interaction.service.BackgroundService;
import com.cyvivo.interaction.util.DialogToastUtil;

import java.util.List;

/**
 * @ClassName VoteRecyclerAdapter
 * @Description RecyclerView的适配器
 */
public class VoteRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

    private LayoutInflater mInflater = null;
    private List<Option> mListOptions = null;
    /**
     * Holds the mStrVotedList that this adapter adds the text of selected options to and removes
     * it from.
     */
    private BackgroundService mBackBackgroundService = null;
    /**
     * 投票操作类型
     */
    private int mOperateType = 1;
    /**
     * 投票限制票数
     */
    private int mVoteNum = 1;
    /**
     * 投票条件（1.最多几票,2.只能投几票）
     */
    private int mVoteCondition = 2;
    /**
     * 答题类型
     */
    private int mAnswerType=1;

    private Context mContext = null;

    /**
     * 当前是否可被点击
     */
    private boolean mClickable = false;

    /**
     * The list is kept by reference, so selection changes made here are seen by whoever passed it
     * in, and the same list drives getItemCount.
     */
    public VoteRecyclerAdapter(Context context, List<Option> options, BackgroundService backService) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListOptions = options;
        mBackBackgroundService = backService;
    }

    @Override
    public int getItemCount() {
        return mListOptions.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_vote_recycler_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        boolean bl = mListOptions.get(position).getSelected();
        String str = mListOptions.get(position).getContent();

        // The position is stored in the tag so the click listener reads the row it belongs to from
        // the tapped view.
        viewHolder.mCheckBox.setTag(position);
        viewHolder.mCheckBox.setText(str);
        viewHolder.mCheckBox.setChecked(bl);
        // Boxes are enabled only while mClickable is true, and a change to it takes effect at the
        // next bind.
        viewHolder.mCheckBox.setEnabled(mClickable);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.mCheckBox.getLayoutParams();
        linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        linearParams.height = (int) mContext.getResources().getDimension(R.dimen.x80);
        viewHolder.mCheckBox.setLayoutParams(linearParams);
        viewHolder.mCheckBox.setSelected(true);

        viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already toggled itself when onClick runs, so isChecked below is
                // the state the user asked for, not the one stored in the Option.
                int pos = (Integer) v.getTag();

                // Requiring exactly one vote acts like a radio group: the tapped option becomes
                // the only selection, and tapping the selected one keeps it selected.
                if (mVoteCondition == 2 && mVoteNum == 1) {
                    setSingleSelected(pos);
                    notifyDataSetChanged();
                } else {
                    /**
                     * 当前已经选中的选项数目
                     */
                    int selectedNum = getSelectedNum();
                    // Condition 1 allows up to mVoteNum votes and condition 2 requires exactly
                    // mVoteNum; any other value applies no limit and falls through to the toggle.
                    // Example: with condition 1, mVoteNum 3 and three options already selected,
                    // tapping a fourth finds selectedNum 3 >= 3 while the box reads checked, so
                    // the tap is refused.
                    switch (mVoteCondition) {
                        case 1://限投
                            if (selectedNum >= mVoteNum && viewHolder.mCheckBox.isChecked()) {
                                // Under an at-most-one limit the new choice replaces the old one
                                // instead of being refused.
                                if (mVoteNum == 1) {
                                    setSingleSelected(pos);
                                } else {
                                    DialogToastUtil dialogToastUtil = new DialogToastUtil();

                                    String message = mContext.getResources().getString(R.string.recycleAdaper_maximum) + mVoteNum + mContext.getResources().getString(R.string.recycleAdaper_ticket);
                                    dialogToastUtil.showDialogToast(mContext, message);
                                }
                                // Rebinding resets every box from the Option flags, which undoes
                                // the toggle the box already made.
                                notifyDataSetChanged();
                                return;
                            }
                            break;
                        case 2://只投
                            if (selectedNum >= mVoteNum && viewHolder.mCheckBox.isChecked()) {
                                DialogToastUtil dialogToastUtil = new DialogToastUtil();
                                String message = mContext.getResources().getString(R.string.recycleAdaper_onlynum) + mVoteNum + mContext.getResources().getString(R.string.recycleAdaper_ticket);
                                dialogToastUtil.showDialogToast(mContext, message);

                                notifyDataSetChanged();
                                return;
                            }
                            break;
                    }

                    // Unchecking is never limited, since the checks above only fire when the box
                    // reads checked; no rebind follows because the box's own toggle already
                    // matches the new flag.
                    boolean status = !mListOptions.get(pos).getSelected();
                    mListOptions.get(pos).setSelected(status);

                    Option option = mListOptions.get((Integer) v.getTag());
                    if (status) {
                        mBackBackgroundService.mStrVotedList.add(option.getContent());
                    } else {
                        // Entries are matched by option text rather than by position.
                        for (int j = 0; j < mBackBackgroundService.mStrVotedList.size(); j++) {
                            if (mBackBackgroundService.mStrVotedList.get(j).equals(option.getContent())) {
                                mBackBackgroundService.mStrVotedList.remove(j);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Only stored and returned; nothing in this adapter reads mAnswerType.
     */
    public void setAnswerType(int answerType) {
        mAnswerType=answerType;
    }

    public int getAnswerType() {
        return mAnswerType;
    }

    /**
     * Clears only the Option flags; the service's mStrVotedList and the views are left unchanged.
     */
    public void clearSelected() {
        for (int i = 0; i < mListOptions.size(); i++) {
            mListOptions.get(i).setSelected(false);
        }
    }

    /**
     * Keeps mStrVotedList at one entry for a single choice: an earlier entry is dropped before the
     * tapped option's text is added, but only when the list holds exactly one entry.
     */
    private void setSingleSelected(int pos) {
        clearSelected();

        mListOptions.get(pos).setSelected(true);
        if (mBackBackgroundService.mStrVotedList.size() == 1) {
            //用于投单项时设置
            mBackBackgroundService.mStrVotedList.remove(0);
        }
        mBackBackgroundService.mStrVotedList.add(mListOptions.get(pos).getContent());
    }

    /**
     * Counts from the Option flags rather than mStrVotedList, so it reflects the model before the
     * current tap is applied.
     */
    public int getSelectedNum() {
        int selectedNum = 0;
        int size = mListOptions.size();
        for (int m = 0; m < size; m++) {
            if (mListOptions.get(m).getSelected()) {
                selectedNum++;
            }
        }
        return selectedNum;
    }

    /**
     * 获取投票操作类型
     *
     * @return 投票操作类型
     */
    public int getOperateType() {
        return mOperateType;
    }

    /**
     * 设置投票操作类型
     *
     * @param operateType 投票操作类型
     */
    public void setOperateType(int operateType) {
        this.mOperateType = operateType;
    }

    public int getVoteNum() {
        return mVoteNum;
    }

    public void setVoteNum(int VoteNum) {
        this.mVoteNum = VoteNum;
    }

    public int getVoteCondition() {
        return mVoteCondition;
    }

    public void setVoteCondition(int voteCondition) {
        this.mVoteCondition = voteCondition;
    }

    public boolean getClickable() {
        return mClickable;
    }

    public void setClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    /**
     * Returns the same list the adapter binds from, so changes made to it show only after a notify
     * call.
     */
    public List<Option> getmListOptions(){
        return mListOptions;
    }
}
