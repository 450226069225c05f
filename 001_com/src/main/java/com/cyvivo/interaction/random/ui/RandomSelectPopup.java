/*
 * Builds a popup holding a vertical list of text options, chosen by the function code passed in:
 * type labels, range labels or the numbers 1 to 10. The constructor picks both the list and the
 * popup height from that code, then sizes and colours the popup and hands the list to a nested
 * adapter. The adapter reads the outer option list directly and binds each entry as a row. A tap
 * goes to the caller's listener with the row index and text.
 */
package com.cyvivo.interaction.random.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.edit.BasePopupController;
import com.cyvivo.interaction.random.interf.OnRandomSelectPopupItemClickListener;
import com.cyvivo.interaction.util.RecyclerViewSpacesItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RandomSelectPopup extends BasePopupController {
    /**
     * Replaced by a fixed-size list for codes 0 and 1 and filled in place for code 2. It stays
     * empty for any other code, which gives a popup with no rows.
     */
    private List<String> mOptList = new ArrayList<>();
    private final RandomPopupAdapter adapter;

    public RandomSelectPopup(Context context, int function, TextView tv, RandomSelectDialog mDialog,
                             OnRandomSelectPopupItemClickListener listener) {
        super(context);
        mContext = context;
        mRootView = View.inflate(context, R.layout.dialog_random_select_num, null);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Holds a dimension resource id, not pixels; it is resolved to a size on the mPreferHeight
        // line. y180 is kept only when the code matches no case.
        int h = R.dimen.y180;
        switch (function) {
            case 0:
                h = R.dimen.y220;
                mOptList = Arrays.asList(context.getResources().getStringArray(R.array.random_select_type));
                break;
            case 1:
                h = R.dimen.y155;
                mOptList = Arrays.asList(context.getResources().getStringArray(R.array.random_select_range));
                break;
            case 2:
                h = R.dimen.y650;
                // Produces labels 1 through 10, so row i carries the text i + 1; for example, row
                // 0 shows 1.
                for (int i = 0; i < 10; i++) {
                    mOptList.add(String.valueOf(i + 1));
                }
                break;
        }
        mPreferWidth = (int) context.getResources().getDimension(R.dimen.x235);
        mPreferHeight = (int) context.getResources().getDimension(h);
        setPopupBackgroundColor(context.getResources().getColor(R.color.btn_common_pre));

        RecyclerView rv_content = (RecyclerView) mRootView.findViewById(R.id.rv_options);
        rv_content.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        HashMap<String, Integer> spacesItemDecorationParams = new HashMap<>();
        // Spacing is passed keyed by side, and only a bottom gap of 10 is set.
        spacesItemDecorationParams.put("bottom_decoration", 10);
        rv_content.addItemDecoration(new RecyclerViewSpacesItemDecoration(spacesItemDecorationParams));
        adapter = new RandomPopupAdapter(function, tv, mDialog, listener);
        rv_content.setAdapter(adapter);
    }

    private class RandomPopupAdapter extends RecyclerView.Adapter<RandomPopupAdapter.RandomVH> {
        private int function;
        private TextView tv;
        private RandomSelectDialog mDialog;
        private OnRandomSelectPopupItemClickListener mListener;

        public RandomPopupAdapter(int function, TextView tv, RandomSelectDialog mDialog,
                                  OnRandomSelectPopupItemClickListener listener) {
            this.function = function;
            this.tv = tv;
            this.mDialog = mDialog;
            mListener = listener;
        }

        @Override
        public RandomVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_random_select_popup, parent, false);
            return new RandomVH(view);
        }

        @Override
        public void onBindViewHolder(RandomVH holder, final int position) {
            holder.tv_opt_num.setText(mOptList.get(position));
            holder.tv_opt_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps do nothing.
                    if (mListener != null)
                        mListener.onItemClick(position, mOptList.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return mOptList.size();
        }

        private class RandomVH extends RecyclerView.ViewHolder {
            private TextView tv_opt_num;

            public RandomVH(View itemView) {
                super(itemView);
                tv_opt_num = itemView.findViewById(R.id.tv_opt_num);
            }
        }
    }
}
