/*
 * Callback with a single onSuccess that delivers one int and has no error path.
 */
package com.peldetro.base.suzhou;

public interface HeartListener {
    void onSuccess(int heartResult);
}
