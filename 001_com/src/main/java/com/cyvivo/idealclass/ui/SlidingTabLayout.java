/*
 * A bottom tab bar that places one inflated tab per DataHolder in equal-width slots and
 * cross-fades each tab between its normal and pressed image and text as a bound ViewPager scrolls.
 * setUpViewPager builds the tab views and a parallel viewHolders list and registers this bar as a
 * page listener. onPageScrolled then indexes that list by page position, so the pager must have no
 * more pages than there are tabs. onMeasure and onLayout size the bar from the first tab's height
 * and centre each tab in its slot.
 */
package com.cyvivo.idealclass.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyvivo.idealclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的底部tab
 */
public class SlidingTabLayout extends ViewGroup implements ViewPager.OnPageChangeListener {

    /**
     * Holds one entry per tab, in the same order as the child views and the pager pages.
     */
    private List<UnitViewHolder> viewHolders;
    /**
     * Holds the last page reported by onPageSelected or set through setPosition; nothing in this
     * class draws from it.
     */
    private int mPosition;

    public SlidingTabLayout(Context context) {
        super(context);
        viewHolders = new ArrayList<UnitViewHolder>();
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewHolders = new ArrayList<UnitViewHolder>();
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewHolders = new ArrayList<UnitViewHolder>();
    }

