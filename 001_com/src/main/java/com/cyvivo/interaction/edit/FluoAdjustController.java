/*
 * Builds the content of a highlighter settings popup: a grid of color swatches and two seek bars
 * that each set an integer value, with every choice reported to delegate objects supplied from
 * outside. The constructor inflates the layout, fills the grid through the inner adapter, maps
 * each value range onto its bar as a count of whole steps and attaches the bar listeners. While a
 * bar moves, only its label changes; the value goes to the delegate when the touch ends. Tapping a
 * swatch sends the color to the color delegate, dismisses the popup and marks that swatch
 * selected. The color delegate and the first thickness delegate are called without a null check,
 * so both must be set before the user touches the popup.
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
 *          FluoAdjustController
 *          荧光笔调节控制器
 */

public class FluoAdjustController extends BasePopupController {

    private Context mContext;
    private ColorAdapter mColorAdapter;

    /**
     * Receives the color picked in the grid; it must be non-null before any swatch is tapped.
     */
    private ColorDelegate mColorDelegate = null;
    public ColorDelegate getColorDelegate() { return mColorDelegate; }
    public void setColorDelegate(ColorDelegate delegate) { this.mColorDelegate = delegate; }

    /**
     * Reference to the controller that the anonymous listeners pass to delegates, where `this`
     * would mean the listener itself.
     */
    private final FluoAdjustController self = this;
    private List<View> mSingleSelections = new ArrayList<>();

    /**
     * Receives the first bar's value when a drag ends; it must be set before that bar is used.
     */
    private ThicknessDelegate mThicknessDelegate = null;
    public ThicknessDelegate getThicknessDelegate() { return this.mThicknessDelegate; }
    public void setThicknessDelegate(ThicknessDelegate delegate) { this.mThicknessDelegate = delegate; }

    /**
     * Receives the second bar's value; it may stay null, because that listener checks for null
     * first.
     */
    private ThicknessDelegate2 mThicknessDelegate2 = null;
    public ThicknessDelegate2 getThicknessDelegate2() { return this.mThicknessDelegate2; }
    public void setThicknessDelegate2(ThicknessDelegate2 delegate) { this.mThicknessDelegate2 = delegate; }

    private SeekBar mSeekBar = null;
    private TextView mTextView = null;

    private SeekBar mSeekBar2 = null;
    private TextView mTextView2 = null;

    /**
     * mMaxValue and mMaxValue2 hold step counts, not real maxima; the others keep the
     * constructor's minimum, default and step per bar.
     */
    private int mMaxValue=0;
    private int mMinValue=0;
    private int mDefVaule=0;
    private int mIncVaule=0;

    private int mMaxValue2=0;
    private int mMinValue2=0;
    private int mDefVaule2=0;
    private int mIncVaule2=0;

