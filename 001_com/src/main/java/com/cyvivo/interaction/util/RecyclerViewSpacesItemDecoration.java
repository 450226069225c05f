package com.cyvivo.interaction.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * Leaves space around each item of a list, in pixels, by the keys "top_decoration",
 * "bottom_decoration", "left_decoration" and "right_decoration" (a missing key means 0).
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final Map<String, Integer> mSpaces;

    public RecyclerViewSpacesItemDecoration(Map<String, Integer> spaces) {
        mSpaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space("left_decoration"), space("top_decoration"),
                space("right_decoration"), space("bottom_decoration"));
    }

    private int space(String key) {
        Integer value = mSpaces.get(key);
        return value == null ? 0 : value;
    }
}
