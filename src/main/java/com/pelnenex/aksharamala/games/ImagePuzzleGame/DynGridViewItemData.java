/*
 * An immutable value for one puzzle tile, read by the adapter on each bind. Its pixel size and
 * padding set the cell's layout, its URI sets the picture, and its id becomes both the cell's view
 * id and the adapter's item id. The label is held here for other readers and is not used by the
 * adapter.
 */
package com.pelnenex.aksharamala.games.ImagePuzzleGame;

import android.net.Uri;

/**
 * One grid tile: its label, size and padding in pixels, picture and id.
 */
public class DynGridViewItemData {

    private final String mLabel;
    private final int mWidth, mHeight, mPadding;
    private final Uri mImage;
    private final int mId;

    public DynGridViewItemData(String label, int width, int height, int padding, Uri image, int id) {
        mLabel = label;
        mWidth = width;
        mHeight = height;
        mPadding = padding;
        mImage = image;
        mId = id;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getPadding() {
        return mPadding;
    }

    public Uri getImage() {
        return mImage;
    }

    public int getId() {
        return mId;
    }
}
