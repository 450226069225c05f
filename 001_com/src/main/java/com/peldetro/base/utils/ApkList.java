package com.peldetro.base.utils;

import com.peldetro.base.update.mod.VersionApp;

import java.util.List;

/**
 * App list of the recommendation endpoint (peldetro_yy/xx/dzsb/getRecommendationV2): used for the
 * update check and to find the decoder configuration entry.
 */
public class ApkList {
    public List<VersionApp> apk_list;

    public List<VersionApp> getApk_list() {
        return apk_list;
    }
}
