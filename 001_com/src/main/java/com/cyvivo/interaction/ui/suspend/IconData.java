/*
 * Holds one menu entry: a drawable id, a title and a selected flag that adapters read to pick
 * other icons or text.
 */
package com.cyvivo.interaction.ui.suspend;

public class IconData {

    private int mDrawId;
    private String mTitle;
    /**
     * Starts false; MenuAdapter changes it through syscStatus and its status setters.
     */
    private boolean isSelecte = false;

    public IconData(int drawId, String title) {
        this.mDrawId = drawId;
        this.mTitle = title;
    }

    public boolean isSelecte() {
        return isSelecte;
    }

    public void setSelecte(boolean selecte) {
        this.isSelecte = selecte;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getDrawId() {
        return mDrawId;
    }
}
