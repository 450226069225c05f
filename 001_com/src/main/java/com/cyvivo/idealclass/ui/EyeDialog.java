/*
 * Shows a small undimmed panel for an eye-protection mode that lowers screen brightness. A
 * checkbox turns the mode on or off and stores it through SharedUtils. A seek bar, enabled only
 * while the mode is on, writes brightness as the user drags and saves the chosen value when the
 * drag ends. On opening, the stored mode decides the checkbox state and whether the saved user
 * brightness is applied.
 */
package com.cyvivo.idealclass.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.peldetro.base.app.BaseDialog;
import com.peldetro.base.utils.BrightnessUtils;
import com.peldetro.base.utils.SharedUtils;
import com.cyvivo.idealclass.R;

public class EyeDialog extends BaseDialog {

    private SeekBar mSeekBar;
    /**
     * Last progress seen by the seek bar, saved as the user brightness when a drag stops.
     */
    private int seekInt = 0;

    public EyeDialog(Activity context) {
        super(context, R.style.dialogNoBg_eye);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_eye);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mSeekBar = findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
           @Override
           public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the screen; programmatic setProgress calls just update
                // seekInt. A screen mode of 1 is switched to 0 before brightness is written.
                if(fromUser){
                    if(BrightnessUtils.getScreenMode() == 1){
                        BrightnessUtils.setScreenMode(0);
                    }
                    BrightnessUtils.setScreenBrightness(progress);
                }
                seekInt = progress;
           }

           @Override
           public void onStartTrackingTouch(SeekBar seekBar) {
           }

           @Override
           public void onStopTrackingTouch(SeekBar seekBar) {
               SharedUtils.setUserBrightness(seekInt);
           }
        });
        mSeekBar.setProgress(SharedUtils.getUserBrightness());
        CheckBox ccb_eye = findViewById(R.id.ccb_eye);
        ccb_eye.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Toggling in either direction first restores a brightness: the saved user value, or,
            // when it is -1, a third of SharedUtils.getBrightness(), so 150 becomes 50.
            if(SharedUtils.getUserBrightness() != -1){
                mSeekBar.setProgress(SharedUtils.getUserBrightness());
                BrightnessUtils.setScreenBrightness(SharedUtils.getUserBrightness());
            }else{
                mSeekBar.setProgress(SharedUtils.getBrightness()/3);
                BrightnessUtils.setScreenBrightness(SharedUtils.getBrightness()/3);
            }
            if(isChecked){
                if(BrightnessUtils.getScreenMode() == 1){
                    BrightnessUtils.setScreenMode(0);
                }
                SharedUtils.setEyeprotection(true);
                mSeekBar.setEnabled(true);
            }else{
                // Turning the mode off then overrides that with the full saved brightness.
                SharedUtils.setEyeprotection(false);
                BrightnessUtils.setScreenBrightness(SharedUtils.getBrightness());
                mSeekBar.setEnabled(false);
            }

        });
        // setChecked fires the listener only when the state changes, so the unchecked branch
        // disables the seek bar itself.
        if(SharedUtils.getEyeprotection()){
            BrightnessUtils.setScreenBrightness(SharedUtils.getUserBrightness());
            ccb_eye.setChecked(true);
        }else{
            ccb_eye.setChecked(false);
            mSeekBar.setEnabled(false);
        }
    }
}
