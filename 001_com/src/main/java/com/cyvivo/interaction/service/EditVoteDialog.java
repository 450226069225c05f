package com.cyvivo.interaction.service;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.GetVoteStuAdapter;
import com.cyvivo.interaction.adapter.OptionListNewAdapter;
import com.cyvivo.interaction.edit.BasePopupController;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.Option;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.ui.EditVoteConditionPopup;
import com.cyvivo.interaction.ui.EditVoteNumPopup;
import com.cyvivo.interaction.util.DialogToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师发起投票: 投票主题、选项(自定义/字母/数字/组)、可投票数与条件; 点学生名字把名字填入正在编辑的选项。
 * The options, vote number and condition live on the service, where the popups and adapters write
 * them.
 */
class EditVoteDialog extends BaseDialog {

    private final BackgroundService mService;
    private String[] mWords;
    private RadioButton mRbCustom, mRbAlpha, mRbNum, mRbGroup;

    EditVoteDialog(BackgroundService service) {
        super(service, R.style.DialogMenu, -2);
        mService = service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_vote);
        setCanceledOnTouchOutside(false);
        BackgroundService.prepareWindow(this);
        mWords = getContext().getResources().getStringArray(R.array.options_word);

        mService.mEditVoteDialog = this;
        mService.mVoteNum = 1;
        mService.mVoteCondition = GlobalConfig.Condition.EQUAL;
        mService.mOptionList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            mService.mOptionList.add(new Option(mWords[i]));
        }

        final EditText etTitle = findViewById(R.id.et_vote_title);
        mRbCustom = findViewById(R.id.rb_custom);
        mRbAlpha = findViewById(R.id.rb_alpha);
        mRbNum = findViewById(R.id.rb_num);
        mRbGroup = findViewById(R.id.rb_group);
        final TextView tvVoteNum = findViewById(R.id.tv_vote_num);
        final TextView tvCondition = findViewById(R.id.tv_vote_condition);
        tvVoteNum.setText(String.valueOf(mService.mVoteNum));
        tvCondition.setText(getContext().getResources().getStringArray(R.array.vote_condition)[mService.mVoteCondition]);

        RecyclerView rvStudents = findViewById(R.id.rv_vote_students);
        rvStudents.setLayoutManager(new GridLayoutManager(getContext(), 6));
        GetVoteStuAdapter stuAdapter = new GetVoteStuAdapter(getContext(), R.layout.item_vote_stu,
                GlobalConfig.sApplication.getClassStuList(), mService);
        rvStudents.setAdapter(stuAdapter);

        mService.mOptionListNewAdapter = new OptionListNewAdapter(getContext(), 0, mService.mOptionList, stuAdapter,
                tvVoteNum, mService, mRbCustom, mRbAlpha, mRbNum, mRbGroup, getWindow());
        ListView lvOptions = findViewById(R.id.lv_options);
        lvOptions.setAdapter(mService.mOptionListNewAdapter);

        ((RadioGroup) findViewById(R.id.rg_vote_type)).setOnCheckedChangeListener((group, checkedId) -> fillContents());
        findViewById(R.id.tv_add_option).setOnClickListener(v -> {
            if (mService.mOptionList.size() >= mWords.length) {
                DialogToastUtil.showDialogToast(getContext(), R.string.vote_option_max);
                return;
            }
            mService.mOptionList.add(new Option(mWords[mService.mOptionList.size()]));
            fillContents();
        });
        tvVoteNum.setOnClickListener(v -> new EditVoteNumPopup(getContext(), tvVoteNum, mService)
                .popupFromView(v, BasePopupController.PopupDirection.Up, false, 0, 0));
        tvCondition.setOnClickListener(v -> new EditVoteConditionPopup(getContext(), tvCondition, mService)
                .popupFromView(v, BasePopupController.PopupDirection.Up, false, 0, 0));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_send).setOnClickListener(v -> send(etTitle.getText().toString().trim()));
        fillContents();
    }

    /**
     * Letters, numbers and groups are filled in and cannot be edited; custom options keep what the
     * teacher typed.
     */
    private void fillContents() {
        List<Option> options = mService.mOptionList;
        for (int i = 0; i < options.size(); i++) {
            if (mRbAlpha.isChecked()) {
                options.get(i).setContent(mWords[i]);
            } else if (mRbNum.isChecked()) {
                options.get(i).setContent(String.valueOf(i + 1));
            } else if (mRbGroup.isChecked()) {
                options.get(i).setContent(getContext().getString(R.string.vote_group_option, i + 1));
            }
        }
        OptionListNewAdapter adapter = mService.mOptionListNewAdapter;
        adapter.setAllowInput(mRbCustom.isChecked());
        adapter.notifyDataSetChanged();
    }

    private void send(String title) {
        List<Option> options = new ArrayList<>();
        for (Option option : mService.mOptionList) {
            String content = option.getContent() == null ? "" : option.getContent().trim();
            if (content.isEmpty() || content.equals(option.getOpt() + ":")) {
                DialogToastUtil.showDialogToast(getContext(), R.string.vote_option_empty);
                return;
            }
            Option copy = new Option(option.getOpt());
            copy.setContent(content);
            options.add(copy);
        }
        if (options.size() < 2) {
            DialogToastUtil.showDialogToast(getContext(), R.string.vote_option_too_few);
            return;
        }
        if (mService.mVoteNum > options.size()) {
            mService.mVoteNum = options.size();
        }
        dismiss();
        mService.startVote(title, options);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mService.mEditVoteDialog = null;
        mService.mOptionListNewAdapter = null;
    }
}
