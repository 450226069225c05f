// Stand-in for a type of the X5 browser core (com.tencent.tbs.common, shipped inside the downloaded core, not
// in any SDK artifact; the core is the plug-in's host and is not rebuilt): plain stand-in. The core's download
// task that an event is about.
package com.tencent.tbs.common.jsapi;

public interface IDownloadParam {

    int getTaskId();

    /**
     * The URL the task downloads now, after redirects.
     */
    String getTaskUrl();

    /**
     * The URL the task was started with.
     */
    String getUrl();
}
