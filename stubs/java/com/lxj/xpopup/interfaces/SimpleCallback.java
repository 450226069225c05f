// Stand-in for XPopup's SimpleCallback: popup life-cycle hooks; only the back key hook is used.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {

    /**
     * Called when back is pressed while the popup shows. Returning true consumes the key and keeps the popup
     * open; false lets the popup close.
     */
    public boolean onBackPressed(BasePopupView popupView) {
        return false;
    }
}
