package com.cyvivo.interaction.service;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.VoteRecyclerAdapter;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.FunctionStartVote;
import com.cyvivo.interaction.model.Option;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogToastUtil;

/**
 * 学生投票: 按老师设定的条件(至少/至多/只能投N项)选择并提交。 The chosen option texts collect in the
 * service's mStrVotedList.
 */
class StuVoteDialog extends BaseDialog {

    private final BackgroundService mService;
    private final FunctionStartVote mVote;
    private final int mVoteNum;

    StuVoteDialog(BackgroundService service, FunctionStartVote vote) {
        super(service, R.style.DialogMenu, 5);
        mService = service;
        mVote = vote;
        mVoteNum = vote.getLmt() > 0 ? vote.getLmt() : 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_stu_vote);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        BackgroundService.prepareWindow(this);

        ((TextView) findViewById(R.id.tv_vote_title)).setText(mVote.getVote());
        String condition = getContext().getResources().getStringArray(R.array.vote_condition)[conditionIndex()];
        ((TextView) findViewById(R.id.tv_vote_tip)).setText(getContext().getString(R.string.vote_tip, condition, mVoteNum));

        for (Option option : mVote.getOpts()) {
            option.setSelected(false);
        }
        VoteRecyclerAdapter adapter = new VoteRecyclerAdapter(getContext(), mVote.getOpts(), mService);
        adapter.setVoteNum(mVoteNum);
        adapter.setVoteCondition(mVote.getCdt());
        adapter.setClickable(true);
        RecyclerView rvOptions = findViewById(R.id.rv_vote_options);
        rvOptions.setLayoutManager(new LinearLayoutManager(getContext()));
        rvOptions.setAdapter(adapter);

        TextView tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setText(R.string.dialog_stuvote_btn_submit);
        tvSubmit.setOnClickListener(v -> submit());
    }

    private int conditionIndex() {
        int cdt = mVote.getCdt();
        return cdt >= GlobalConfig.Condition.MORE && cdt <= GlobalConfig.Condition.EQUAL ? cdt : GlobalConfig.Condition.EQUAL;
    }

    private void submit() {
        int chosen = mService.mStrVotedList.size();
        boolean ok;
        switch (conditionIndex()) {
            case GlobalConfig.Condition.MORE:
                ok = chosen >= mVoteNum;
                break;
            case GlobalConfig.Condition.LESS:
                ok = chosen >= 1 && chosen <= mVoteNum;
                break;
            default:
                ok = chosen == mVoteNum;
                break;
        }
        if (!ok) {
            DialogToastUtil.showDialogToast(getContext(), getContext().getString(R.string.vote_tip,
                    getContext().getResources().getStringArray(R.array.vote_condition)[conditionIndex()], mVoteNum));
            return;
        }
        mService.sendStuVote();
        dismiss();
    }
}
