/*
 * Reads basic properties of a video file at a path for the compressor: track MIME type, width,
 * height, bitrate and frame rate. Each method opens its own MediaExtractor or
 * MediaMetadataRetriever and releases it in a finally block. Absent values map to a fallback
 * instead of an exception: an empty string, 0, or 25 frames per second.
 */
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
        MediaExtractor media = new MediaExtractor();
        try {
            media.setDataSource(path);
            // Only track 0 is read, which may be audio rather than video; an IOException yields
            // the empty string below.
            MediaFormat format = media.getTrackFormat(0);
            return format.getString(MediaFormat.KEY_MIME);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            media.release();
        }
        return "";
    }

    /*
     * 视频宽度
     */
    public static int getVideoWidth(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // Absent metadata gives 0, which the compressor treats as a damaged file; exceptions
            // from setDataSource or parseInt are not caught and propagate after release.
            return width == null ? 0 : Integer.parseInt(width);
        } finally {
            releaseQuietly(media);
        }
    }

    /**
     * Swallows any exception from release so cleanup in a finally block cannot replace the
     * method's return value or its original exception.
     */
    private static void releaseQuietly(MediaMetadataRetriever media) {
        try {
            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getVideoHeight(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return height == null ? 0 : Integer.parseInt(height);
        } finally {
            releaseQuietly(media);
        }
    }

    /*
     * 视频码率
     */
    public static int getVideoBitrate(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            String bit = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (bit == null) {
                bit = "0";
            }
            return Integer.parseInt(bit);
        } finally {
            releaseQuietly(media);
        }
    }

    /*
     * 视频帧率
     */
    public static int getVideoFrameRate(String path) {
        MediaExtractor media = new MediaExtractor();
        try {
            media.setDataSource(path);
            MediaFormat format = media.getTrackFormat(0);
            // When track 0 lacks a frame-rate key, as an audio track would, or the file cannot be
            // opened, the method falls back to 25.
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                return format.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            media.release();
        }
        return 25;
    }
}
