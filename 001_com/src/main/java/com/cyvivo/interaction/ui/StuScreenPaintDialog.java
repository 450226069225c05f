/*
 * Runs a drawing dialog around a ScreenPaintView, with a tool bar of three pen buttons, one
 * vertical width seek bar per pen, a color grid and a sliding button. The pen buttons select pen
 * types 1, 2 and 3. Each shows only its own seek bar and, for types 1 and 2, the color grid.
 * Checking the sliding button opens the color panel, and moving it to the right dismisses the
 * dialog. onCreate binds every view field and must run before ButtonClick, showPantController,
 * hideColorSelector or reset, which all dereference those fields. The panel's visibility, the
 * slider's checked state and the grid's highlighted color are kept in step by the slider listener,
 * grid taps, dealClickColor, hideColorSelector and showPantController.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.edit.ColorDrawView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>@Title:学生端写字板</p>
 **/
public class StuScreenPaintDialog extends com.peldetro.base.app.BaseDialog implements HideColorSelectorCallBack {
    /**
     * Used for resources and the layout inflater, both here and inside ColorAdapter.
     */
    private Context   mContext;
    private List<View> mSingleSelections = new ArrayList<>();

    private ScreenPaintView  mScreenPaintView = null;
    private SlidingButton    mSlidingButton = null;
    private ControlRadioButton mTrackPaint      = null;
    private ControlRadioButton mBallPaint       = null;
    private ControlRadioButton mClearPaint      = null;
    private TextViewPlus       mClearAll        = null;
    private TextViewPlus       mCapture         = null;
    /**
     * The color panel (ll_colorandquit) that the sliding button's checked state shows and hides.
     */
    private LinearLayout       mLinearLayout    = null;
    /**
     * Hidden for pen type 3, which takes no color here.
     */
    private LinearLayout       mColorMatrix     = null;
    /**
     * Only one of these three seek bars is visible at a time, matching the selected pen type.
     */
    private VerticalSeekBar    mAdjustTrack     = null;
    private VerticalSeekBar    mAdjustBall      = null;
    private VerticalSeekBar    mAdjustClear     = null;
    private ColorAdapter       mColorAdapter;

    /**
     * Views are not bound yet, so the fields stay null until onCreate runs.
     */
    public StuScreenPaintDialog(Context context, int styles) {
        super(context, styles);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_screen_paint);
        mScreenPaintView = (ScreenPaintView) findViewById(R.id.screen_paint_view);
        // Lets the paint view call hideColorSelector back on this dialog.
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

        GridView mGridColor = (GridView) findViewById(R.id.gv_color);
        // Kept in a field so the pen buttons and the slider can change which cell is highlighted.
        mGridColor.setAdapter(mColorAdapter = new ColorAdapter());
        // Shows the slider, and shows the color panel only if the slider is already checked.
        showController();

