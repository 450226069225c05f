/*
 * Callback that receives the content string of each fetched interactive message.
 */
package com.cyvivo.icometer.iml;

public interface InteractiveListener {
    void onInteractiveMsg(String msg);
}
