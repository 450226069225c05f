/*
 * Two callbacks: one given a url string when preparing, one on finishing.
 */
package com.cyvivo.interaction.explain;

public interface ReconnectPrepare {
    void onReconnectPrepare(String url);
    void onReconnectFinish();
}
