/*
 * Pairs two booleans, isCommEdit and isConnMonitor, which the only constructor sets together. The
 * setters drop the "is" prefix (setCommEdit, setConnMonitor), while the getters keep it.
 */
package com.cyvivo.interaction.model;

public class ResponseCommEditMonitor {
    private boolean isCommEdit;
    private boolean isConnMonitor;

    public ResponseCommEditMonitor(boolean isCommEdit, boolean isConnMonitor) {
        this.isCommEdit = isCommEdit;
        this.isConnMonitor = isConnMonitor;
    }

    public boolean isCommEdit() {
        return isCommEdit;
    }

    public void setCommEdit(boolean commEdit) {
        isCommEdit = commEdit;
    }

    public boolean isConnMonitor() {
        return isConnMonitor;
    }

    public void setConnMonitor(boolean connMonitor) {
        isConnMonitor = connMonitor;
    }
}