    /**
     * Each call adds another page listener and appends more tabs, so it is meant to be called
     * once. A null holders list throws.
     */
    public void setUpViewPager(final ViewPager viewPager, List<DataHolder> holders) {
        viewPager.addOnPageChangeListener(this);

        for (int i = 0; i < holders.size(); i++) {
            // Inflating with a null parent drops the layout_* attributes of the item's root;
            // addView later gives it default layout params.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null, false);
            final int index = i;
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passing false switches pages without a smooth scroll animation.
                    viewPager.setCurrentItem(index, false);
                }
            });
            DataHolder dh = holders.get(i);

            RelativeLayout rl_root = (RelativeLayout) v.findViewById(R.id.rl_root);
            rl_root.setBackgroundResource(R.color.common_white);
            TextView text_normal = (TextView) v.findViewById(R.id.text_normal);
            text_normal.setText(dh.text);
            TextView text_pressed = (TextView) v.findViewById(R.id.text_pressed);
            text_pressed.setText(dh.text);
            text_pressed.setTextColor(dh.textColor);
            // The pressed text and image start fully transparent, so every tab shows its normal
            // state until the pager reports a scroll.
            text_pressed.setAlpha(0);
            ImageView normal = (ImageView) v.findViewById(R.id.image_normal);
            normal.setImageDrawable(dh.normal);
            ImageView pressed = (ImageView) v.findViewById(R.id.image_pressed);
            pressed.setImageDrawable(dh.pressed);
            pressed.setAlpha(0);
            UnitViewHolder unitViewHolder = new UnitViewHolder(rl_root, text_normal, text_pressed, normal, pressed);
            viewHolders.add(unitViewHolder);
            RelativeLayout rl_images = (RelativeLayout) v.findViewById(R.id.rl_image);
            RelativeLayout rl_text = (RelativeLayout) v.findViewById(R.id.rl_text);
            // Index 1 is the centre tab: its text is hidden, both icons take the centre
            // dimensions, and its image group is re-centred with wrap-content size.
            if (i == 1) {
                int width = getResources().getDimensionPixelSize(R.dimen.main_width_center);
                int height = getResources().getDimensionPixelSize(R.dimen.main_height_center);
                rl_text.setVisibility(GONE);
                ViewGroup.LayoutParams params = normal.getLayoutParams();
                params.width = width;
                params.height = height;
                normal.setLayoutParams(params);


                ViewGroup.LayoutParams params1 = pressed.getLayoutParams();
                params1.width = width;
                params1.height = height;
                pressed.setLayoutParams(params1);


                LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsImage.gravity = Gravity.CENTER;
                rl_images.setLayoutParams(paramsImage);
            }

            addView(v);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When neither mode is AT_MOST, no branch below runs, so the size set by super.onMeasure
        // stays in place.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = 0;
        int measuredHeight = 0;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        int count = getChildCount();
        if (count == 0) {
            measuredHeight = getPaddingBottom() + getPaddingTop();
        } else {

            // Each tab may be at most width/count wide. For example, 1080 px and 4 tabs gives each
            // tab up to 270 px.
            measureChildren(MeasureSpec.makeMeasureSpec(width / count, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            // Only the first tab's height, plus vertical padding, sets the bar's height.
            int h = getChildAt(0).getMeasuredHeight();
            measuredHeight = getPaddingBottom() + getPaddingTop() + h;
        }

        if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
            measuredWidth = 0;
            measuredHeight = measuredHeight;
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else if (wMode == MeasureSpec.AT_MOST) {
            measuredWidth = 0;
            measuredHeight = height;
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else if (hMode == MeasureSpec.AT_MOST) {
            // With an exact width and an AT_MOST height, the result is the spec width by the
            // padded tab height. For example, 1080 px width, a 150 px tab and 10 px padding on
            // each side gives 1080 x 170.
            measuredWidth = width;
            measuredHeight = measuredHeight;
            setMeasuredDimension(measuredWidth, measuredHeight);
        }


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // With no children there is nothing to place.
        if (count == 0) ;
        else {

            int top = getPaddingTop();
            int width = getMeasuredWidth();
            int half = width / count;
            int left = 0;
            for (int i = 0; i < count; i++) {
                View v = getChildAt(i);
                int mWidth = v.getMeasuredWidth();
                // Each tab is centred in its slot, with the left padding ignored. For example,
                // width 1080, 4 tabs and a 200 px tab gives a 270 px slot, so tab 1 spans 305 to
                // 505.
                int leftLayout = (half - mWidth) / 2 + left;
                v.layout(leftLayout, top, leftLayout + v.getMeasuredWidth(), top + v.getMeasuredHeight());
                left += half;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the viewport, and positionOffset runs from 0 to 1
        // toward the next page. At offset 0.25, the current tab's pressed layer has alpha 0.75 and
        // the next tab's has 0.25.
        viewHolders.get(position).rlRoot.setBackgroundResource(R.color.tab_pressed_color);
        viewHolders.get(position).normal.setAlpha(positionOffset);
        viewHolders.get(position).pressed.setAlpha(1 - positionOffset);

        viewHolders.get(position).textNormal.setAlpha(positionOffset);
        viewHolders.get(position).textPressed.setAlpha(1 - positionOffset);


        // The last page has no next tab to fade in.
        if ((position + 1) < viewHolders.size()) {
            viewHolders.get(position + 1).rlRoot.setBackgroundResource(R.color.white);
            viewHolders.get(position + 1).normal.setAlpha(1 - positionOffset);
            viewHolders.get(position + 1).pressed.setAlpha(positionOffset);
            viewHolders.get(position + 1).textNormal.setAlpha(1 - positionOffset);
            viewHolders.get(position + 1).textPressed.setAlpha(positionOffset);
        }

        // The tabs before position, and after position+1 in the loop below, are reset to the plain
        // white normal state, so only two tabs ever show a blend.
        for (int i = 0; i < position; i++) {
            viewHolders.get(i).rlRoot.setBackgroundResource(R.color.white);
            viewHolders.get(i).normal.setAlpha(1);
            viewHolders.get(i).pressed.setAlpha(0);
            viewHolders.get(i).textNormal.setAlpha(1);
            viewHolders.get(i).textPressed.setAlpha(0);
        }

        for (int i = position + 2; i < viewHolders.size(); i++) {
            viewHolders.get(i).rlRoot.setBackgroundResource(R.color.white);
            viewHolders.get(i).normal.setAlpha(1);
            viewHolders.get(i).pressed.setAlpha(0);
            viewHolders.get(i).textNormal.setAlpha(1);
            viewHolders.get(i).textPressed.setAlpha(0);
        }

    }

    @Override
    public void onPageSelected(int position) {
        // This only records the index; the visuals come from onPageScrolled.
        mPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * This changes only the stored value; it does not move the pager or restyle the tabs.
     */
    public void setPosition(int position) {
        mPosition=position;
    }

    /**
     * Holds a tab's background root and its two image/text pairs, so scroll updates don't need
     * findViewById.
     */
    private static class UnitViewHolder {

        private RelativeLayout rlRoot;
        private TextView textNormal;
        private TextView textPressed;
        private ImageView normal;
        private ImageView pressed;


        public UnitViewHolder(RelativeLayout rlRoot, TextView textNormal, TextView textPressed, ImageView normal, ImageView pressed) {
            this.rlRoot = rlRoot;
            this.textNormal = textNormal;
            this.textPressed = textPressed;
            this.normal = normal;
            this.pressed = pressed;
        }
    }
}
