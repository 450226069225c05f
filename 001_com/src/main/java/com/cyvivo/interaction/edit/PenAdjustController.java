/*
 * Builds the content of a pen settings popup: a color grid and one seek bar, with the color and
 * value reported to delegates set from outside. The constructor's type argument fixes how the bar
 * works. Type 1 maps a min to max range in steps. Type 2 counts down from the maximum and shows
 * tenths. Type 3 walks a fixed table of ten levels. Values move to the delegates only when a drag
 * ends or a swatch is tapped, and both delegates are null-checked before use. Tapping a swatch
 * also dismisses the popup and marks that swatch selected.
 */
package com.cyvivo.interaction.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvivo.interaction.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔调节控制器
 */

public class PenAdjustController extends BasePopupController {

    private Context mContext;
    private ColorAdapter mColorAdapter;

    private ColorDelegate mColorDelegate = null;
    public ColorDelegate getColorDelegate() { return mColorDelegate; }
    public void setColorDelegate(ColorDelegate delegate) { this.mColorDelegate = delegate; }

    /**
     * Reference to the controller that the anonymous listeners hand to delegates in place of their
     * own `this`.
     */
    private final PenAdjustController self = this;
    private List<View> mSingleSelections = new ArrayList<>();

    private ThicknessDelegate mThicknessDelegate = null;
    public ThicknessDelegate getThicknessDelegate() { return this.mThicknessDelegate; }
    public void setThicknessDelegate(ThicknessDelegate delegate) { this.mThicknessDelegate = delegate; }

    private SeekBar mSeekBar = null;
    private TextView mTextView = null;

    /**
     * mMaxValue is the bar's step count, not the real maximum. mType is read on every bar event
     * and never changes after construction.
     */
    private int mMaxValue=0;
    private int mMinValue=0;
    private int mDefVaule=0;
    private int mIncVaule=0;
    private int mType=0;

    /**
     * These are paired tables indexed by bar position in type 3. The label shows the first table
     * and the delegate receives the second; for example, position 4 shows 18 and reports 24.
     */
    private int[] mTextThickness = new int[]{10, 12, 14, 16, 18, 20, 24, 28, 36, 48};
    private int[] mWordSize = new int[]{14, 16, 18, 20, 24, 28, 36, 42, 46, 58};

