/*
 * Computes a file's MD5 digest as uppercase hex and checks it against a checksum given as text.
 * md5sum streams the file through MessageDigest, and toHexString turns the 16 digest bytes into 32
 * characters. isMd5eEquals then looks for those characters inside the uppercased expected value.
 */
package com.peldetro.base.update.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Utils {

    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static boolean isMd5eEquals(String serverMd5,String filePath){
        File file =  new File(filePath);
        if (!file.exists()){
            return false;
        }
        // A missing file always fails; a null value or "$" accepts any existing file without
        // hashing it.
        if (serverMd5 == null || serverMd5.equals("$")){
            return true;
        }
        serverMd5 = serverMd5.toUpperCase();
        String md5sum = md5sum(filePath);
        Log.d("MD5","server md5:"+serverMd5);
        Log.d("MD5","md5sum :"+md5sum);
        // Uses contains rather than equals, so extra text around the digest in the expected value
        // still matches; a read error makes md5sum return null and the check fail.
        return md5sum != null && serverMd5.contains(md5sum);
    }

    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Each byte gives two characters, high nibble first: 0x3A gives "3A".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static String md5sum(String filename) {
        InputStream fis = null;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest md5;
        try {
            fis = new FileInputStream(filename);
            md5 = MessageDigest.getInstance("MD5");
            // Reads in 1024-byte chunks, so file size does not bound memory use.
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            fis.close();
            return toHexString(md5.digest());

        } catch (Exception e) {
            System.out.println("error");
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
