// Stand-in for LoopView's OnItemSelectedListener: told the index of the item that settles in the middle row.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
