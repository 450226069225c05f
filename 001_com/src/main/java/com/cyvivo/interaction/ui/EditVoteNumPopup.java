/*
 * Shows a popup list for choosing a vote number, from 1 up to the number of options the shared
 * BackgroundService currently holds. Picking a row stores the number in mVoteNum, shows it in the
 * given TextView and closes the popup.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.OptNumListAdapter;
import com.cyvivo.interaction.edit.BasePopupController;
import com.cyvivo.interaction.service.BackgroundService;

import java.util.ArrayList;
import java.util.List;

public class EditVoteNumPopup extends BasePopupController {
    private ShapeDelegate mShapeDelegate = null;

    public EditVoteNumPopup(final Context context, final TextView optNum,
                            final BackgroundService mBack) {
        super(context);

        mRootView = View.inflate(context, R.layout.dialog_set_vot_num, null);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPreferWidth = (int) context.getResources().getDimension(R.dimen.y180);
        mPreferHeight = (int) context.getResources().getDimension(R.dimen.y200);

        setPopupBackgroundColor(context.getResources().getColor(R.color.black));

        List<Integer> list = new ArrayList<>();
        // mOptionList must be non-null here; with 4 options the list becomes 1, 2, 3, 4.
        int size = mBack.mOptionList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                list.add(i + 1);
            }
        } else {
            // With no options a single row showing 1 is still offered, so the list is never empty.
            list.add(1);
        }

        OptNumListAdapter optionListAdapter = new OptNumListAdapter(context, 0, list);
        ListView lvOtpions = mRootView.findViewById(R.id.gv_all_options);
        lvOtpions.setAdapter(optionListAdapter);
        lvOtpions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row values run from 1 in order, so position + 1 equals the shown value; the
                // third row stores 3.
                mBack.mVoteNum = position + 1;
                optNum.setText(mBack.mVoteNum + "");
                getPopupWindow().dismiss();
            }
        });
    }

    public interface ShapeDelegate {
        void shapeDidChangeFromShapeAdjustController(EditVoteNumPopup popupController, int shapeTag);
    }

    public ShapeDelegate getShapeDelegate() {
        return mShapeDelegate;
    }

    public void setShapeDelegate(ShapeDelegate shapeDelegate) {
        this.mShapeDelegate = shapeDelegate;
    }
}
