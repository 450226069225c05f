package com.cyvivo.filepicker;

import android.app.Activity;
import android.content.Intent;

import com.cyvivo.filepicker.activity.ImagePickActivity;

/**
 * 文件选择器入口。图片选择结果以 RESULT_OK 返回，
 * Intent 中 RESULT_PICK_IMAGE 为 ArrayList&lt;ImageFile&gt;。
 */
public class FilePickerApi {

    public static final String RESULT_PICK_IMAGE = "ResultPickImage";

    /**
     * 关闭正在显示的图片选择界面（没有则什么也不做）
     */
    public static void finishPickImage() {
        ImagePickActivity.finishRunning();
    }

    public static class ImageBuilder {
        private final Activity mActivity;
        private final Intent mIntent;

        public ImageBuilder(Activity activity) {
            mActivity = activity;
            mIntent = new Intent(activity, ImagePickActivity.class);
        }

        /**
         * 最多可选的图片数量
         */
        public ImageBuilder setMaxSelectNum(int maxSelectNum) {
            mIntent.putExtra(ImagePickActivity.MAX_SELECT_NUM, maxSelectNum);
            return this;
        }

        /**
         * 选择模式：1 多选，其他值为单选（点击即返回）
         */
        public ImageBuilder setMode(int mode) {
            mIntent.putExtra(ImagePickActivity.MODE, mode);
            return this;
        }

        /**
         * 点击图片时是否打开大图预览
         */
        public ImageBuilder setEnablePreview(boolean enablePreview) {
            mIntent.putExtra(ImagePickActivity.ENABLE_PREVIEW, enablePreview);
            return this;
        }

        /**
         * 是否裁剪；选择器不提供裁剪，只接受 false
         */
        public ImageBuilder setEnableCrop(boolean enableCrop) {
            if (enableCrop) {
                throw new UnsupportedOperationException("图片选择器不支持裁剪");
            }
            return this;
        }

        /**
         * 是否显示选择框
         */
        public ImageBuilder setCtrl(boolean ctrl) {
            mIntent.putExtra(ImagePickActivity.SHOW_CHECKBOX, ctrl);
            return this;
        }

        /**
         * 是否在完成按钮上显示已选数量
         */
        public ImageBuilder setShow(boolean show) {
            mIntent.putExtra(ImagePickActivity.SHOW_COUNT, show);
            return this;
        }

        /**
         * (测试) 载入后自动选择最新的图片并返回
         */
        public ImageBuilder setAuto(boolean auto) {
            mIntent.putExtra(ImagePickActivity.AUTO_SELECT, auto);
            return this;
        }

        public void start(int requestCode) {
            mActivity.startActivityForResult(mIntent, requestCode);
        }
    }
}
