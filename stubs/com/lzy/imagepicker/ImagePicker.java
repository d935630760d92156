/*
 * Stand-in for the image picker library (com.lzy.imagepicker), which no package registry reached
 * here serves. It holds only the settings that FileBrowser sets and that ImageGridActivity reads.
 */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.GlideImageLoader;

public class ImagePicker {
    private static ImagePicker sInstance;

    private GlideImageLoader mImageLoader;
    /**
     * Stored but never read here, so the grid shows no camera tile, unlike the library, whose grid
     * shows one first when showCamera is on.
     */
    private boolean mShowCamera;
    private boolean mCrop;
    private boolean mSaveRectangle;
    private int mSelectLimit = 9;
    private int mFocusWidth;
    private int mFocusHeight;
    private int mOutPutX;
    private int mOutPutY;

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePicker();
        }
        return sInstance;
    }

    public GlideImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void setImageLoader(GlideImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        mShowCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        mCrop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        mSaveRectangle = saveRectangle;
    }

    public int getSelectLimit() {
        return mSelectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        mSelectLimit = selectLimit;
    }

    public void setFocusWidth(int focusWidth) {
        mFocusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        mFocusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        mOutPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        mOutPutY = outPutY;
    }
}
