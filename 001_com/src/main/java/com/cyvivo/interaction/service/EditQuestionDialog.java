package com.cyvivo.interaction.service;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.edit.BasePopupController;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.Option;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.ui.EditQueOptNumPopup;
import com.cyvivo.interaction.ui.EditQueTrueAnsrPopup;

import java.util.ArrayList;

/**
 * 教师截图提问: 截图、提问方式(普通/抢答/随机)、客观或主观题、答案类型、选项数与正确答案。
 * The option count, options and right answer live on the service, where the popups write them.
 */
class EditQuestionDialog extends BaseDialog {

    private final BackgroundService mService;
    private final String mCapturePath;
    private int mAnswerType = GlobalConfig.AnswerType.SINGLE;
    private int mChoiceOptionNum;

    EditQuestionDialog(BackgroundService service, String capturePath) {
        super(service, R.style.DialogMenu, -2);
        mService = service;
        mCapturePath = capturePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_question);
        setCanceledOnTouchOutside(false);
        BackgroundService.prepareWindow(this);

        ImageView ivQuestion = findViewById(R.id.iv_question);
        if (mCapturePath != null) {
            ivQuestion.setImageBitmap(BitmapFactory.decodeFile(mCapturePath));
        } else {
            ivQuestion.setVisibility(View.GONE);
        }

        final TextView tvOptNum = findViewById(R.id.tv_opt_num);
        final TextView tvAnswer = findViewById(R.id.tv_right_answer);
        final View llObjective = findViewById(R.id.ll_objective);
        mService.mTvAnswer = tvAnswer;
        setOptionNum(tvOptNum, 4);

        ((RadioGroup) findViewById(R.id.rg_subject)).setOnCheckedChangeListener((group, checkedId) ->
                llObjective.setVisibility(checkedId == R.id.rb_objective ? View.VISIBLE : View.GONE));
        ((RadioGroup) findViewById(R.id.rg_answer_type)).setOnCheckedChangeListener((group, checkedId) -> {
            if (mAnswerType != GlobalConfig.AnswerType.JUDGE) {
                mChoiceOptionNum = mService.mOptionNum;
            }
            mAnswerType = checkedId == R.id.rb_multiple ? GlobalConfig.AnswerType.MULTIPLE
                    : checkedId == R.id.rb_judge ? GlobalConfig.AnswerType.JUDGE : GlobalConfig.AnswerType.SINGLE;
            // a judgement has two options: right and wrong
            setOptionNum(tvOptNum, mAnswerType == GlobalConfig.AnswerType.JUDGE ? 2 : mChoiceOptionNum);
            tvOptNum.setEnabled(mAnswerType != GlobalConfig.AnswerType.JUDGE);
        });
        tvOptNum.setOnClickListener(v -> new EditQueOptNumPopup(getContext(), tvOptNum, mService)
                .popupFromView(v, BasePopupController.PopupDirection.Up, false, 0, 0));
        tvAnswer.setOnClickListener(v -> new EditQueTrueAnsrPopup(getContext(), tvOptNum, tvAnswer, mAnswerType)
                .popupFromView(v, BasePopupController.PopupDirection.Up, false, 0, 0));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_send).setOnClickListener(v -> send(tvAnswer.getText().toString()));
    }

    private void setOptionNum(TextView tvOptNum, int num) {
        String[] words = getContext().getResources().getStringArray(R.array.options_word);
        mService.mOptionNum = num;
        mService.mOptionList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            mService.mOptionList.add(new Option(words[i]));
        }
        mService.mRightAnswer = null;
        tvOptNum.setText(String.valueOf(num));
        mService.mTvAnswer.setText(R.string.dialog_edit_question_edit_choice_num);
    }

    private void send(String answerText) {
        RadioGroup rgWay = findViewById(R.id.rg_way);
        int way = rgWay.getCheckedRadioButtonId() == R.id.rb_grab ? GlobalConfig.QuestionType.GRAB
                : rgWay.getCheckedRadioButtonId() == R.id.rb_random ? GlobalConfig.QuestionType.RANDOM
                : GlobalConfig.QuestionType.COMMON;
        boolean objective = ((RadioGroup) findViewById(R.id.rg_subject)).getCheckedRadioButtonId() == R.id.rb_objective;
        String rightAnswer = null;
        if (objective && !answerText.equals(getContext().getString(R.string.dialog_edit_question_edit_choice_num))) {
            rightAnswer = answerText;
            if (mAnswerType == GlobalConfig.AnswerType.JUDGE) {
                // the popup offers A/B; a judgement is answered with the judge marks
                String[] judge = getContext().getResources().getStringArray(R.array.question_options_split_judge);
                rightAnswer = judge[answerText.startsWith("A") ? 0 : 1];
            }
        }
        mService.mTvAnswer = null;
        dismiss();
        mService.sendQuestion(way, objective ? GlobalConfig.SubjectType.OBJECTIVE : GlobalConfig.SubjectType.SUBJECTIVE,
                mAnswerType, rightAnswer, mCapturePath);
    }
}
