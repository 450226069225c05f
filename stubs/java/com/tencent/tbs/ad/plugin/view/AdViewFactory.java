// Stand-in for the ad service helper of the X5 ad plug-in (com.tencent.tbs.ad.plugin, missing from 002_plugin;
// the ad services are not rebuilt): plain stand-in. There are no ads to show, so no view is made.
package com.tencent.tbs.ad.plugin.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdViewFactory {

    public View createView(Context context, String adKey, ViewGroup parent) {
        return null;
    }
}