    /**
     * maxValue, minValue and incValue matter only for types 1 and 2, and incValue must then be
     * non-zero. For other type values, no initial progress is set and nothing is ever reported.
     */
    public PenAdjustController(Context context, int maxValue, int minValue, int defValue, int incValue, int type) {
        super(context);
        mContext = context;

        mRootView = View.inflate(context, R.layout.view_pen_controller, null);
        //盖满整个屏幕
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPreferWidth = (int) context.getResources().getDimension(R.dimen.y510);
        mPreferHeight = (int) context.getResources().getDimension(R.dimen.x240);

        // This must follow the inflation above, because the grid is looked up inside mRootView and
        // the adapter reads resources through mContext.
        bindViews(mRootView);

        mMinValue = minValue;
        mDefVaule = defValue;
        mIncVaule = incValue;
        mType = type;

        mSeekBar = (SeekBar) mRootView.findViewById(R.id.seekBar);
        mTextView = (TextView) mRootView.findViewById(R.id.seekBarValue);

        //类型3按字号档位调节，其它按数值区间调节
        if (mType == 3) {
            // The bar has 9 steps, one for each table entry, whatever range was passed in.
            mMaxValue = mTextThickness.length - 1;
            mSeekBar.setMax(mMaxValue);
        } else {
            // Integer division drops a partial last step. For example, (25 - 2) / 2 gives 11.
            mMaxValue = (maxValue - minValue) / incValue;
            mSeekBar.setMax(mMaxValue);
        }
        if (mType == 1) {
            // For example, min 2, inc 2 and def 10 give progress 4, labelled "10".
            mSeekBar.setProgress((defValue - mMinValue) / mIncVaule);
            mTextView.setText(String.valueOf(defValue));
        } else if (mType == 2) {
            // The bar counts down from the maximum. With max 10, inc 1 and def 3, the progress is
            // 7, shown as "0.7"; a progress of 10 is shown as "1.0".
            mSeekBar.setProgress((maxValue - defValue) / mIncVaule);
            mTextView.setText((maxValue - defValue) / mIncVaule == 10 ? "1.0" : "0." + String.valueOf((maxValue - defValue) / mIncVaule));
        } else if (mType == 3) {
            // The default is looked up in mWordSize. For example, 24 gives position 4, labelled
            // 18. If it is not in the table, the bar and label keep their layout defaults.
            for (int i = 0, num = mWordSize.length; i < num; i++) {
                if (mWordSize[i] == defValue) {
                    mSeekBar.setProgress(i);
                    mTextView.setText(String.valueOf(mTextThickness[i]));
                    break;
                }
            }
        }

        //数值改变监听
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag here; the delegate is not called until release.
                mSeekBar.setProgress(progress);
                if (mType == 1) {
                    mTextView.setText(String.valueOf(progress * mIncVaule + mMinValue));
                } else if(mType == 2) {
                    if (progress == 10) {
                        mTextView.setText("1.0");
                    } else {
                        mTextView.setText("0." + String.valueOf(progress));
                    }
                } else if (mType == 3) {
                    // The position indexes the display table; it stays within 0..9 because the max
                    // was set to length - 1.
                    mTextView.setText(String.valueOf(mTextThickness[progress]));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getThicknessDelegate() != null) {
                    if (mType == 1) {
                        getThicknessDelegate().thicknessDidChangeFromThicknessAdjustController(self, seekBar.getProgress() * mIncVaule + mMinValue);
                    } else if (mType == 2) {
                        // Mirrors the constructor's count-down. For example, 10 steps, progress 7,
                        // inc 1 and min 0 report 3.
                        getThicknessDelegate().thicknessDidChangeFromThicknessAdjustController(self, (mMaxValue - seekBar.getProgress()) * mIncVaule + mMinValue);
                    } else if (mType == 3) {
                        // The delegate receives the paired mWordSize entry, not the number on the
                        // label.
                        getThicknessDelegate().thicknessDidChangeFromThicknessAdjustController(self, mWordSize[seekBar.getProgress()]);
                    }
                }
            }
        });
    }

    private void bindViews(View contentView) {
        // Grid
        GridView gridView = (GridView) contentView.findViewById(R.id.gv_color);
        mColorAdapter = new ColorAdapter();
        gridView.setAdapter(mColorAdapter);
    }

    /**
     * Shows one cell for each integer in screen_paint_array, in resource order, and remembers a
     * single selected color.
     */
    private class ColorAdapter extends BaseAdapter {
        private List<Integer> mColors = new ArrayList<Integer>();

        /**
         * It starts at -1, and a cell is highlighted when its color equals this value.
         */
        private int mSelectedColor = -1;

        ColorAdapter() {
            int[] colorArray = mContext.getResources().getIntArray(R.array.screen_paint_array);
            int size = colorArray.length;
            for (int i = 0; i < size; i++) {
                mColors.add(Integer.valueOf(colorArray[i]));
            }
        }

        @Override
        public int getCount() {
            return mColors.size();
        }

        @Override
        public Object getItem(int i) {
            return mColors.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            final int color = (int) getItem(i);
            // A recycled cell is reused; only a missing one is inflated.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.item_screen_paint, viewGroup, false);
            }
            ColorDrawView colorView = (ColorDrawView) convertView.findViewById(R.id.edit_item);
            colorView.setColorName(color);
            // The listener is rebound each time, so a recycled cell reports its current color.
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getColorDelegate() != null) {
                        getColorDelegate().colorDidChangeFromColorAdjustController(self, color);
                    }
                    // After the optional notification, the popup closes and then the highlight
                    // moves to the tapped color.
                    getPopupWindow().dismiss();

                    setSelectColor(color);
                }
            });

            // This is recomputed on every bind so recycled cells lose a stale highlight. Duplicate
            // colors would all show as selected.
            colorView.setSelected(mSelectedColor == color);

            return convertView;
        }

        /**
         * Stores the color and redraws all visible cells.
         */
        public void setSelectColor(int color) {
            mSelectedColor = color;
            notifyDataSetChanged();
        }
    }

    /**
     *
     * Interface for receiving color update messages from the PenAdjustController
     */

    public interface ColorDelegate {
        public void colorDidChangeFromColorAdjustController(PenAdjustController adjustController, int color);
    }
    /**
     * Preselects a swatch from outside through the adapter that the constructor created.
     */
    public void setSelectColor(int color) {
        this.mColorAdapter.setSelectColor(color);
    }

    public interface ThicknessDelegate {
        public void thicknessDidChangeFromThicknessAdjustController(PenAdjustController controller, int thickness);
    }
}
