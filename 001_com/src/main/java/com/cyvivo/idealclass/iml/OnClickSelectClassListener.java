/*
 * Single-method callback that hands the implementer one int, named which.
 */
package com.cyvivo.idealclass.iml;

public interface OnClickSelectClassListener {
    void onClick(int which);
}
