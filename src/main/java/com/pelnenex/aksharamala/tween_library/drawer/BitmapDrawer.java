/*
 * Paints one bitmap at the given position and alpha. It records the drawn bounds so touch handling
 * can test hits against the last frame, and it carries a letter id for that caller.
 */
package com.pelnenex.aksharamala.tween_library.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws one bitmap and remembers where it was last drawn for touch tests.
 */
public class BitmapDrawer extends Drawer {

    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint();
    /**
     * Empty until the first draw, so isCollition returns false before the bitmap has been shown.
     */
    private final RectF mLastRect = new RectF();
    private String mLetterID;

    public BitmapDrawer(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setLetterID(String letterID) {
        mLetterID = letterID;
    }

    public String getLetterID() {
        return mLetterID;
    }

    /**
     * True when the point lies inside the bitmap where it was last drawn.
     */
    public boolean isCollition(float x, float y) {
        return mLastRect.contains(x, y);
    }

    @Override
    public void draw(Canvas canvas, float x, float y, float alpha) {
        // Turns alpha from 0..1 into 0..255; 0.5 becomes 127.
        mPaint.setAlpha((int) (alpha * 255));
        canvas.drawBitmap(mBitmap, x, y, mPaint);
        // Canvas coordinates at the bitmap's natural size, so a later test matches what was
        // painted, even while the object moves.
        mLastRect.set(x, y, x + mBitmap.getWidth(), y + mBitmap.getHeight());
    }
}
