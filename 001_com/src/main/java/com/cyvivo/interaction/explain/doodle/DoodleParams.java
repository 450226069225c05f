package com.cyvivo.interaction.explain.doodle;

/**
 * Settings the dialogs hand to their doodle.
 */
public class DoodleParams {
    public boolean mIsFullScreen;
    // picture shown under the doodle, and the folder its saved copies go to
    public String mImagePath;
    public String mSavePath;
    // pen size in units of IDoodle.getUnitSize(); when 0 or less, mPaintPixelSize is used
    public float mPaintUnitSize;
    public float mPaintPixelSize;
    // loupe magnification while writing; 0 shows no loupe
    public float mZoomerScale;
    // whether a stroke may start outside the picture
    public boolean mIsDrawableOutside;
    // range of pinch zoom
    public float mMinScale = 0.5f;
    public float mMaxScale = 5f;
}
