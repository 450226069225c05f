// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, not served by any registry): the settings of the
// next recording (mono, from the microphone).
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;

public class RecordConfig {
    private RecordFormat mFormat = RecordFormat.MP3;
    private int mSampleRate = 16000;
    private int mEncodingConfig = AudioFormat.ENCODING_PCM_16BIT;

    public RecordFormat getFormat() {
        return mFormat;
    }

    public RecordConfig setFormat(RecordFormat format) {
        mFormat = format;
        return this;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
        return this;
    }

    /**
     * @return AudioFormat.ENCODING_PCM_16BIT or ENCODING_PCM_8BIT.
     */
    public int getEncodingConfig() {
        return mEncodingConfig;
    }

    public RecordConfig setEncodingConfig(int encodingConfig) {
        mEncodingConfig = encodingConfig;
        return this;
    }

    public int getBitsPerSample() {
        return mEncodingConfig == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }

    public enum RecordFormat {
        MP3
    }
}
