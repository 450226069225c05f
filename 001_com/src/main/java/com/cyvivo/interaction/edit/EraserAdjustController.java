/*
 * Builds a popup with a SeekBar and a value label, and reports the chosen value to a
 * ThicknessDelegate when the user lets go of the bar. The type set in the constructor picks one of
 * three mappings between bar position and value: linear steps (1), an inverted scale shown as
 * tenths (2), or an index into two parallel tables (3). The label updates while the bar is
 * dragged, but the delegate is called only once the drag stops.
 */
package com.cyvivo.interaction.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvivo.interaction.R;

public class EraserAdjustController extends BasePopupController {
  /**
   * Lets the anonymous listener pass this controller to the delegate.
   */
  private final EraserAdjustController  self = this;
  private ThicknessDelegate mThicknessDelegate = null;
  private SeekBar mSeekBar = null;
  /**
   * Highest bar position: the last table index for type 3, otherwise (maxValue - minValue) /
   * incVaule, so incVaule must be non-zero unless type is 3.
   */
  private int mMaxValue = 0;
  private int mMinValue = 0;
  private int mDefVaule = 0;
  private int mIncVaule = 0;
  private int mType = 0;
  private TextView mTextView = null;
  /**
   * Parallel tables: the label shows mTextThickness[i], while the delegate receives mWordSize[i]
   * at the same index.
   */
  private int mTextThickness[] = new int[]{10, 12, 14, 16, 18, 20, 24, 28, 36, 48};
  private int mWordSize[] = new int[]{14, 16, 18, 20, 24, 28, 36, 42, 46, 58};

  public EraserAdjustController(Context context, int maxValue, int minValue, int defVaule, int incVaule, int type) {
    super(context);
    this.mMinValue = minValue;
    this.mDefVaule = defVaule;
    this.mIncVaule = incVaule;
    this.mType = type;
    mRootView = View.inflate(context, R.layout.view_eraser_controller, null);
    mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    mPreferWidth = (int)context.getResources().getDimension(R.dimen.y510);
    mPreferHeight = (int)context.getResources().getDimension(R.dimen.x100);
    mSeekBar = (SeekBar)mRootView.findViewById(R.id.seekBar);
    mTextView = (TextView)mRootView.findViewById(R.id.seekBarValue);
    if(this.mType == 3){
      mMaxValue = this.mTextThickness.length-1;
      mSeekBar.setMax(mMaxValue);
    }else {
      mMaxValue = (maxValue - minValue) / incVaule;
      mSeekBar.setMax(mMaxValue);
    }
    // Type 1 is linear, for example min 2, increment 2, default 8: position (8-2)/2 = 3 and label
    // "8".
    if (this.mType == 1) {
      mSeekBar.setProgress((mDefVaule - mMinValue) / mIncVaule);
      mTextView.setText(String.valueOf(mDefVaule));
    }else if (this.mType == 2) {
        mSeekBar.setProgress((maxValue - mDefVaule) / mIncVaule);
        mTextView.setText("0."+String.valueOf((maxValue - mDefVaule) / mIncVaule));
    }else if(this.mType == 3){
      // Type 3 looks up the default in mWordSize, for example 20 gives position 3 and label "16";
      // if the default is not found, the bar stays at 0 and the label is not set.
      for(int i = 0,len = mWordSize.length; i < len; i++){
        if(mWordSize[i] == mDefVaule){
          mSeekBar.setProgress(i);
          mTextView.setText((String.valueOf(mTextThickness[i])));
          break;
        }
      }
    }
    mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mSeekBar.setProgress(progress);
        if (self.mType == 1) {
          mTextView.setText(String.valueOf(progress*self.mIncVaule+self.mMinValue));
        }else if (self.mType == 2) {
            // Position 10 would otherwise read "0.10", so it is shown as "1.0".
            if(progress == 10){
                mTextView.setText("1.0");
            }else {
                mTextView.setText("0." + String.valueOf(progress));
            }
        }
        else if(self.mType == 3){
          mTextView.setText(String.valueOf(mTextThickness[progress]));
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      // The delegate is notified only when the drag ends and a delegate has been set.
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        if (getThicknessDelegate() != null) {
          if (self.mType == 1) {
            getThicknessDelegate().thicknessDidChangeFromThicknessAdjustController(self,seekBar.getProgress()*self.mIncVaule+self.mMinValue);
          }else if (self.mType == 2) {
            // Reverses the inversion, for example max position 10, position 7, increment 1, min 0:
            // (10-7)*1+0 = 3.
            getThicknessDelegate().thicknessDidChangeFromThicknessAdjustController(self,(self.mMaxValue-seekBar.getProgress())*self.mIncVaule+self.mMinValue);
          }
          else if(self.mType == 3){
            // Reports the word size at that index, for example position 3 gives 20, not the
            // label's 16.
            getThicknessDelegate().thicknessDidChangeFromThicknessAdjustController(self,mWordSize[seekBar.getProgress()]);
          }
        }
      }
    });
  }

  public ThicknessDelegate getThicknessDelegate() {
    return mThicknessDelegate;
  }

  public void setThicknessDelegate(ThicknessDelegate thicknessDelegate) {
    this.mThicknessDelegate = thicknessDelegate;
  }

  public interface ThicknessDelegate {
    /**
     * 修改厚度回调
     * @param controller    控制器
     * @param thickness    厚度
     */
    void thicknessDidChangeFromThicknessAdjustController(EraserAdjustController controller, int thickness);
  }


}
