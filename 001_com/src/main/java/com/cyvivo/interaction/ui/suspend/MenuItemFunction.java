/*
 * Base item-click listener for the floating menu. Its onItemClick does nothing, so the list only
 * reacts to clicks once a subclass such as the service's listener is installed. It also declares
 * private position constants that nothing in this class reads.
 */
package com.cyvivo.interaction.ui.suspend;

import android.view.View;
import android.widget.AdapterView;

public class MenuItemFunction implements AdapterView.OnItemClickListener {

    private static final int STU_LIST = 0;
    private static final int MONITORING = 1;
    private static final int STU_LISTEN = 2;  // 专心听课
    private static final int QUESTION = 3;    // 提问
    private static final int VOTE = 4;
    private static final int SHARE_PIC = 5;     // 拍照图文
    private static final int COLLECT_PCI = 6;   // 采集
    private static final int BROADCAST_SRC = 7;// 广播
    private static final int SCREEN_PAINT = 8;

    public MenuItemFunction() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
