/*
 * Reads single properties of a video file at a local path, each call opening and releasing its own
 * MediaExtractor or MediaMetadataRetriever. The extractor-based readers use track 0 and return a
 * fallback when the file can't be opened. The retriever-based readers parse the metadata string as
 * an int and let any exception through after releasing.
 */
package com.cyvivo.compressor.video;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class VideoUtils {

    public static String getVideoFormat(String inPath) {
        MediaExtractor mMediaExtractor = new MediaExtractor();
        try {
            mMediaExtractor.setDataSource(inPath);
            return mMediaExtractor.getTrackFormat(0 ).getString(MediaFormat.KEY_MIME);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            mMediaExtractor.release();
        }
    }

    /**
     * Integer.parseInt throws when the key is absent, because extractMetadata then yields null, so
     * the caller gets an exception rather than zero; the height and bitrate readers work the same
     * way.
     */
    public static int getVideoWidth(String inPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inPath);
            //分辨率-宽
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } finally {
            releaseQuietly(retriever);
        }
    }

    public static int getVideoHeight(String inPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inPath);
            //分辨率-高
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } finally {
            releaseQuietly(retriever);
        }
    }

    /**
     * The bitrate is in bits per second, as the retriever reports it.
     */
    public static int getVideoBitrate(String inPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inPath);
            //码率
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } finally {
            releaseQuietly(retriever);
        }
    }

    /**
     * Exceptions from release are printed and dropped, so they can't replace the value or
     * exception leaving the callers' try blocks.
     */
    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Track 0 is assumed to be video. 25 is returned when the file cannot be opened or
     * KEY_FRAME_RATE is absent.
     */
    public static int getVideoFrameRate(String inPath) {
        MediaExtractor mMediaExtractor = new MediaExtractor();
        try {
            mMediaExtractor.setDataSource(inPath);
            //帧率
            MediaFormat format = mMediaExtractor.getTrackFormat(0 );
            return format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 25;
        } catch (IOException e) {
            e.printStackTrace();
            return 25;
        } finally {
            // Release runs in finally, after the return value has been computed, on both the
            // success path and the fallback path.
            mMediaExtractor.release();
        }
    }

}
