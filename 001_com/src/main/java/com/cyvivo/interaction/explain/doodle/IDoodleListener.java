package com.cyvivo.interaction.explain.doodle;

import android.graphics.Bitmap;

import com.cyvivo.interaction.explain.doodle.core.IDoodle;

public interface IDoodleListener {

    /**
     * The annotated picture was rendered into bitmap for slot position of GlobalConfig.sDrawingUrl.
     * Running onDone frees the bitmap.
     */
    void onSaved(IDoodle doodle, Bitmap bitmap, Runnable onDone, int position);

    /**
     * The doodle has its size and can take pens and sizes.
     */
    void onReady(IDoodle doodle);

    void onError(int what, String msg);
}
