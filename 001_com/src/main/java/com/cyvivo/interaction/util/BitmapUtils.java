/*
 * Converts bitmaps to and from Base64, decodes image files at a reduced size by reading their
 * bounds first and choosing a sample size, and reads the EXIF rotation. It also shrinks photos,
 * either writing them back over the source file or uploading them. The send methods run on new
 * threads, compress with Luban into a fixed folder on external storage, and pass the result to
 * HttpUtils.fileUpload. If compression keeps failing, they retry up to five times and then upload
 * the original file.
 */
package com.cyvivo.interaction.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyvivo.compressor.luban.CompressionPredicate;
import com.cyvivo.compressor.luban.Luban;
import com.cyvivo.compressor.luban.OnCompressListener;
import com.cyvivo.compressor.luban.OnRenameListener;
import com.cyvivo.interaction.global.GlobalConfig;
import com.quavolin.logreport.save.imp.LogWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 图片转码工具类
 */
public class BitmapUtils {

    /**
     * Encodes as JPEG at quality 50, then as Base64 with line breaks (Base64.DEFAULT); a null
     * bitmap returns null. Closing a ByteArrayOutputStream has no effect, so toByteArray still
     * works after close, and the second close in the finally block is harmless.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

        /**
         * Same as bitmapToBase64, except that the bitmap is encoded as WEBP at quality 50.
         */
        public static String webpToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.WEBP, 50, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Maps null to an empty string so that Base64.decode never receives null; malformed Base64
     * makes decode throw IllegalArgumentException, and bytes that are not an image give a null
     * bitmap.
     */
    public static Bitmap base64ToBitmap(String base64) {
        base64 = base64 == null ? "" : base64;
        byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and
     * outHeight, and the second decodes with the computed sample size. extractThumbnail then
     * centre-crops the result to exactly reqWidth by reqHeight and recycles the intermediate
     * bitmap.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        if (bm == null) {
            return null;
        }
        bm = ThumbnailUtils.extractThumbnail(bm, reqWidth, reqHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bm;
    }

    /******************* 对大图片处理 start**************/

    public static Bitmap getNormDirecPic(String PicPath, int reqWidth, int reqHeight) {
        // Uses the same two-pass decode as getSmallBitmap but does not crop, so the result keeps
        // its aspect ratio and is only roughly the requested size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(PicPath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(PicPath, options);
        if (bm == null) return null;
        return bm;
    }

    /**
     * Takes the larger of the rounded height and width ratios, so that both sides come out near or
     * below the request. Example: a 4000x3000 image against 1280x720 gives a height ratio of
     * round(3000/720) = 4 and a width ratio of round(4000/1280) = 3, so the sample size is 4.
     * Rounding means a ratio of 1.4 gives 1, so the result can stay larger than requested; an
     * image that already fits gives 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;

        }
        return inSampleSize;
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270; any other value, mirrored ones included, and
     * any read failure give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            //通过此属性可以拿到图片被旋转的角度
            int orientation =exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);

            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree=90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree=180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree=270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /******************* 对大图片处理 end **************/

    /*** 根据本地图片路径获取缩略图 ***/
    public static Bitmap getImageThumbnail(String url, int width, int height) {
        // Uses integer division and the smaller of the two ratios, so it samples less than
        // calculateInSampleSize would. Example: a 3000 wide by 4000 high source for 300x300 gives
        // ratios of 13 and 10, so the sample size is 10; a ratio of 0 for a small image falls back
        // to 1. A zero width or height throws ArithmeticException.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        options.inJustDecodeBounds = false;
        int edgesRatio = options.outHeight / height;
        int centerRatio = options.outWidth / width;
        int ratio = centerRatio >= edgesRatio ? edgesRatio : centerRatio;
        options.inSampleSize = ratio > 0 ? ratio : 1;
        Bitmap bitmap = BitmapFactory.decodeFile(url, options);
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }


    /**
     * Overwrites the file in place on a background thread: it scales the image down to fit
     * 1280x720 when it is larger, re-encodes it as JPEG at quality 55, and copies the original
     * EXIF orientation into the new file, because Bitmap.compress writes no EXIF data. The caller
     * gets no result and cannot tell when the write has finished.
     */
    public static void compressedWriteBitmap(final String fileName){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fileName == null || fileName.equals(""))return;
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileName, options);
                options.inJustDecodeBounds = false;
                // Height is checked against 720 and width against 1280, so a portrait 720x1280
                // image counts as too large: its height ratio round(1280/720) = 2 gives a sample
                // size of 2 and a 360x640 result.
                if(options.outHeight > 720 || options.outWidth > 1280){
                    options.inSampleSize = calculateInSampleSize(options, 1280,720);
                }else {
                    options.inSampleSize = 1;
                }
                Bitmap bm = BitmapFactory.decodeFile(fileName, options);
                if (bm == null) return;
                // The orientation is read before the file is overwritten, which would otherwise
                // lose it.
                String orientation = null;
                try {
                    orientation = new ExifInterface(fileName).getAttribute(ExifInterface.TAG_ORIENTATION);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 55, baos);
                byte[] bytes = baos.toByteArray();
                FileUtils.createFileWithByte(bytes,fileName);
                if (orientation != null) {
                    try {
                        ExifInterface exif = new ExifInterface(fileName);
                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                        exif.saveAttributes();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Recycling frees the pixel memory straight away instead of waiting for garbage
                // collection.
                if (bm != null && !bm.isRecycled()){
                    bm.recycle();
                }
                System.gc();

            }
        }).start();
    }
    /**
     * Public entry point, which starts the retry count at 0.
     */
    public static void compressedSendBitmap(final int code, final String fileName, final Context context){
        compressedSendBitmap(code, fileName, context, 0);
    }

    /**
     * Every attempt, retries included, starts a new thread. An empty path, or a file that is
     * missing or empty (File.length returns 0 for both), ends the attempt silently with no upload.
     */
    private static void compressedSendBitmap(final int code, final String fileName, final Context context, final int tryCount){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(fileName == null || fileName.equals(""))return;

                            File file = new File(fileName);
                            if(file.length() == 0){
                                return;
                            }

                            String path = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/ComPress/";
                            FileUtils.createNoMediumFile(path);
                            // The output keeps the source's last path segment as its name; for
                            // example, /sdcard/DCIM/a.jpg gives a.jpg, so two sources with the
                            // same name write to the same path in ComPress.
                            final int length = fileName.split("/").length;
                            final String name = fileName.split("/")[length - 1];
                            Luban.with(context)
                                    .load(fileName)                                     //传人要压缩的图片
                                    .ignoreBy(0)                                  //忽略不压缩图片的大小
                                    .setPixel(1080)                                   //设置最小的像素
                                    .setQuality(60)
                                    .setTargetDir(path)                        //设置压缩后文件存储位置
                                    .setCompressFormat(GlobalConfig.COMPRESSFORMAT)       //设置压缩格式
                                    .setRenameListener(new OnRenameListener() {
                                        @Override
                                        public String rename(String filePath) {
                                            return name;
                                        }
                                    })
                                    .filter(new CompressionPredicate() {
                                        // Returns false for empty paths and for names ending in
                                        // .gif, in any letter case.
                                        @Override
                                        public boolean apply(String path) {
                                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                        }
                                    })
                                    .setCompressListener(new OnCompressListener() { //设置回调
                                        @Override
                                        public void onStart(){
                                            Log.d("imgcompress", "图片开始压缩");
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            Log.d("imgcompress", "图片压缩成功" + file.getAbsolutePath());
                                            // Uploads the compressed copy, not the source file.
                                            HttpUtils.fileUpload(code, file.getAbsolutePath(), context);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // 当压缩过程出现问题时触发
                                            if(tryCount < 5){
                                                // tryCount values 0 to 4 each start another full
                                                // attempt, so there are at most six compressions
                                                // before the uncompressed file at fileName is
                                                // uploaded.
                                                LogWriter.d("imgcompress", "图片压缩失败,重试次数=" + tryCount + "次;错误信息=" + e.toString());
                                                compressedSendBitmap(code, fileName, context, tryCount + 1);
                                            }else{
                                                LogWriter.d("imgcompress", "重试了5次压缩仍然失败,没救了,上传原图吧");
                                                HttpUtils.fileUpload(code, fileName, context);
                                            }
                                        }

                                    }).launch();

                        }
                    }).start();
    }

    /**
     * Follows the same flow as compressedSendBitmap, but also passes the group-send flag and the
     * group list to the upload, on both the success path and the fallback path.
     */
    public static void questionCompressedSendBitmap(final int code, final String fileName, final Context context, final String isGroupSend, final List<String> sendGroupList){
        questionCompressedSendBitmap(code, fileName, context, isGroupSend, sendGroupList, 0);
    }

    private static void questionCompressedSendBitmap(final int code, final String fileName, final Context context, final String isGroupSend, final List<String> sendGroupList, final int tryCount){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(fileName == null || fileName.equals(""))return;

                    File file = new File(fileName);
                    if(file.length() == 0){
                        return;
                    }

                    String path = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/ComPress/";
                    FileUtils.createNoMediumFile(path);
                    final int length = fileName.split("/").length;
                    final String name = fileName.split("/")[length - 1];
                    Luban.with(context)
                            .load(fileName)                                     //传人要压缩的图片
                            .ignoreBy(0)                                  //忽略不压缩图片的大小
                            .setPixel(1080)                                   //设置最小的像素
                            .setQuality(60)
                            .setTargetDir(path)                        //设置压缩后文件存储位置
                            .setCompressFormat(GlobalConfig.COMPRESSFORMAT)       //设置压缩格式
                            .setRenameListener(new OnRenameListener() {
                                @Override
                                public String rename(String filePath) {
                                    return name;
                                }
                            })
                            .filter(new CompressionPredicate() {
                                @Override
                                public boolean apply(String path) {
                                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                }
                            })
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart(){
                                    Log.d("imgcompress", "图片开始压缩");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    Log.d("imgcompress", "图片压缩成功" + file.getAbsolutePath());
                                    HttpUtils.fileUpload(code, file.getAbsolutePath(), context, isGroupSend, sendGroupList);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // 当压缩过程出现问题时触发
                                    if(tryCount < 5){
                                        LogWriter.d("imgcompress", "图片压缩失败,重试次数=" + tryCount + "次;错误信息=" + e.toString());
                                        // The retry passes the group arguments along unchanged, so
                                        // the final upload of the original still reaches the same
                                        // groups.
                                        questionCompressedSendBitmap(code, fileName, context, isGroupSend, sendGroupList, tryCount + 1);
                                    }else{
                                        LogWriter.d("imgcompress", "重试了5次压缩仍然失败,没救了,上传原图吧");
                                        HttpUtils.fileUpload(code, fileName, context, isGroupSend, sendGroupList);
                                    }
                                }

                            }).launch();

                }
            }).start();
    }
}
