/*
 * Shows a popup with three choices that set the vote condition stored in the shared
 * BackgroundService. Each choice writes its index, 0, 1 or 2, into mVoteCondition, shows the
 * matching vote_condition label in the given TextView and closes the popup. The stored value and
 * the shown label therefore change together.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.edit.BasePopupController;
import com.cyvivo.interaction.service.BackgroundService;

public class EditVoteConditionPopup extends BasePopupController {
    private ShapeDelegate mShapeDelegate = null;

    public EditVoteConditionPopup(final Context context, final TextView tvCondition,
                                  final BackgroundService mBack) {
        super(context);

        mRootView = View.inflate(context, R.layout.dialog_set_condition, null);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mPreferWidth = (int) context.getResources().getDimension(R.dimen.y180);
        mPreferHeight = (int) context.getResources().getDimension(R.dimen.y180);

        setPopupBackgroundColor(context.getResources().getColor(R.color.btn_common_pre));

        // Looked up once and captured by all three handlers; the array needs at least three
        // entries, since indices 0 to 2 are read.
        final String[] condition = context.getResources().getStringArray(R.array.vote_condition);

        TextView tvMore = mRootView.findViewById(R.id.tv_more);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 belongs to the tv_more view; the stored number doubles as the array
                // index for the label on the next line.
                mBack.mVoteCondition = 0;
                tvCondition.setText(condition[mBack.mVoteCondition]);
                getPopupWindow().dismiss();
            }
        });

        TextView tvLess = mRootView.findViewById(R.id.tv_less);
        tvLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 belongs to the tv_less view.
                mBack.mVoteCondition = 1;
                tvCondition.setText(condition[mBack.mVoteCondition]);
                getPopupWindow().dismiss();
            }
        });

        TextView tvEqual = mRootView.findViewById(R.id.tv_equal);
        tvEqual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 belongs to the tv_equal view.
                mBack.mVoteCondition = 2;
                tvCondition.setText(condition[mBack.mVoteCondition]);
                getPopupWindow().dismiss();
            }
        });
    }

    public interface ShapeDelegate {
        void shapeDidChangeFromShapeAdjustController(EditVoteConditionPopup popupController, int shapeTag);
    }

    public ShapeDelegate getShapeDelegate() {
        return mShapeDelegate;
    }

    public void setShapeDelegate(ShapeDelegate shapeDelegate) {
        this.mShapeDelegate = shapeDelegate;
    }
}
