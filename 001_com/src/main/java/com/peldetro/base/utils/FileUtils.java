package com.peldetro.base.utils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes everything under dir (cache and download folders); with deleteDir the folder itself
     * goes too. A missing folder is left alone.
     */
    public static void deleteWebViewCache(String dir, boolean deleteDir) {
        if (dir == null) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            return;
        }
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteWebViewCache(child.getAbsolutePath(), true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteDir) {
            folder.delete();
        }
    }
}