    /**
     * Each bar is described by max, min, default and step, and each step must be non-zero because
     * it divides. Example: max 20, min 2, def 10, inc 2 gives a bar of 9 steps at progress 4,
     * labelled "10".
     */
    public FluoAdjustController(Context context, int maxValue, int minValue, int defValue, int incValue, int maxValue2, int minValue2, int defValue2, int incValue2) {
        super(context);
        mContext = context;

        // mRootView and the preferred size fields are inherited from BasePopupController and
        // describe the popup's content and size.
        mRootView = View.inflate(context, R.layout.view_fluo_controller, null);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPreferWidth = (int) context.getResources().getDimension(R.dimen.y510);
        mPreferHeight = (int) context.getResources().getDimension(R.dimen.x340);

        // This must run after mRootView is inflated and mContext is set, because it searches the
        // root for the grid and the adapter reads resources through mContext.
        bindViews(mRootView);

        mMinValue = minValue;
        mDefVaule = defValue;
        mIncVaule = incValue;

        mMinValue2 = minValue2;
        mDefVaule2 = defValue2;
        mIncVaule2 = incValue2;

        mSeekBar = (SeekBar) mRootView.findViewById(R.id.seekBar);
        mTextView = (TextView) mRootView.findViewById(R.id.seekBarValue);
        mSeekBar2 = (SeekBar) mRootView.findViewById(R.id.seekBar2);
        mTextView2 = (TextView) mRootView.findViewById(R.id.seekBarValue2);

        // Integer division drops a partial last step. For example, (25 - 2) / 2 gives 11 steps, so
        // the real maximum reachable is 24.
        mMaxValue = (maxValue - minValue) / incValue;
        mMaxValue2 = (maxValue2 - minValue2) / incValue2;
        mSeekBar.setMax(mMaxValue);
        mSeekBar2.setMax(mMaxValue2);
        mSeekBar.setProgress((defValue - mMinValue) / mIncVaule);
        mTextView.setText(String.valueOf(defValue));
        // The second bar counts down from its maximum. With max 10, min 0, def 3 and inc 1, the
        // progress is 7 and the label reads "0.7". A progress of 10 is shown as "1.0".
        mSeekBar2.setProgress((maxValue2 - defValue2) / mIncVaule2);
        mTextView2.setText((maxValue2 - defValue2) / mIncVaule2 == 10 ? "1.0" : "0." + String.valueOf((maxValue2 - defValue2) / mIncVaule2));
        //第一个数值改变监听
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSeekBar.setProgress(progress);
                // The label shows the real value, progress * step + min. For example, progress 4
                // with step 2 and min 2 shows "10".
                mTextView.setText(String.valueOf(progress * mIncVaule + mMinValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is sent once per drag, on release, and not for each intermediate
                // progress change.
                getThicknessDelegate().thicknessDidChangeFromThicknessAdjustController(self, seekBar.getProgress() * mIncVaule + mMinValue);
            }
        });
        //第二个数值改变监听，进度反向换算
        mSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSeekBar2.setProgress(progress);
                // The label shows the progress as tenths: 10 becomes "1.0", and 7 becomes "0.7".
                if (progress == 10) {
                    mTextView2.setText("1.0");
                } else {
                    mTextView2.setText("0." + String.valueOf(progress));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getThicknessDelegate2() != null) {
                    // The reported value is mirrored, (steps - progress) * step + min, so it
                    // undoes the constructor's count-down. For example, 10 steps, progress 7, step
                    // 1 and min 0 report 3.
                    getThicknessDelegate2().thicknessDidChangeFromThicknessAdjustController2(self, (mMaxValue2 - seekBar.getProgress()) * mIncVaule2 + mMinValue2);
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
     * Shows one cell for each integer in screen_paint_array, in resource order, and tracks a
     * single selected color.
     */
    private class ColorAdapter extends BaseAdapter {
        private List<Integer> mColors = new ArrayList<Integer>();
        /**
         * It starts at -1. A cell is drawn selected when its color equals this value.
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
            // The list position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            final int color = (int) getItem(i);
            // A recycled cell is reused as it is; only a missing one is inflated.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.item_screen_paint, viewGroup, false);
            }
            ColorDrawView colorView = (ColorDrawView) convertView.findViewById(R.id.edit_item);
            colorView.setColorName(color);
            // The listener is replaced on each bind, so a recycled cell always reports the color
            // of its current position.
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delegate is notified first, then the popup is dismissed, and finally the
                    // highlight is moved to the tapped color.
                    getColorDelegate().colorDidChangeFromColorAdjustController(self, color);
                    getPopupWindow().dismiss();

                    setSelectColor(color);
                }
            });
            // The selected state is recomputed on every bind, so recycled cells drop an old
            // highlight. Repeated colors in the array would all show as selected.
            colorView.setSelected(mSelectedColor == color);

            return convertView;
        }

        /**
         * Stores the selection and redraws every visible cell so that only matching cells are
         * highlighted.
         */
        public void setSelectColor(int color) {
            mSelectedColor = color;
            notifyDataSetChanged();
        }
    }

    /**
     *
     * Interface for receiving color update messages from the FluoAdjustController
     */

    public interface ColorDelegate {
        public void colorDidChangeFromColorAdjustController(FluoAdjustController adjustController, int color);
    }
    /**
     * Preselects a swatch from outside. It relies on the adapter that the constructor creates in
     * bindViews.
     */
    public void setSelectColor(int color) {
        this.mColorAdapter.setSelectColor(color);
    }

    /**
     * Receives the first bar's real value.
     */
    public interface ThicknessDelegate {
        public void thicknessDidChangeFromThicknessAdjustController(FluoAdjustController controller, int thickness);
    }

    /**
     * Receives the second bar's mirrored value.
     */
    public interface ThicknessDelegate2 {
        public void thicknessDidChangeFromThicknessAdjustController2(FluoAdjustController controller, int thickness);
    }
}
