package com.privivik.view.resource;

import android.content.res.Resources;

import com.peldetro.base.app.BaseApplication;

/**
 * Static access to the application's resources, for code that has no Context at hand.
 */
public class Resource {
    public static Resources getResources() {
        return BaseApplication.getContext().getResources();
    }

    public static int getDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }
}
