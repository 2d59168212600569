/*
 * Plain holder pairing a letter id string with a bitmap and a correct flag. Its setters do no
 * checks, so a null id or bitmap is stored as given.
 */
package com.pelnenex.aksharamala.model;

import android.graphics.Bitmap;

/**
 * One cloud of the letter touch game: the letter id it carries and its drawn bitmap.
 */
public class LetterGame {
    /**
     * A string id as named in the data, not an Android resource int.
     */
    private String mResId;
    private Bitmap mBitmap;
    private boolean mCorrect;

    public String getResId() {
        return mResId;
    }

    public void setResId(String resId) {
        mResId = resId;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setCorrect(boolean correct) {
        mCorrect = correct;
    }
}
