/*
 * Shows a full-screen drawing dialog built around a ScreenPaintView, with a tool strip for drawing
 * on the screen. The strip has three pen-mode buttons, each paired with its own vertical width
 * seek bar, plus a color grid, clear-all and capture buttons, and a sliding button. The sliding
 * button opens or closes the color panel or dismisses the dialog. One shared dialog comes from
 * getInstance, and onCreate wires every view and registers the dialog on the default EventBus.
 * Posted FunctionScreenPaintControllerHide events then hide or show the controls, and do_finish
 * stops the drawing view's timer, recycles its bitmap and unregisters. While
 * GlobalConfig.sIsExplanation is set, the pen color is fixed in onCreate and the color grid stays
 * hidden.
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

public class LocalScreenPaintDialog extends BaseDialog implements HideColorSelectorCallBack {

    private Context mContext;
    private ScreenPaintView mScreenPaintView = null;
    private SlidingButton mSlidingButton = null;
    private ControlRadioButton mTrackPaint = null;
    private ControlRadioButton mBallPaint = null;
    private ControlRadioButton mClearPaint = null;
    private TextViewPlus mClearAll = null;
    private TextViewPlus mCapture = null;
    private LinearLayout mLinearLayout = null;
    private LinearLayout mColorMatrix = null;
    private VerticalSeekBar mAdjustTrack = null;
    private VerticalSeekBar mAdjustBall = null;
    private VerticalSeekBar mAdjustClear = null;
    private ColorAdapter mColorAdapter;

    private List<View> mSingleSelections = new ArrayList<>();

    /**
     * Shared dialog handed out by getInstance; it is built with the context of the first call, and
     * later contexts are ignored.
     */
    private static LocalScreenPaintDialog instance;

    public LocalScreenPaintDialog(Context context, int styles) {
        super(context, styles,9);
        this.mContext = context;
    }
    /**
     * Double-checked locking: the unsynchronized check skips the lock once the dialog exists, and
     * the inner check stops two racing first callers from each creating one.
     */
    public static LocalScreenPaintDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalScreenPaintDialog.class) {
                if (instance == null) {
                    instance = new LocalScreenPaintDialog(context, R.style.Dialog_FS);
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because EventBus rejects a subscriber that is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        this.setContentView(R.layout.dialog_screen_paint);
        WindowUtils.setDialogFullScreenWindow(this);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        mScreenPaintView = (ScreenPaintView) findViewById(R.id.screen_paint_view);
        mScreenPaintView.setHideColorSelectorCallBack(this);
        mTrackPaint = (ControlRadioButton) findViewById(R.id.crb_track_paint);
        mBallPaint = (ControlRadioButton) findViewById(R.id.crb_ball_paint);
        mClearPaint = (ControlRadioButton) findViewById(R.id.crb_clear_paint);
        mClearAll = (TextViewPlus) findViewById(R.id.tvp_clear_all);
        mCapture = (TextViewPlus) findViewById(R.id.tvp_capture);
        mSlidingButton = (SlidingButton) findViewById(R.id.sb_choose_color);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_colorandquit);
        mColorMatrix = (LinearLayout) findViewById(R.id.ll_color);
        mAdjustTrack = (VerticalSeekBar) findViewById(R.id.vsk_adjust_track);
        mAdjustBall = (VerticalSeekBar) findViewById(R.id.vsk_adjust_ball);
        mAdjustClear = (VerticalSeekBar) findViewById(R.id.vsk_adjust_clear);

        GridView gridView = (GridView) findViewById(R.id.gv_color);
        gridView.setAdapter(mColorAdapter = new ColorAdapter());

        // showController reads mSlidingButton.isChecked(), so the panel only becomes visible here
        // if the slider is already checked.
        showController();
        ButtonClick();
        // Seeds the second pen mode's bar from the drawing view's current width index, since that
        // bar is the one showing before any pen button is clicked.
        setSeekBarProgress(mAdjustBall, mScreenPaintView.getWidthIndexFromPaintWidthArray());

        // In explanation mode the pen color is forced through dealClickColor, which also closes
        // the panel, and the grid is hidden for the whole session.
        if (GlobalConfig.sIsExplanation) {
            dealClickColor(R.color.edit_14_red);
            mColorMatrix.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after onCreate, since every view field is null until then. Checking the slider
     * fires its listener, which shows the panel and highlights the old pen color; the grid is
     * re-highlighted after the pen color becomes white so both agree.
     */
    public void localLoginInitView(){
        mSlidingButton.setChecked(true);
        showController();
        mScreenPaintView.setPaintColor(1,mContext.getResources().getColor(R.color.edit_1_white));
        mColorAdapter.setSelectColor(mScreenPaintView.getPaintColor(1));
        Log.d("lololo",""+mLinearLayout.getVisibility());
    }

    /**
     * The null check lets this be called before the dialog has ever been created.
     */
    public void clear(){
        if (mScreenPaintView != null) {
            mScreenPaintView.clear();
            mScreenPaintView.clearmTrajectory();
        }
    }

    public void ButtonClick() {
        mSlidingButton.setOnMoveToRightListener(new SlidingButton.OnSlidingButtonMovingListener() {
            @Override
            public void setOnMoving() {
            }

            @Override
            public void setOnMovedRight(boolean isDown) {
                // Offline in explanation mode the slide is ignored, so the user cannot leave the
                // dialog; otherwise it dismisses only when isDown is true.
                if (!InteractUtils.isInteractOnline(mContext) && GlobalConfig.sIsExplanation) {
                    return;
                }
                if (isDown) {
                    dismiss();
                }
            }

            @Override
            public void setOnDown() {

            }
        });
        mSlidingButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The highlight always follows pen type 1's color, whichever pen mode is active;
                // setBlock keeps the slider's blocking state in step with the check.
                if (isChecked) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mColorAdapter.setSelectColor(mScreenPaintView.getPaintColor(1));
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                }
                mSlidingButton.setBlock(isChecked);
            }
        });
        //画笔
        mTrackPaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each pen button syncs three things to its mode: the grid highlight to that
                // mode's stored color, its own bar to the width index, and visibility so only its
                // bar shows.
                mScreenPaintView.setPenType(1);
                int paintColor = mScreenPaintView.getPaintColor(1);
                mColorAdapter.setSelectColor(paintColor);
                setSeekBarProgress(mAdjustTrack, mScreenPaintView.getWidthIndexFromPaintWidthArray());
                if (!GlobalConfig.sIsExplanation) {
                    mColorMatrix.setVisibility(View.VISIBLE);
                }
                mAdjustTrack.setVisibility(View.VISIBLE);
                mAdjustBall.setVisibility(View.GONE);
                mAdjustClear.setVisibility(View.GONE);
            }
        });

        //球体
        mBallPaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first mode, but reading color slot 2, so switching modes moves the
                // highlight to that mode's own color.
                mScreenPaintView.setPenType(2);
                int paintColor = mScreenPaintView.getPaintColor(2);
                mColorAdapter.setSelectColor(paintColor);
                setSeekBarProgress(mAdjustBall, mScreenPaintView.getWidthIndexFromPaintWidthArray());
                if (!GlobalConfig.sIsExplanation) {
                    mColorMatrix.setVisibility(View.VISIBLE);
                }
                mAdjustTrack.setVisibility(View.GONE);
                mAdjustBall.setVisibility(View.VISIBLE);
                mAdjustClear.setVisibility(View.GONE);
            }
        });

        mClearPaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The eraser mode has no color, so the grid is hidden; in explanation mode the
                // grid is already hidden and is left alone.
                mScreenPaintView.setPenType(3);
                setSeekBarProgress(mAdjustClear, mScreenPaintView.getWidthIndexFromPaintWidthArray());
                if (!GlobalConfig.sIsExplanation) {
                    mColorMatrix.setVisibility(View.GONE);
                }
                mAdjustTrack.setVisibility(View.GONE);
                mAdjustBall.setVisibility(View.GONE);
                mAdjustClear.setVisibility(View.VISIBLE);
            }
        });

        //清除所有
        mClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScreenPaintView.clear();
                mScreenPaintView.clearmTrajectory();

            }
        });

        mCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture event is posted first, then the slider and any open panel are hidden
                // before ShellUtils.capture runs.
                CaptureType captureType = new CaptureType(3);
                EventBus.getDefault().post(captureType);
                hideController();
                ShellUtils.capture(mContext);
            }
        });

        //拖动调整
        setOnSeekBarChangeListener(mAdjustTrack);
        setOnSeekBarChangeListener(mAdjustBall);
        setOnSeekBarChangeListener(mAdjustClear);

    }

    /**
     * All three bars share this logic: progress is applied to the view's current paint type, not
     * to the bar that moved. That holds only because just the current mode's bar is visible. A
     * programmatic setProgress that changes the value also lands here and writes the width back.
     */
    private void setOnSeekBarChangeListener(VerticalSeekBar verticalSeekBar) {
        verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mScreenPaintView.setPaintWidth(mScreenPaintView.getPaintType(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Sets pen type 1's color from a resource; unchecking the slider also fires its listener,
     * which hides the panel again.
     */
    private void dealClickColor(int colorRes) {
        mScreenPaintView.setPaintColor(1, mContext.getResources().getInteger(colorRes));
        mLinearLayout.setVisibility(View.GONE);
        mSlidingButton.setChecked(false);
    }

    /**
     * Marks exactly the view equal to the given one as selected and clears all others in the
     * group.
     */
    private void selectView(List<View> group, View view) {
        for (View child : group) {
            child.setSelected(child == view);
        }
    }

    private void setSeekBarProgress(VerticalSeekBar verticalSeekBar, int i) {
        verticalSeekBar.setProgress(i);
    }

    /**
     * Backs the color grid. Colors load once from the resource array, and the selection is held as
     * a color value rather than a position.
     */
    private class ColorAdapter extends BaseAdapter {

        private List<Integer> mColors = new ArrayList<>();
        /**
         * -1 is the same int as opaque white 0xFFFFFFFF, so a white entry in the array matches
         * this starting value.
         */
        private int mSelectedColor = -1;

        ColorAdapter() {
            int[] colors = mContext.getResources().getIntArray(R.array.screen_paint_array);
            for (int color : colors) {
                mColors.add(color);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            int color = (int) getItem(position);
            // Cells are recycled, so the click listener is reattached on every bind; it then
            // captures this position's color rather than the one the cell first showed.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_screen_paint, parent, false);
            }
            ColorDrawView colorDrawView = convertView.findViewById(R.id.edit_item);
            colorDrawView.setColorName(color);
            colorDrawView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tapped color always goes to pen type 1, even while another mode is active,
                    // and the panel closes.
                    mScreenPaintView.setPaintColor(1, color);
                    mLinearLayout.setVisibility(View.GONE);
                    mSlidingButton.setChecked(false);
                    setSelectColor(color);
                }
            });
            // Highlighting compares values, so if the array lists one color twice, both cells
            // highlight.
            colorDrawView.setSelected(mSelectedColor == color);
            return convertView;
        }

        /**
         * Rebinds every visible cell so the old highlight clears and the new one shows.
         */
        public void setSelectColor(int color) {
            this.mSelectedColor = color;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Not hooked to the dismiss listener, so callers must invoke this themselves; the null check
     * covers a dialog whose onCreate never ran.
     */
    public void do_finish() {
        if (mScreenPaintView != null) {
            mScreenPaintView.stopTimer();
            mScreenPaintView.recycleBitmap();
        }

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread, so the views can be
     * touched directly.
     */
    public void onEventMainThread(FunctionScreenPaintControllerHide event) {
        if (event.isScreenPaintControllerHide()) {
            hideController();
        } else {
            showController();
        }
    }

    /**
     * INVISIBLE keeps the slider's layout space. The panel is touched only when the slider is
     * checked, so a closed panel stays GONE and is not made reappearable by showController.
     */
    private void hideController() {
        mSlidingButton.setVisibility(View.INVISIBLE);
        if (mSlidingButton.isChecked()) {
            mLinearLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showController() {
        mSlidingButton.setVisibility(View.VISIBLE);
        if (mSlidingButton.isChecked()) {
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Invoked by ScreenPaintView through the callback set in onCreate; it closes the panel the
     * same way a color tap does.
     */
    @Override
    public void hideColorSelector() {
        mLinearLayout.setVisibility(View.GONE);
        mSlidingButton.setChecked(false);
    }

    /**
     * Back is blocked under the same offline explanation-mode condition as the slide gesture.
     */
    @Override
    public void onBackPressed() {
        if (!InteractUtils.isInteractOnline(mContext) && GlobalConfig.sIsExplanation) {
            return;
        }
        dismiss();
    }

    public void reset() {
        mSlidingButton.reset();
    }

    /**
     * The first super.show() runs onCreate, so mSlidingButton exists by the time reset() is
     * called.
     */
    @Override
    public void show() {
        super.show();
        reset();
    }
}
