/*
 * Builds the content of a text settings popup: a color grid plus one seek bar, with the chosen
 * color and value passed to delegates set from outside. The type given to the constructor decides
 * how the bar behaves. Type 1 is a stepped min to max range, type 2 is a count-down shown as
 * tenths, and type 3 is a fixed table of ten levels whose label and reported value come from two
 * parallel arrays. Bar values are reported only on release and only if the thickness delegate is
 * set. Swatch taps always call the color delegate, so it must be set before use; they then dismiss
 * the popup and highlight the tapped swatch.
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
 * TextAdjustController
 * 文本调节控制器
 */

public class TextAdjustController extends BasePopupController {

    private Context mContext;
    private ColorAdapter mColorAdapter;

    private ColorDelegate mColorDelegate = null;
    public ColorDelegate getColorDelegate() { return mColorDelegate; }
    public void setColorDelegate(ColorDelegate delegate) { this.mColorDelegate = delegate; }

    /**
     * Reference to the controller used inside anonymous listeners, where `this` would be the
     * listener.
     */
    private final TextAdjustController self = this;
    private List<View> mSingleSelections = new ArrayList<>();

    private ThicknessDelegate mThicknessDelegate = null;
    public ThicknessDelegate getThicknessDelegate() { return this.mThicknessDelegate; }
    public void setThicknessDelegate(ThicknessDelegate delegate) { this.mThicknessDelegate = delegate; }

    private SeekBar mSeekBar = null;
    private TextView mTextView = null;

    /**
     * This holds the bar's step count rather than the real maximum; mType is fixed at construction
     * and consulted on every bar event.
     */
    private int mMaxValue=0;

    private int mMinValue=0;
    private int mDefVaule=0;
    private int mIncVaule=0;
    private int mType=0;

    /**
     * Parallel tables indexed by bar position for type 3. The label uses mTextThickness and the
     * delegate gets mWordSize; for example, position 6 shows 24 and reports 36.
     */
    private int[] mTextThickness = new int[]{10, 12, 14, 16, 18, 20, 24, 28, 36, 48};
    private int[] mWordSize = new int[]{14, 16, 18, 20, 24, 28, 36, 42, 46, 58};

    /**
     * The range arguments are used only by types 1 and 2, where incValue must be non-zero. Any
     * type other than 1, 2 or 3 leaves the bar unset and silent.
     */
    public TextAdjustController(Context context, int maxValue, int minValue, int defValue, int incValue, int type) {
        super(context);
        mContext = context;

        mRootView = View.inflate(context, R.layout.view_text_controller, null);
        //盖满整个屏幕
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPreferWidth = (int) context.getResources().getDimension(R.dimen.y510);
        mPreferHeight = (int) context.getResources().getDimension(R.dimen.x240);

        // Depends on mRootView and mContext being set above, since it finds the grid in the root
        // and the adapter loads resources via the context.
        bindViews(mRootView);

        mMinValue = minValue;
        mDefVaule = defValue;
        mIncVaule = incValue;
        mType = type;

        mSeekBar = (SeekBar) mRootView.findViewById(R.id.seekBar);
        mTextView = (TextView) mRootView.findViewById(R.id.seekBarValue);

        if (mType == 3) {
            // Ten entries give a bar of 9 steps, regardless of the range passed in.
            mMaxValue = mTextThickness.length - 1;
            mSeekBar.setMax(mMaxValue);
        } else {
            // Integer division drops a partial last step. For example, (30 - 0) / 4 gives 7.
            mMaxValue = (maxValue - minValue) / incValue;
            mSeekBar.setMax(mMaxValue);
        }
        if (mType == 1) {
            // For example, min 0, inc 2 and def 8 give progress 4, labelled "8".
            mSeekBar.setProgress((defValue - mMinValue) / mIncVaule);
            mTextView.setText(String.valueOf(defValue));
        } else if (mType == 2) {
            // The bar counts down from the maximum. With max 10, inc 1 and def 2, the progress is
            // 8, shown as "0.8".
            mSeekBar.setProgress((maxValue - defValue) / mIncVaule);
            mTextView.setText((maxValue - defValue) / mIncVaule == 10 ? "1.0" : "0." + String.valueOf((maxValue - defValue) / mIncVaule));
        } else if (mType == 3) {
            // The default is searched in mWordSize. For example, 36 gives position 6, labelled 24.
            // With no match, the layout's initial progress and label stay.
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
                // Only the label tracks the drag; nothing is reported until release.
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
                    // The position stays within the table because the max was set to length - 1.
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
                        // Reverses the count-down. For example, 10 steps, progress 8, inc 1 and
                        // min 0 report 2.
                        getThicknessDelegate().thicknessDidChangeFromThicknessAdjustController(self, (mMaxValue - seekBar.getProgress()) * mIncVaule + mMinValue);
                    } else if (mType == 3) {
                        // The delegate receives the mWordSize entry, not the value on the label.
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
     * One cell for each integer in screen_paint_array, in resource order, with a single remembered
     * selection.
     */
    private class ColorAdapter extends BaseAdapter {
        private List<Integer> mColors = new ArrayList<Integer>();

        /**
         * Initially -1; a cell is highlighted when its color equals this value.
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
            // Rebinding the listener on each call keeps recycled cells reporting their current
            // color.
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delegate is notified first, then the popup closes, and then the
                    // highlight moves.
                    getColorDelegate().colorDidChangeFromColorAdjustController(self, color);
                    getPopupWindow().dismiss();

                    setSelectColor(color);
                }
            });

            // Recomputed on every bind so recycled cells lose an old highlight. Repeated colors
            // all show as selected.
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
     * Interface for receiving color update messages from the TextAdjustController
     */

    public interface ColorDelegate {
        public void colorDidChangeFromColorAdjustController(TextAdjustController adjustController, int color);
    }
    /**
     * Preselects a swatch from outside via the adapter created during construction.
     */
    public void setSelectColor(int color) {
        this.mColorAdapter.setSelectColor(color);
    }

    public interface ThicknessDelegate {
        public void thicknessDidChangeFromThicknessAdjustController(TextAdjustController controller, int thickness);
    }
}
