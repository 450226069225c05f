package com.cyvivo.idealclass.plugin;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Description：视频信息
 */
public class VideoInfo {

    /**
     * 视频格式
     */
    public static String getVideoFormat(String path) {
        try {
            MediaExtractor media = new MediaExtractor();
            media.setDataSource(path);
            MediaFormat format = media.getTrackFormat(0);
            return format.getString(MediaFormat.KEY_MIME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /*
     * 视频宽度
     */
    public static int getVideoWidth(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        return Integer.parseInt(width);
    }

    public static int getVideoHeight(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        return Integer.parseInt(height);
    }

    /*
     * 视频码率
     */
    public static int getVideoBitrate(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        String bit = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        if (bit == null) {
            bit = "0";
        }
        return Integer.parseInt(bit);
    }

    /*
     * 视频帧率
     */
    public static int getVideoFrameRate(String path) {
        try {
            MediaExtractor media = new MediaExtractor();
            media.setDataSource(path);
            MediaFormat format = media.getTrackFormat(0);
            return format.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 25;
    }
}
