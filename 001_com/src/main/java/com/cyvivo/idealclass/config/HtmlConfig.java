/*
 * Fixed storage paths for HTML5 content: a root folder on external storage, with download and temp
 * subfolders.
 */
package com.cyvivo.idealclass.config;

import android.os.Environment;

public class HtmlConfig {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/edusoa/Html5";
    public static final String DOWNLOAD_DIR = ROOT_DIR + "/download/";
    public static final String TEMP_DIR = ROOT_DIR + "/temp/";

}
