/*
 * Shows a popup grid of paint colors read from an integer-array resource and reports the tapped
 * color to a ColorDelegate. The constructor inflates the layout, sets the popup size and
 * background, then attaches a ColorAdapter to the grid. A tap notifies the delegate, dismisses the
 * popup and marks that color selected, which redraws the grid so cells with that value are
 * highlighted.
 */
package com.cyvivo.interaction.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.cyvivo.interaction.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色调整
 *
 */
public class ColorAdjustController extends BasePopupController {

    private Context mContext;
    private final ColorAdjustController self = this;
    private ColorDelegate mColorDelegate = null;
    private List<View> mSingleSelections = new ArrayList<>();
    private ColorAdapter mColorAdapter;

    public ColorAdjustController(Context context) {
        super(context);
        mContext = context;
        mRootView = View.inflate(mContext, R.layout.view_color_picker, null);
        // The root view fills its parent; the popup's real size comes from mPreferWidth and
        // mPreferHeight, set next.
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //adaptive
        mPreferWidth = (int) context.getResources().getDimension(R.dimen.y510);
        mPreferHeight = (int) context.getResources().getDimension(R.dimen.y129);
        setPopupBackgroundColor(mContext.getResources().getColor(R.color.drawing_toolbar));
        // Must run after mRootView is inflated, since it looks up the grid inside that view.
        bindViews(mRootView);
    }

    private void bindViews(View rootView) {

        GridView gvColor = rootView.findViewById(R.id.gv_color);
        gvColor.setAdapter( mColorAdapter = new ColorAdapter());
    }

    public ColorDelegate getColorDelegate() {
        return mColorDelegate;
    }

    public void setColorDelegate(ColorDelegate colorDelegate) {
        this.mColorDelegate = colorDelegate;
    }

    /**
     * Works only after construction, because mColorAdapter is created in bindViews; it redraws the
     * grid with this color highlighted.
     */
    public void setSelectColor(int color) {
        mColorAdapter.setSelectColor(color);
    }

    public interface ColorDelegate {
        /**
         * 颜色改变时
         *
         * @param color 颜色
         */
        void colorDidChangeFromColorAdjustController(ColorAdjustController colorAdjustController, int color);
    }

    private class ColorAdapter extends BaseAdapter {
        private List<Integer> mColors = new ArrayList<>();
        /**
         * Holds a color value, not a position; it stays -1 until setSelectColor is called.
         */
        private int mSelectedColor = -1;

        ColorAdapter() {
            // Copies the resource array into a boxed list so getItem can return each color as an
            // Object.
            int[] colors = mContext.getResources().getIntArray(R.array.screen_paint_array);
            for (int i = 0, len = colors.length; i < len; i++) {
                mColors.add(colors[i]);
            }
        }

        @Override
        public int getCount() {
            return mColors.size();
        }

        @Override
        public Object getItem(int position) {
            return mColors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int color = (int) getItem(position);
            if (convertView == null) {
                // Recycled cells are reused as they are, so the color, listener and selected state
                // are all reset below to keep stale data from carrying over.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_screen_paint, parent, false);
            }
            ColorDrawView colorDrawView = (ColorDrawView) convertView.findViewById(R.id.edit_item);
                //itemData
            colorDrawView.setColorName(color);
                //listener
            colorDrawView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delegate must be set before any tap; the popup closes before the
                    // selection is stored and the grid redrawn.
                    getColorDelegate().colorDidChangeFromColorAdjustController(self, color);
                    getPopupWindow().dismiss();
                    setSelectColor(color);
                }
            });
                //selectedStatus
            colorDrawView.setSelected(mSelectedColor == color ? true: false);

            return convertView;
        }

        public void setSelectColor(int color) {
            mSelectedColor = color;
            notifyDataSetChanged();
        }
    }
}
