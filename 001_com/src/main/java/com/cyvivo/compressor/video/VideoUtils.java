package com.cyvivo.compressor.video;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class VideoUtils {

    /**
     * Reads track 0, which may be audio rather than video. Returns an empty string if the file
     * cannot be opened.
     */
    public static String getVideoFormat(String inPath) {
        try {
            MediaExtractor mMediaExtractor = new MediaExtractor();
            mMediaExtractor.setDataSource(inPath);
            return mMediaExtractor.getTrackFormat(0 ).getString(MediaFormat.KEY_MIME);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException when the key is absent and extractMetadata
     * returns null. The same applies to height and bitrate.
     */
    public static int getVideoWidth(String inPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inPath);
        //分辨率-宽
        return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
    }

    public static int getVideoHeight(String inPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inPath);
        //分辨率-高
        return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    }

    public static int getVideoBitrate(String inPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inPath);
        //码率
        return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
    }

    /**
     * Track 0 is assumed to be video. getInteger throws when KEY_FRAME_RATE is absent; 25 is
     * returned only when the file cannot be opened.
     */
    public static int getVideoFrameRate(String inPath) {
        try {
            MediaExtractor mMediaExtractor = new MediaExtractor();
            mMediaExtractor.setDataSource(inPath);
            //帧率
            return mMediaExtractor.getTrackFormat(0 ).getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (IOException e) {
            e.printStackTrace();
            return 25;
        }
    }

}
