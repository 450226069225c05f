/*
 * Single-method callback interface, no arguments, used for close notifications.
 */
package com.cyvivo.interaction.interf;

public interface OnClosedCurrentDialogListener {
    void onClosed();
}
