package com.cyvivo.interaction.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.cyvivo.interaction.global.GlobalConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the interaction part; its files live under /sdcard/cyvivo/InterAss.
 */
public class FileUtils {

    /**
     * The folder the downloaded pictures are kept in, ending with "/".
     */
    public static String getDownloadDir() {
        String dir = Environment.getExternalStorageDirectory().getPath() + GlobalConfig.Dir.ROOT + GlobalConfig.Dir.DOWNLOAD;
        mkDirs(dir);
        return dir;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean mkDirs(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * Deletes the file if there is one.
     */
    public static void delExists(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Creates the folder with a ".nomedia" file in it, so the gallery does not list its pictures.
     */
    public static void createNoMediumFile(String dir) {
        mkDirs(dir);
        File noMedia = new File(dir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bytes to the file, replacing it; its folder is created if needed.
     */
    public static boolean createFileWithByte(byte[] bytes, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Copies src into the folder dstDir under the name; returns the bytes copied, or -1 on failure.
     */
    public static long copyFile(File src, File dstDir, String name) {
        if (src == null || !src.isFile()) {
            return -1;
        }
        dstDir.mkdirs();
        InputStream in = null;
        OutputStream out = null;
        long length = 0;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(new File(dstDir, name));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                length += read;
            }
            out.flush();
            return length;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Saves the bitmap as JPEG at the quality given (0-100).
     */
    public static boolean saveToSdCard(String path, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Saves a subjective answer as a full-quality JPEG before the caller recycles the bitmap;
     * with showInGallery the media scanner is told about the file.
     */
    public static boolean saveSubjectToSdCard(Context context, String path, Bitmap bitmap, boolean showInGallery) {
        boolean ok = saveToSdCard(path, bitmap, 100);
        if (ok && showInGallery) {
            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scan.setData(Uri.fromFile(new File(path)));
            context.sendBroadcast(scan);
        }
        return ok;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
