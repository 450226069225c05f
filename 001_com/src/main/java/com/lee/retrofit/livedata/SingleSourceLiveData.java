package com.lee.retrofit.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * LiveData that mirrors exactly one source at a time: setting a new source stops forwarding the
 * previous one. Must be used on the main thread.
 */
public class SingleSourceLiveData<T> extends MediatorLiveData<T> {
    private LiveData<T> mSource;

    public void setSource(LiveData<T> source) {
        if (mSource == source) {
            return;
        }
        if (mSource != null) {
            removeSource(mSource);
        }
        mSource = source;
        if (source != null) {
            addSource(source, this::setValue);
        }
    }
}
