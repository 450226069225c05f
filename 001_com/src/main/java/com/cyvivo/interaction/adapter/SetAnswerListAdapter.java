/*
 * Binds answer options to check boxes and writes the chosen answer into the given TextView. With
 * answer type 1 a tap leaves only that option selected; any other type toggles the tapped option
 * and joins the text of all selected options in list order. Selection is held in each Option's
 * selected flag in the shared list.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.model.Option;

import java.util.List;

public class SetAnswerListAdapter extends ArrayAdapter<Option> {

    private LayoutInflater mLayoutInflater = null;
    private List<Option> mOptionsList = null;
    private int mAnswerType = 1;
    private TextView mTvAnswer = null;

    public SetAnswerListAdapter(Context context, int txtViewResourceId, List<Option> OptionsList,
                                TextView tvAnswer, int answerType) {
        super(context, txtViewResourceId, OptionsList);
        mLayoutInflater = LayoutInflater.from(context);
        mOptionsList = OptionsList;
        mTvAnswer = tvAnswer;
        mAnswerType = answerType;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup paramViewGroup) {


        String strOption = mOptionsList.get(position).getOpt();
        boolean isSelected = mOptionsList.get(position).getSelected();
        if (converView == null) {
            converView = mLayoutInflater.inflate(R.layout.item_set_answer, paramViewGroup, false);
        }
        CheckBox cbAnswer = (CheckBox) converView.findViewById(R.id.cb_answer);
        // The tag carries the row position so the listener reads the row this view is bound to
        // now, even after reuse.
        cbAnswer.setTag(position);
        cbAnswer.setText(strOption);
        // Check state comes from the Option on every call, because a reused view keeps its
        // previous state.
        cbAnswer.setChecked(isSelected);
        cbAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vt) {
                int currentIndex = (int) vt.getTag();
                String strAnswer = "";

                // type 1 is single choice; otherwise the options toggle and are concatenated
                if (mAnswerType == 1) {
                    strAnswer = mOptionsList.get(currentIndex).getOpt();
                    setSingleSelected(currentIndex);
                    notifyDataSetChanged();
                } else {
                    // Toggles the flag, then rebuilds the answer from scratch: with options A, B
                    // and C and A and C selected, the text is "AC".
                    boolean answerQuest = !mOptionsList.get(currentIndex).getSelected();
                    mOptionsList.get(currentIndex).setSelected(answerQuest);
                    int optionsSize = mOptionsList.size();
                    for (int i = 0; i < optionsSize; i++) {
                        Option opt = mOptionsList.get(i);
                        if (opt.getSelected()) {
                            if (strAnswer.isEmpty()) {
                                strAnswer = opt.getOpt();
                            } else {
                                strAnswer += opt.getOpt();
                            }
                        }
                    }
                }
                mTvAnswer.setText(strAnswer);
            }
        });

        return converView;
    }

    /**
     * Changing the type leaves existing selections as they are.
     */
    public void setAnswerType(int answerType) {
        mAnswerType = answerType;
    }

    public int getAnswerType() {
        return mAnswerType;
    }

    /**
     * Resets the flags only; it neither refreshes the rows nor changes mTvAnswer.
     */
    public void clearSelected() {
        int optionsSize = mOptionsList.size();
        for (int i = 0; i < optionsSize; i++) {
            mOptionsList.get(i).setSelected(false);
        }
    }

    private void setSingleSelected(int position) {
        clearSelected();
        mOptionsList.get(position).setSelected(true);
    }
}
