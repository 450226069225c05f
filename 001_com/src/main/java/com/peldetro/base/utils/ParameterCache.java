/*
 * Holds two ActivityOptions values in one process-wide instance, created when the class loads, so
 * one caller can store options and a later caller can fetch them. Both values stay null until
 * their setter runs, and each setter overwrites the old value without locking.
 */
package com.peldetro.base.utils;

import android.app.ActivityOptions;

public class ParameterCache {

    private static ParameterCache sInstance = new ParameterCache();
    private ActivityOptions mHtmlOptions;
    private ActivityOptions mControlOptions;

    public static ParameterCache getInstance() {
        return sInstance;
    }

    public ActivityOptions getHtmlOptions() {
        return mHtmlOptions;
    }

    public void setHtmlOptions(ActivityOptions htmlOptions) {
        mHtmlOptions = htmlOptions;
    }

    public ActivityOptions getControlOptions() {
        return mControlOptions;
    }

    public void setControlOptions(ActivityOptions controlOptions) {
        mControlOptions = controlOptions;
    }
}