        ButtonClick();
        // Seeds the pen-type-2 seek bar with the paint view's current width index.
        setSeekBarProgress(mAdjustBall, mScreenPaintView.getWidthIndexFromPaintWidthArray());
        mCapture.setVisibility(View.GONE);

    }

    /**
     * Installs every listener. It is called once from onCreate, after all view fields are bound.
     */
    public void ButtonClick() {

        mSlidingButton.setOnMoveToRightListener(new SlidingButton.OnSlidingButtonMovingListener() {
            @Override
            public void setOnMoving() {

            }

            @Override
            public void setOnMovedRight(boolean isMoveRight) {
                // Only a move that ends on the right side closes the dialog.
                if (isMoveRight) {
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
                // Opening the panel re-highlights pen type 1's color, because grid taps write that
                // pen's color.
                if (isChecked) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mColorAdapter.setSelectColor(mScreenPaintView.getPaintColor(1));
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                }
                // Hands the new checked state to the slider as well.
                mSlidingButton.setBlock(isChecked);
            }

        });
        mTrackPaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, tapping this button makes type 1 the active pen, highlights its
                // color, moves the track seek bar to its width index, and leaves that seek bar as
                // the only one visible.
                mScreenPaintView.setPenType(1);
                int color = mScreenPaintView.getPaintColor(1);
                mColorAdapter.setSelectColor(color);
                setSeekBarProgress(mAdjustTrack, mScreenPaintView.getWidthIndexFromPaintWidthArray());
                mColorMatrix.setVisibility(View.VISIBLE);
                mAdjustTrack.setVisibility(View.VISIBLE);
                mAdjustBall.setVisibility(View.GONE);
                mAdjustClear.setVisibility(View.GONE);
            }
        });
        mBallPaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScreenPaintView.setPenType(2);
                // Highlights pen type 2's current color in the grid.
                int color = mScreenPaintView.getPaintColor(2);
                mColorAdapter.setSelectColor(color);
                setSeekBarProgress(mAdjustBall, mScreenPaintView.getWidthIndexFromPaintWidthArray());
                mColorMatrix.setVisibility(View.VISIBLE);
                mAdjustTrack.setVisibility(View.GONE);
                mAdjustBall.setVisibility(View.VISIBLE);
                mAdjustClear.setVisibility(View.GONE);
            }
        });
        mClearPaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 reads no color, so the color grid is hidden below.
                mScreenPaintView.setPenType(3);
                setSeekBarProgress(mAdjustClear, mScreenPaintView.getWidthIndexFromPaintWidthArray());
                mColorMatrix.setVisibility(View.GONE);
                mAdjustTrack.setVisibility(View.GONE);
                mAdjustBall.setVisibility(View.GONE);
                mAdjustClear.setVisibility(View.VISIBLE);
            }
        });
        mClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both calls are needed to empty the paint view: the first clears the drawing and
                // the second the stored trajectory.
                mScreenPaintView.clear();
                mScreenPaintView.clearmTrajectory();
            }
        });

        // All three bars share one listener shape, so whichever bar moves writes the width of the
        // paint view's current pen type.
        setOnSeekBarChangeListener(mAdjustTrack);
        setOnSeekBarChangeListener(mAdjustBall);
        setOnSeekBarChangeListener(mAdjustClear);

    }

    private void setOnSeekBarChangeListener(VerticalSeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The width goes to the pen type the paint view reports, not to a type tied to
                // this bar. The code relies on only the matching bar being visible. fromUser is
                // ignored, so a programmatic progress change reported here is applied like a drag.
                int paintType = mScreenPaintView.getPaintType();
                mScreenPaintView.setPaintWidth(paintType, progress);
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
     * colorID is an integer resource id, and getInteger resolves it to the ARGB value stored for
     * pen type 1. The method then closes the panel and unchecks the slider.
     */
    public void dealClickColor(int colorID) {
        mScreenPaintView.setPaintColor(1, mContext.getResources().getInteger(colorID));
        mLinearLayout.setVisibility(View.GONE);
        mSlidingButton.setChecked(false);
    }

    /**
     * Selects only v and deselects every other view in the list; if v is not in the list, all of
     * them end up deselected.
     */
    private void selectView(List<View> allNeedSelectView, View v) {
        for (View singleView : allNeedSelectView) {
            singleView.setSelected(singleView == v);
        }
    }


    private void setSeekBarProgress(VerticalSeekBar v, int pro) {
        v.setProgress(pro);
    }

    /**
     * The null check covers a call made before onCreate. The timer is stopped before the bitmap is
     * recycled.
     */
    public void do_finish() {
        if (mScreenPaintView != null) {
            mScreenPaintView.stopTimer();
            mScreenPaintView.recycleBitmap();
        }
    }

    /**
     * Backs the color grid with the palette from R.array.screen_paint_array, and marks as selected
     * the cell whose value equals mSelectedColor.
     */
    private class ColorAdapter extends BaseAdapter {
        /**
         * Starts at opaque white until setSelectColor is called.
         */
        private int             mSelectedColor = 0xffffffff;
        private List<Integer> mColors        = new ArrayList<>();

        ColorAdapter() {
            // The palette is read once, and its array order is the grid order.
            int[] colors = mContext.getResources().getIntArray(R.array.screen_paint_array);
            final int size = colors.length;
            for (int i = 0; i < size; i++) {
                mColors.add(colors[i]);
            }
        }

        public int getCount() {
            return mColors.size();
        }

        public Object getItem(int position) {
            return mColors.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final int color = (Integer) getItem(position);
            // Recycled cells are reused, but the click listener is replaced on every bind so it
            // carries this position's color.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_screen_paint, parent, false);
            }
            ColorDrawView drawView = (ColorDrawView) convertView.findViewById(R.id.edit_item);
            drawView.setColorName(color);
            drawView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap sets pen type 1's color, closes the panel, unchecks the slider
                            // and then moves the highlight to the tapped cell.
                            mScreenPaintView.setPaintColor(1, color);
                            mLinearLayout.setVisibility(View.GONE);
                            mSlidingButton.setChecked(false);
                            setSelectColor(color);
                        }
                    }
            );

            // Cells are matched by color value, so duplicate values in the array would highlight
            // together.
            drawView.setSelected(mSelectedColor == color);
            return convertView;
        }

        public void setSelectColor(int color) {
            mSelectedColor = color;
            // Redraws every cell so the old highlight is cleared.
            notifyDataSetChanged();
        }
    }

    /**
     * INVISIBLE keeps the slider's layout space, and the panel is hidden only when the slider is
     * checked.
     */
    private void hideController() {
        mSlidingButton.setVisibility(View.INVISIBLE);
        if (mSlidingButton.isChecked()) {
            mLinearLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showPantController() {
        // Checking first makes showController reveal the panel. Pen type 1's color is then reset
        // to the edit_1_white resource and highlighted.
        mSlidingButton.setChecked(true);
        showController();
        mScreenPaintView.setPaintColor(1, mContext.getResources().getColor(R.color.edit_1_white));
        mColorAdapter.setSelectColor(mScreenPaintView.getPaintColor(1));
    }

    private void showController() {
        mSlidingButton.setVisibility(View.VISIBLE);
        if (mSlidingButton.isChecked()) {
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by ScreenPaintView through the registered callback, and it closes the panel the same
     * way a grid tap does.
     */
    @Override
    public void hideColorSelector() {
        mLinearLayout.setVisibility(View.GONE);
        mSlidingButton.setChecked(false);
    }

    /**
     * Back always dismisses, whatever the dialog's cancelable setting.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

    public void reset() {
        mSlidingButton.reset();
    }
}
