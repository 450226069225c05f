/*
 * Callbacks PaintPicSocket uses for connect success, errors, picture frames and other frames.
 */
package com.cyvivo.interaction.explain;

public interface OnDataReceiver {
    void OnSuccess();
    void OnError();
    void OnReceiveBitmap(byte[] b);
    void OnReceiveReconnect(byte [] data);
}
