/*
 * Callback that reports which popup row was tapped, by index and text.
 */
package com.cyvivo.interaction.random.interf;

public interface OnRandomSelectPopupItemClickListener {
    void onItemClick(int position, String name);
}
