/*
 * RecyclerView decoration that works in one of two modes. In plain mode it pads every side of each
 * item by one spacing value. In grid mode it splits the spacing between columns so that each gap
 * between neighbouring items sums to the same width. The constructor used sets isGrid, and
 * getItemOffsets dispatches on it.
 */
package com.peldetro.base.app;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 网格样式分割线
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mSpacing, mSpanCount;
    private boolean mIncludeEdge, isGrid = false;

    public ItemOffsetDecoration(int itemOffset) {
        this.isGrid = false;
        this.mSpacing = itemOffset;
    }

    public ItemOffsetDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.isGrid = true;
        this.mSpacing = spacing;
        this.mSpanCount = spanCount;
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (isGrid) {
            girdViewOffsets(outRect, view, parent);
        } else
            outRect.set(mSpacing, mSpacing, mSpacing, mSpacing);
    }

    /**
     * Grid mode needs mSpanCount above zero, since it divides by it. Each inner gap comes out
     * exactly mSpacing, because neighbouring items share the same (column + 1) * mSpacing /
     * mSpanCount term, one as a right inset and one subtracted from a left inset.
     */
    private void girdViewOffsets(Rect outRect, View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % mSpanCount; // item column

        // Example with 3 columns and spacing 30: left/right insets are 30/10, 20/20 and 10/30, so
        // the outer edges get 30 and the inner gaps 10+20 = 30. Only the first row gets a top
        // inset.
        if (mIncludeEdge) {
            outRect.left = mSpacing - column * mSpacing / mSpanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * mSpacing / mSpanCount; // (column + 1) * ((1f / spanCount) * spacing)
            if (position < mSpanCount) { // top edge
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing; // item bottom
        } else {
            // Without edges the same example gives 0/20, 10/10 and 20/0, keeping inner gaps at 30
            // with the outer edges flush; every row after the first gets a top inset instead.
            outRect.left = column * mSpacing / mSpanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= mSpanCount) {
                outRect.top = mSpacing; // item top
            }
        }
    }
}
