/*
 * Plain data holder pairing a position with a resource id and a bitmap. The fields default to 0, 0
 * and null until set, and the setters neither validate nor copy.
 */
package com.pelnenex.aksharamala.common;

import android.graphics.Bitmap;

public class PictureSlice{

    private int mPosition;
    private int mResId;
    private Bitmap mBitmapImg;

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public int getResId() {
        return mResId;
    }

    public void setResId(int resId) {
        this.mResId = resId;
    }

    public Bitmap getBitmapImg() {
        return mBitmapImg;
    }

    public void setBitmapImg(Bitmap bitmapImg) {
        this.mBitmapImg = bitmapImg;
    }
}
