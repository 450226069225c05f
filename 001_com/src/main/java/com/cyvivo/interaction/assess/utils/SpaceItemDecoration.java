package com.cyvivo.interaction.assess.utils;

import com.peldetro.base.app.ItemOffsetDecoration;

/**
 * Even gaps of SPACING pixels between the cells of a grid with spanCount columns, none at the
 * outer edges.
 */
public class SpaceItemDecoration extends ItemOffsetDecoration {
    private static final int SPACING = 10;

    public SpaceItemDecoration(int spanCount) {
        super(spanCount, SPACING, false);
    }
}
