/*
 * Shows a popup grid for picking a question's right answer from its current options. It reads the
 * option count from the given TextView and builds one Option per label from options_word. The
 * list, a selection TextView and the answer type go to SetAnswerListAdapter. The confirm button
 * copies the selection text into the right-answer TextView and closes the popup. For an empty
 * selection, or a type 2 selection of one character or less, it shows a toast and the popup stays
 * open.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.SetAnswerListAdapter;
import com.cyvivo.interaction.edit.BasePopupController;
import com.cyvivo.interaction.model.Option;
import com.cyvivo.interaction.util.DialogToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EditQueTrueAnsrPopup extends  BasePopupController {
    private SetAnswerListAdapter mAnswerListAdapter = null;

    public EditQueTrueAnsrPopup(Context context, final TextView tvOptNum,
                                final TextView tvRightAnswer,
                                final int answerType) {
        super(context);

        mRootView = View.inflate(context, R.layout.dialog_set_answer, null);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mPreferWidth = (int) context.getResources().getDimension(R.dimen.y550);
        mPreferHeight = (int) context.getResources().getDimension(R.dimen.y480);

        setPopupBackgroundColor(Color.BLACK);

        final TextView tvAnswer = mRootView.findViewById(R.id.tv_selected);
        List<Option> list = new ArrayList<>();
        String[] arrWord = context.getResources().getStringArray(R.array.options_word);
        // The count is parsed from the text of tvOptNum, so that view must hold a plain integer or
        // parseInt throws NumberFormatException. The count also must not exceed the length of
        // options_word.
        int nNum = Integer.parseInt(tvOptNum.getText().toString());

        for (int i = 0; i < nNum; i++) {
            Option op = new Option(arrWord[i]);
            list.add(op);
        }

        mAnswerListAdapter = new SetAnswerListAdapter(context, 0, list,
                tvAnswer, answerType);
        // The selection is cleared and the grid refreshed before the adapter is attached to the
        // GridView below.
        mAnswerListAdapter.clearSelected();
        mAnswerListAdapter.notifyDataSetChanged();

        GridView gvOptions = mRootView.findViewById(R.id.gv_all_options);
        gvOptions.setAdapter(mAnswerListAdapter);

        Button btnConfirm = mRootView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the selection from tvAnswer, the view handed to the adapter, rather than
                // asking the adapter itself.
                String answser = tvAnswer.getText().toString();
                if (!answser.isEmpty()) {
                    // answer type 2 requires more than one selected option
                    if (answerType == 2) {
                        // The check counts characters of the text, so with one-character labels
                        // "A" is rejected and "AB" accepted.
                        if (answser.length() <= 1) {
                            DialogToastUtil.showDialogToast(mContext, R.string.backgroundService_multi_anwser);
                        } else {
                            tvRightAnswer.setText(answser);
                            getPopupWindow().dismiss();
                        }
                    } else {
                        // Answer types other than 2 accept any non-empty selection.
                        tvRightAnswer.setText(answser);
                        getPopupWindow().dismiss();
                    }
                } else {
                    // An empty selection keeps the popup open and asks the user to choose an
                    // answer.
                    DialogToastUtil dialogToastUtil = new DialogToastUtil();
                    dialogToastUtil.showDialogToast(mContext,
                            R.string.backgroundService_choose_right_anwser);
                }
            }
        });
    }

    public interface ShapeDelegate {
        void shapeDidChangeFromShapeAdjustController(EditQueTrueAnsrPopup popupController, int shapeTag);
    }

    List<Integer> mOptionNum = new ArrayList<>();

    private  ShapeDelegate mShapeDelegate = null;

    public  ShapeDelegate getShapeDelegate() {
        return mShapeDelegate;
    }

    public  void setShapeDelegate(ShapeDelegate shapeDelegate) {
        this.mShapeDelegate = shapeDelegate;
    }
}
