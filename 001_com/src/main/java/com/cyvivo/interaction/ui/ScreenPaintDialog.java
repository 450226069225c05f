/*
 * A full-screen dialog for drawing on top of the screen. It holds a paint view, a sliding button
 * that opens and closes a color panel, three pen buttons (track, ball, eraser), each with its own
 * vertical width slider, and clear-all and capture actions. getInstance keeps one dialog per
 * process. onCreate finds the views, registers with EventBus and attaches the listeners through
 * ButtonClick. Pen buttons set the paint view's pen type before anything else, and the sliders and
 * color choices then act on the paint view. EventBus events and capture hide or show the controls,
 * and do_finish releases the paint view's timer and bitmap and unregisters.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.edit.ColorDrawView;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.CaptureType;
import com.cyvivo.interaction.model.FunctionScreenPaintControllerHide;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.ShellUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ScreenPaintDialog extends com.peldetro.base.app.BaseDialog implements HideColorSelectorCallBack {
    /**
     * Lazily created single dialog; only the context passed on the first getInstance call is ever
     * used.
     */
    private static ScreenPaintDialog instance;
    private Context mContext;
    private ColorAdapter mColorAdapter;
    private List<View> mSingleSelections=new ArrayList<View>();
    private ScreenPaintView mScreenPaintView=null;
    private SlidingButton mSlidingButton =null;
    private ControlRadioButton mTrackPaint=null;
    private ControlRadioButton mBallPaint=null;
    private ControlRadioButton mClearPaint=null;
    private TextViewPlus mClearAll=null;
    private TextViewPlus mCapture=null;
    private LinearLayout mLinearLayout=null;
    private LinearLayout mColorMatrix=null;
    private VerticalSeekBar mAdjustTrack=null;
    private VerticalSeekBar mAdjustBall=null;
    private VerticalSeekBar mAdjustClear=null;



    private ScreenPaintDialog(Context context, int styles) {
        super(context, styles);
        mContext=context;
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the inner check stops two racing callers from both constructing.
     */
    public static ScreenPaintDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenPaintDialog.class) {
                if (instance == null) {
                    instance = new ScreenPaintDialog(context, R.style.Dialog_FS);
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus rejects registering the same subscriber twice, so onCreate guards the call in
        // case the dialog is created again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        setContentView(R.layout.dialog_screen_paint);
        WindowUtils.setDialogFullScreenWindow(this);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {

            }
        });


        // All views must be looked up before showController and ButtonClick, which dereference
        // these fields.
        mScreenPaintView=(ScreenPaintView)findViewById(R.id.screen_paint_view);
        mScreenPaintView.setHideColorSelectorCallBack(this);
        mTrackPaint=(ControlRadioButton)findViewById(R.id.crb_track_paint);
        mBallPaint=(ControlRadioButton)findViewById(R.id.crb_ball_paint);
        mClearPaint=(ControlRadioButton)findViewById(R.id.crb_clear_paint);
        mClearAll=(TextViewPlus)findViewById(R.id.tvp_clear_all);
        mCapture =(TextViewPlus)findViewById(R.id.tvp_capture);
        mSlidingButton =(SlidingButton) findViewById(R.id.sb_choose_color);
        mLinearLayout=(LinearLayout)findViewById(R.id.ll_colorandquit);
        mColorMatrix=(LinearLayout)findViewById(R.id.ll_color);
        mAdjustTrack=(VerticalSeekBar)findViewById(R.id.vsk_adjust_track);
        mAdjustBall=(VerticalSeekBar)findViewById(R.id.vsk_adjust_ball);
        mAdjustClear=(VerticalSeekBar) findViewById(R.id.vsk_adjust_clear);

        GridView colorGridView= (GridView) findViewById(R.id.gv_color);
        mColorAdapter=new ColorAdapter();
        colorGridView.setAdapter(mColorAdapter);

        showController();

        ButtonClick();

        // Primes the ball slider with the width index the paint view reports for its current pen.
        setSeekBarProgress(mAdjustBall,mScreenPaintView.getWidthIndexFromPaintWidthArray());

        // In explanation mode the color is fixed to red and the color matrix stays hidden;
        // dealClickColor also collapses the panel and unchecks the sliding button.
        if(GlobalConfig.sIsExplanation){
            dealClickColor(R.color.edit_14_red);
            mColorMatrix.setVisibility(View.GONE);
        }

    }

  /**
   * Opens the color panel, resets pen slot 1 to white and highlights it; fields are null until
   * onCreate has run, so calling this earlier fails.
   */
  public void localLoginInitView(){
       mSlidingButton.setChecked(true);
      showController();
       mScreenPaintView.setPaintColor(1,mContext.getResources().getColor(R.color.edit_1_white));
       mColorAdapter.setSelectColor(mScreenPaintView.getPaintColor(1));
      Log.d("lololo",""+mLinearLayout.getVisibility());

  }


    public void ButtonClick(){
        mSlidingButton.setOnMoveToRightListener(new SlidingButton.OnSlidingButtonMovingListener() {
            @Override
            public void setOnMoving() {

            }

            @Override
            public void setOnDown() {

            }

            @Override
            public void setOnMovedRight(boolean isRight) {
                // Offline in explanation mode, sliding right does nothing, the same gate
                // onBackPressed uses.
                if (!InteractUtils.isInteractOnline(mContext) && GlobalConfig.sIsExplanation) {
                    return;
                }
                if(isRight){
                    dismiss();
                }
            }
        });
        // The checked state drives the panel's visibility; on opening, the highlight is refreshed
        // from color slot 1 whichever pen is active.
        mSlidingButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mColorAdapter.setSelectColor(mScreenPaintView.getPaintColor(1));
                }else{
                    mLinearLayout.setVisibility(View.GONE);
                }


                mSlidingButton.setBlock(isChecked);

            }
        });

        // The pen type is set first so the width index read next, and later slider callbacks that
        // read getPaintType, refer to this pen.
        mTrackPaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mScreenPaintView.setPenType(1);
                int color=mScreenPaintView.getPaintColor(1);
                mColorAdapter.setSelectColor(color);
                setSeekBarProgress(mAdjustTrack,mScreenPaintView.getWidthIndexFromPaintWidthArray());
                if(!GlobalConfig.sIsExplanation) {
                    mColorMatrix.setVisibility(View.VISIBLE);
                }
                // Exactly one width slider is visible at a time, matching the active pen.
                mAdjustTrack.setVisibility(View.VISIBLE);
                mAdjustBall.setVisibility(View.GONE);
                mAdjustClear.setVisibility(View.GONE);
            }
        });

        mBallPaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ball pen highlights the color stored for type 2.
                mScreenPaintView.setPenType(2);
                int color=mScreenPaintView.getPaintColor(2);
                mColorAdapter.setSelectColor(color);
                setSeekBarProgress(mAdjustBall,mScreenPaintView.getWidthIndexFromPaintWidthArray());
                if(!GlobalConfig.sIsExplanation) {
                    mColorMatrix.setVisibility(View.VISIBLE);
                }
                mAdjustTrack.setVisibility(View.GONE);
                mAdjustBall.setVisibility(View.VISIBLE);
                mAdjustClear.setVisibility(View.GONE);
            }
        });

        // The eraser hides the color matrix and leaves the adapter's highlight unchanged.
        mClearPaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mScreenPaintView.setPenType(3);
                setSeekBarProgress(mAdjustClear,mScreenPaintView.getWidthIndexFromPaintWidthArray());
                if(!GlobalConfig.sIsExplanation) {
                    mColorMatrix.setVisibility(View.GONE);
                }
                mAdjustTrack.setVisibility(View.GONE);
                mAdjustBall.setVisibility(View.GONE);
                mAdjustClear.setVisibility(View.VISIBLE);
            }
        });

        // Clears both the drawing and its stored trajectory, the same pair the public clear()
        // uses.
        mClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mScreenPaintView.clear();
                mScreenPaintView.clearmTrajectory();
            }
        });

        mCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subscribers receive CaptureType 3 before the shell capture starts, and the
                // controls are hidden only after the capture call returns.
                CaptureType captureType=new CaptureType(3);
                EventBus.getDefault().post(captureType);
                ShellUtils.capture(mContext);
                hideController();
            }
        });

        setOnSeekBarChangeListener(mAdjustTrack);
        setOnSeekBarChangeListener(mAdjustBall);
        setOnSeekBarChangeListener(mAdjustClear);
    }

    /**
     * Every slider writes its progress as the width of whichever pen is current, not of a fixed
     * pen. fromUser is not checked, so a programmatic setProgress also writes the width back.
     */
    private void setOnSeekBarChangeListener(VerticalSeekBar verticalSeekBar){
        verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //滚动时执行该方法
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                int currentPaintType=mScreenPaintView.getPaintType();
                mScreenPaintView.setPaintWidth(currentPaintType, progress);
            }

            // 滚动前执行该方法
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // 滚动完执行该方法
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * The resource is read with getInteger and stored in color slot 1, then the panel is collapsed
     * as after a palette click.
     */
    private void dealClickColor(int color){
        mScreenPaintView.setPaintColor(1,mContext.getResources().getInteger(color));
        mLinearLayout.setVisibility(View.GONE);
        mSlidingButton.setChecked(false);
    }

    /**
     * Marks only targetView as selected, comparing by reference, and clears the selection on every
     * other view in the list.
     */
    private void selectView(List<View> views,View targetView){
        for (View view :views) {
            if(view == targetView){
                view.setSelected(true);
            }
            else{
                view.setSelected(false);
            }
        }
    }

    private void setSeekBarProgress(VerticalSeekBar verticalSeekBar,int index){
        verticalSeekBar.setProgress(index);
    }

	/**
	 * The null check lets this run before onCreate has created the paint view.
	 */
	public void clear()
	{
		if(mScreenPaintView!=null) {
			mScreenPaintView.clear();
			mScreenPaintView.clearmTrajectory();
		}
	}

    /**
     * Stops the paint view's timer, frees its bitmap and stops event delivery; the singleton
     * itself is kept.
     */
    public void do_finish()
    {
        if(mScreenPaintView!=null) {
            mScreenPaintView.stopTimer();
            mScreenPaintView.recycleBitmap();
        }

        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * With this EventBus, the onEventMainThread name means the event is delivered on the UI
     * thread. The event's flag chooses hiding or showing the controls.
     */
    public void onEventMainThread(FunctionScreenPaintControllerHide functionScreenPaintHide){
        if(functionScreenPaintHide.isScreenPaintControllerHide()){
            hideController();
        }else{
            showController();
        }
    }

    /**
     * INVISIBLE keeps the controls' layout space. The panel is touched only when the button is
     * checked, so a closed panel stays GONE.
     */
    private void hideController(){
        mSlidingButton.setVisibility(View.INVISIBLE);
        if(mSlidingButton.isChecked()) {
            mLinearLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showController(){
        mSlidingButton.setVisibility(View.VISIBLE);
        if(mSlidingButton.isChecked()) {
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called back by the paint view and does what a palette click does to the panel and button.
     */
    @Override
    public void hideColorSelector() {
        mLinearLayout.setVisibility(View.GONE);
        mSlidingButton.setChecked(false);
    }

    @Override
    public void onBackPressed(){
        // Offline in explanation mode, back is swallowed so the dialog cannot be closed.
        if (!InteractUtils.isInteractOnline(mContext) && GlobalConfig.sIsExplanation) {
            return;
        }
        dismiss();
    }

    /**
     * Palette adapter whose entries are the ints of screen_paint_array. mSelectedColor starts at
     * -1, which as an ARGB int is opaque white (0xFFFFFFFF), so a white entry shows as selected
     * before any choice.
     */
    private class ColorAdapter extends BaseAdapter {
        private List<Integer> mColors = new ArrayList<>();
        private int mSelectedColor = -1;

        ColorAdapter() {
            int[] colors = mContext.getResources().getIntArray(R.array.screen_paint_array);
            for (int i : colors) {
                mColors.add(i);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so the click listener is attached again on every bind to
            // capture this position's color.
            final int color = (int) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_screen_paint, parent, false);
            }
            ColorDrawView colorDrawView = (ColorDrawView) convertView.findViewById(R.id.edit_item);
            colorDrawView.setColorName(color);
            colorDrawView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A picked color always goes to slot 1, then the panel closes and the
                    // highlight moves to the picked color.
                    mScreenPaintView.setPaintColor(1,color);
                    //选完颜色隐藏颜色选择版
                    mLinearLayout.setVisibility(View.GONE);
                    mSlidingButton.setChecked(false);

                    setSelectColor(color);
                }
            });
            // Selection is matched by color value, so duplicate palette entries highlight
            // together.
            colorDrawView.setSelected(mSelectedColor == color);
            return convertView;
        }

        /**
         * notifyDataSetChanged rebinds the visible cells so only the new color shows as selected.
         */
        public void setSelectColor(int selectColor) {
            this.mSelectedColor = selectColor;
            notifyDataSetChanged();
        }
    }

    public void reset(){
        mSlidingButton.reset();
    }

    /**
     * reset runs after super.show, so each showing starts with the sliding button reset.
     */
    @Override
    public void show() {
        super.show();
        reset();
    }
}
