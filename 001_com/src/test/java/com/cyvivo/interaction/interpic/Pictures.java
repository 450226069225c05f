package com.cyvivo.interaction.interpic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyvivo.idealclass.R;

import com.cyvivo.interaction.edit.Board;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** Pictures in class: the tablet's media library for the picker, students' pictures as they reach the teacher. */
public abstract class Pictures extends Board {

    /** A student's collected picture as its tablet sends it to the PC (28), which hands it to the teacher. */
    static String shared(String user, String name, int id, String pic) {
        return "{\"code\":28,\"user\":\"" + user + "\",\"name\":\"" + name + "\",\"picture\":{\"picture_id\":" + id
                + ",\"bitmapString\":\"Thumb_" + pic + "\",\"picName\":\"" + pic + "\"},\"send_flag\":\"" + user + "\"}";
    }

    /** The tablet's media library: the photos listed. */
    public static class Media extends ContentProvider {
        static String[] photos = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String p : photos) {
                c.addRow(new Object[]{p, new File(p).getName(), "Camera"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The page of the open gallery that is in view. */
    protected static View page() {
        ViewPager pager = find(R.id.view_pager);
        for (int k = 0; k < pager.getChildCount(); k++) {
            if (pager.getChildAt(k).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(k);
            }
        }
        throw new AssertionError("no page in view");
    }

    /** A photo of this size (green) in the tablet's media library. */
    protected static File inLibrary(int width, int height) throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        photo.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF40A040);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Media.photos = new String[]{photo.getPath()};
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        return photo;
    }
}
