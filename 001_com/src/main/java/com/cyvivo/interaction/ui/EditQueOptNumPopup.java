/*
 * Shows a popup list for choosing how many options a question has, from 2 to 10. Picking a row
 * writes the count and a freshly built option list into the shared BackgroundService. It then
 * shows the count in the given TextView, clears any previously chosen right answer and closes the
 * popup.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.OptNumListAdapter;
import com.cyvivo.interaction.edit.BasePopupController;
import com.cyvivo.interaction.model.Option;
import com.cyvivo.interaction.service.BackgroundService;

import java.util.ArrayList;
import java.util.List;

public class EditQueOptNumPopup extends BasePopupController {
    private ShapeDelegate mShapeDelegate = null;

    public EditQueOptNumPopup(final Context context, final TextView tvOptNum,
                              final BackgroundService mBack) {
        super(context);

        mRootView = View.inflate(context, R.layout.dialog_set_opt_num, null);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mPreferWidth = (int) context.getResources().getDimension(R.dimen.y180);
        mPreferHeight = (int) context.getResources().getDimension(R.dimen.y200);

        setPopupBackgroundColor(Color.BLACK);

        ListView lvOpts = mRootView.findViewById(R.id.lv_all_options);
        if (mOptionNum.isEmpty()) {
            // Fills the list with 2 through 10: i runs from 1 to 9 and adds i + 1, so row 0 shows
            // 2 and row 8 shows 10.
            for (int i = 1; i < 10; i++) {
                mOptionNum.add(i + 1);
            }
        }
        OptNumListAdapter optionListAdapter = new OptNumListAdapter(mRootView.getContext(), 0, mOptionNum);
        lvOpts.setAdapter(optionListAdapter);
        lvOpts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adding 2 maps a row position back to its value, matching the fill above;
                // position 3 gives 5 options.
                mBack.mOptionNum = position + 2;
                String[] arrWord = context.getResources().getStringArray(R.array.options_word);
                mBack.mOptionList = new ArrayList<>();
                // Takes the first mOptionNum labels from options_word, so that array needs at
                // least 10 entries for the largest choice.
                for (int i = 0; i < mBack.mOptionNum; i++) {
                    Option op = new Option(arrWord[i]);
                    mBack.mOptionList.add(op);
                }

                tvOptNum.setText(mOptionNum.get(position) + "");

                // A right answer chosen for the old option count may name options that no longer
                // exist, so the answer label is reset and mRightAnswer cleared.
                if (mBack.mTvAnswer != null) {
                    mBack.mTvAnswer.setText(R.string.dialog_edit_question_edit_choice_num);
                    mBack.mRightAnswer = null;
                }

                getPopupWindow().dismiss();
            }
        });
    }

    /**
     * Java runs this initializer before the constructor body, so the list is already non-null when
     * the constructor fills it.
     */
    List<Integer> mOptionNum = new ArrayList<>();

    public interface ShapeDelegate {
        void shapeDidChangeFromShapeAdjustController(EditQueOptNumPopup popupController, int shapeTag);
    }

    public ShapeDelegate getShapeDelegate() {
        return mShapeDelegate;
    }

    public void setShapeDelegate(ShapeDelegate shapeDelegate) {
        this.mShapeDelegate = shapeDelegate;
    }
}
