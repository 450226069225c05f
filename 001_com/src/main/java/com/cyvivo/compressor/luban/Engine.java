/*
 * Re-encodes one image into a file at a reduced size and quality. The constructor reads only the
 * bounds and the orientation, swaps width and height for 90 or 270 degrees, rounds both up to even
 * numbers and keeps the short to long side ratio, which compress() then uses. A pixel value of -1
 * decodes with a sample size from computeSize; any other value rotates the full image and scales
 * its short side down to that value. The encoded bytes are buffered in memory and then written to
 * the output file.
 */
package com.cyvivo.compressor.luban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class Engine {
    private InputStreamProvider inputStream; //输入流
    private int srcWidth;//源宽度
    private int srcHeight;//源高度
    private int longSide;//长边
    private int shortSide;//短边
    private float scale;
    private File outFile;
    private int mPixel; //首选尺寸
    private int temp;
    private int mQuality;
    private int angle;
    private Bitmap.CompressFormat compressFormat;

    //构造器 初始化变量
    Engine(InputStreamProvider inputStream, File outFile, int qity, int pixel, Bitmap.CompressFormat compressFormat) throws IOException {
        this.outFile = outFile;
        this.mPixel = pixel;
        this.mQuality = qity;
        this.inputStream = inputStream;
        this.compressFormat = compressFormat;

        //计算原始宽高
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled and no pixels are allocated; each read opens a
        // fresh stream from the provider.
        opt.inJustDecodeBounds = true;
        opt.inSampleSize = 1;
        BitmapFactory.decodeStream(inputStream.open(), null, opt);
        //原始宽 高
        //要注意由于图片被选择后被旋转了 可能导致宽高不正确 需要反转
        this.srcWidth = opt.outWidth;
        this.srcHeight = opt.outHeight;

        //矫正最终图片宽高度 一点神操作
        //很多时候竖屏拍摄的图片 exif里面会有旋转信息 如果不在意 最后旋转后宽高就是反转的
        //这里初始正确后边就无需处理啦~
        angle = Checker.SINGLE.getOrientation(inputStream.open());
        // E.g. 4000x3000 stored with angle 90 becomes 3000x4000, so later width and height
        // comparisons match the upright image.
        if (angle == 90 || angle == 270) {
            temp = srcWidth;
            srcWidth = srcHeight;
            srcHeight = temp;
        }
        //让宽高为偶数
        if (srcWidth % 2 == 1) {
            // E.g. 1081 becomes 1082; the no-scale branch of compress() resizes to these padded
            // values, so it may add one pixel per side.
            srcWidth++;
        }
        if (srcHeight % 2 == 1) {
            srcHeight++;
        }
        //取长短边
        longSide = Math.max(srcWidth, srcHeight);
        shortSide = Math.min(srcWidth, srcHeight);
        //短长比
        scale = ((float) shortSide / longSide);
    }

    /**
     * 根据图片尺寸/压缩比返回inSampleSize
     */
    private int computeSize() {
        // E.g. 3000x4000 gives ratio 0.75 and long side 4000, so the sample size is 2; 1000x3000
        // gives ratio about 0.333, 1280/0.333 is 3840, and ceil(3000/3840) is 1.
        int inSampleSize;
        if (scale <= 1 && scale > 0.5625) {
            if (longSide <= 1920) {
                inSampleSize = 1;
            } else if (longSide < 4990) {
                inSampleSize = 2;
            } else if (longSide > 4990 && longSide < 10240) {
                inSampleSize = 4;
            } else {
                inSampleSize = longSide / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            inSampleSize = longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            inSampleSize = (int) Math.ceil(longSide / (1280.0 / scale));
        }
        return inSampleSize;
    }

    /**
     * 按照角度旋转图片
     *
     * @param bitmap 被旋转的的图片
     * @param degree 旋转角度
     * @return 旋转后的图片
     */
    private Bitmap rotatingImage(Bitmap bitmap, int degree) {
        //按照图片的方向旋转bitmap
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    //压缩
    File compress() throws IOException {
        //这里获取到的bitmap是原始宽高
        FileInputStream fis = new FileInputStream(inputStream.getPath());
        // The full-size decode from the provider's path feeds both non-sampling branches and is
        // recycled after encoding.
        Bitmap opengl_bitmap;
        try {
            opengl_bitmap = BitmapFactory.decodeStream(fis);
        } finally {
            fis.close();
        }
        //ByteArrayOutputStream -- 字节数组输出流 -- 能将数据写入字节数组，可以自动扩容
        //压缩后存放到baos中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap;
        if (mPixel == -1) {
            //按计算出的采样率解码
            options.inSampleSize = computeSize();
            // The decoder shrinks by the computeSize factor; only JPEG sources are then rotated,
            // by their own orientation.
            bitmap = BitmapFactory.decodeStream(inputStream.open(), null, options);
            boolean jpg = Checker.SINGLE.isJPG(inputStream.open());//判断是否是JPG格式 用原图片判断的jpg
            if (jpg) {
                bitmap = rotatingImage(bitmap, Checker.SINGLE.getOrientation(inputStream.open()));
            }
        } else {
            // Rotation comes before scaling, so the already swapped width and height fit the
            // rotated bitmap; e.g. 4000x3000 with pixel 1080 gives ratio 0.75 and a 1440x1080
            // result.
            if (shortSide > mPixel) {
                bitmap = rotatingImage(opengl_bitmap, angle);//叠加角度进行旋转
                //有缩放 根据原始宽高比确定压缩后的宽高
                if (srcWidth > srcHeight) {//当输入的图片宽>高 那么输出的高 = 设定的尺寸
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (mPixel / scale), mPixel, true);
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, mPixel, (int) (mPixel / scale), true);
                }
            } else {
                //此 bitmap 是原始宽高
                //无缩放 保持原始宽高
                bitmap = Bitmap.createScaledBitmap(rotatingImage(opengl_bitmap, angle), srcWidth, srcHeight, true);
            }
        }

        /*开启降质量 将BitMap根据mQuality 写到baos字节输出流中 baos输出流中保存的是压缩后的图片字节数组
         */
        bitmap.compress(compressFormat, mQuality, baos);
        /*
         * 从内存回收位图，除非它们是共享的有很多意想不到的后果
         * 抛出一个图像已经回收的错误，因此最好虽然不是严格必要的(手动)
         * 释放位图的像素显式当我们不再需要使用位图
         */
        opengl_bitmap.recycle();
        bitmap.recycle();
        System.gc();

        //这里创建一个输出流 把BitMap写入文件
        FileOutputStream fos = new FileOutputStream(outFile);
        // FileOutputStream opened outFile for overwriting, so any earlier content of that file is
        // replaced.
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
        baos.close();


        return outFile;
    }
}
