// Stand-in for a type of the X5 browser core (com.tencent.tbs.common, shipped inside the downloaded core, not
// in any SDK artifact; the core is the plug-in's host and is not rebuilt): plain stand-in. The page that made a
// JS API call, through which the answer goes back.
package com.tencent.tbs.common.jsapi;

import android.content.Context;

public interface JsapiCallback {

    Context getContext();

    /**
     * The URL of the calling page.
     */
    String getUrl();

    /**
     * The id the page gave to the call, for its asynchronous answer.
     */
    String getCallbackId();

    /**
     * The core's helper that runs script in the calling page.
     */
    Object getJsHelper();
}
