// Stand-in for the OkGo 3.x library (com.lzy.okgo, not served by any registry): how far an upload or a
// download has got.
package com.lzy.okgo.model;

public class Progress {
    /**
     * Share of the bytes transferred, 0 to 1.
     */
    public float fraction;

    public Progress(long currentSize, long totalSize) {
        fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}
