/*
 * Shows a popup with a seek bar, a value label and a title, and converts between seek bar steps
 * and a setting in one of three ways chosen by type: type 1 maps step n to min + n*inc, type 2
 * counts steps down from the maximum and labels them as tenths, and type 3 indexes two parallel
 * tables. The label follows the thumb while dragging, but the delegate is called only on release,
 * with the value worked out from the final step.
 */
package com.cyvivo.interaction.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvivo.interaction.R;

public class ThicknessAdjustController extends BasePopupController{

    /**
     * Lets the anonymous listener pass the controller to the delegate, since this inside the
     * listener is the listener.
     */
    private final ThicknessAdjustController self = this;
    private ThicknessDelegate mThicknessDelegate = null;

    private SeekBar mSeekBar = null;
    private TextView mTextView = null;
    private TextView mTextViewTitle = null;
    private int mMaxValue = 0;
    private int mMinValue = 0;
    private int mDefVaule = 0;
    private int mIncVaule = 0;
    private int mType = 0;
    /**
     * Same length as mWordSize: type 3 shows the entry here and reports the one at the same index
     * there.
     */
    private int[] mTextThickness = {10,12,14,16,18,20,24,28,36,48};
    private int[] mWordSize = {14,16,18,20,24,28,36,42,46,58};

    public ThicknessDelegate getThicknessDelegate() {
        return mThicknessDelegate;
    }

    public void setThicknessDelegate(ThicknessDelegate thicknessDelegate) {
        this.mThicknessDelegate = thicknessDelegate;
    }

    /**
     * 代理
     */
    public interface ThicknessDelegate {
        void thicknessDidChangeFromThicknessAdjustController(ThicknessAdjustController thicknessAdjustController, int thickness);
    }

    /**
     * incVaule must be nonzero for types 1 and 2, which divide by it; type 3 takes its range from
     * the tables instead.
     */
    public ThicknessAdjustController(Context context, int width, int height, int maxValue, int minValue, int defVaule, int incVaule, int type) {
        super(context);
        this.mMinValue = minValue;
        this.mDefVaule = defVaule;
        this.mIncVaule = incVaule;
        this.mType = type;

        this.mRootView = View.inflate(context, R.layout.view_thickness_adjust_controller, null);
        this.mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPreferWidth = (int) context.getResources().getDimension(R.dimen.y510);
        mPreferHeight = (int) context.getResources().getDimension(R.dimen.x100);

        this.mSeekBar = (SeekBar) this.mRootView.findViewById(R.id.seekBar);
        this.mTextView = (TextView) this.mRootView.findViewById(R.id.seekBarValue);
        this.mTextViewTitle = (TextView) this.mRootView.findViewById(R.id.tv_title);
        // With max 20, min 2 and inc 2 the bar gets (20 - 2) / 2 = 9 steps; type 3 gets one step
        // per table entry, 0 to 9.
        if(mType == 3){
            this.mMaxValue = mTextThickness.length-1;
            this.mSeekBar.setMax(mMaxValue);
        }else {
            this.mMaxValue = (maxValue - minValue)/incVaule;
            this.mSeekBar.setMax(mMaxValue);
        }

        if(mType == 1){
            this.mSeekBar.setProgress((defVaule - minValue)/incVaule);
            mTextView.setText(String.valueOf(defVaule));
            mTextViewTitle.setText(mContext.getString(R.string.dv_shape_frame_thickness_colon));
        }else if(mType == 2){
            // With max 100, min 0, inc 10 and default 70 the thumb sits at (100 - 70) / 10 = 3 and
            // the label reads 0.3; step 10 reads 1.0.
            this.mSeekBar.setProgress((maxValue - defVaule)/incVaule);
            if((maxValue - defVaule)/incVaule == 10){
                mTextView.setText("1.0");
            }else{
                mTextView.setText("0."+String.valueOf((maxValue - defVaule)/incVaule));
            }
            mTextViewTitle.setText(mContext.getString(R.string.dv_alpha_size));
        }else if(mType == 3){
            // Default 24 puts the thumb at index 4 with label 18; a default missing from mWordSize
            // leaves progress, label and title as inflated.
            for(int i=0;i<mWordSize.length;i++){
                if(mWordSize[i] == defVaule){
                    this.mSeekBar.setProgress(i);
                    mTextView.setText(String.valueOf(mTextThickness[i]));
                    mTextViewTitle.setText(mContext.getString(R.string.dv_text_size));
                    break;
                }
            }
        }
        this.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSeekBar.setProgress(progress);
                if(mType == 1){
                    mTextView.setText(String.valueOf(progress*mIncVaule+mMinValue));
                }else if(mType == 2){
                    if(progress == 10){
                        mTextView.setText("1.0");
                    }else{
                        mTextView.setText("0."+String.valueOf(progress));
                    }
                }else if(mType == 3){
                    mTextView.setText(String.valueOf(mTextThickness[progress]));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getThicknessDelegate() != null) {
                    if(mType == 1){
                        getThicknessDelegate().thicknessDidChangeFromThicknessAdjustController(self, seekBar.getProgress()*mIncVaule+mMinValue);
                    }else if(mType == 2){
                        // Undoes the inversion used when placing the thumb: releasing at step 3 of
                        // the example above reports (10 - 3) * 10 + 0 = 70.
                        getThicknessDelegate().thicknessDidChangeFromThicknessAdjustController(self, (mMaxValue - seekBar.getProgress())*mIncVaule+mMinValue);
                    }else if(mType == 3){
                        // Reports the size from mWordSize, not the label's value: index 4 shows 18
                        // but reports 24.
                        getThicknessDelegate().thicknessDidChangeFromThicknessAdjustController(self, mWordSize[seekBar.getProgress()]);
                    }
                }
            }

        });
    }
}
