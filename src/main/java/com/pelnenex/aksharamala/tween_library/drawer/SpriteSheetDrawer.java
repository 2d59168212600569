/*
 * Cuts the current frame out of a sheet by its row and column and paints it at the given position.
 * The drawer then moves its frame counter on, so animation speed follows how often it is drawn.
 */
package com.pelnenex.aksharamala.tween_library.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * Draws one frame of a sprite sheet per draw call, then moves to the next frame. Frames are
 * numbered row by row, framesPerLine to a row.
 */
public class SpriteSheetDrawer extends Drawer {

    private final Bitmap mSheet;
    private final float mFrameWidth, mFrameHeight;
    private final int mFrameCount, mFramesPerLine;
    private final Paint mPaint = new Paint();
    private final Rect mSrc = new Rect();
    private final RectF mDst = new RectF();
    /**
     * When set, its entries are frame numbers on the sheet, and mPosition indexes into it.
     */
    private List<Integer> mFrameList;
    private boolean mLoop;
    /**
     * Index of the frame to draw next, either a frame number or an index into mFrameList.
     */
    private int mPosition = 0;

    public SpriteSheetDrawer(Bitmap sheet, float frameWidth, float frameHeight, int frameCount,
                             int framesPerLine) {
        mSheet = sheet;
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
        mFrameCount = frameCount;
        mFramesPerLine = framesPerLine;
    }

    /**
     * true starts again from the first frame after the last, false stays on the last.
     */
    public SpriteSheetDrawer spriteLoop(boolean loop) {
        mLoop = loop;
        return this;
    }

    /**
     * Plays these frame numbers in this order instead of 0 to frameCount - 1.
     */
    public SpriteSheetDrawer customFrameList(List<Integer> frameList) {
        mFrameList = frameList;
        // Resetting keeps the position inside the new list even if it is shorter than the old one.
        mPosition = 0;
        return this;
    }

    @Override
    public void draw(Canvas canvas, float x, float y, float alpha) {
        int length = mFrameList != null ? mFrameList.size() : mFrameCount;
        int frame = mFrameList != null ? mFrameList.get(mPosition) : mPosition;
        // With framesPerLine 4 and frames 100x80, frame 6 sits at column 2, row 1, so its source
        // starts at 200, 80.
        int left = (int) ((frame % mFramesPerLine) * mFrameWidth);
        int top = (int) ((frame / mFramesPerLine) * mFrameHeight);
        mSrc.set(left, top, (int) (left + mFrameWidth), (int) (top + mFrameHeight));
        // The frame is painted at its own size, without scaling.
        mDst.set(x, y, x + mFrameWidth, y + mFrameHeight);
        mPaint.setAlpha((int) (alpha * 255));
        canvas.drawBitmap(mSheet, mSrc, mDst, mPaint);

        // Non-looping playback stays on the last frame, so it repeats on every later draw.
        if (mPosition < length - 1) {
            mPosition++;
        } else if (mLoop) {
            mPosition = 0;
        }
    }
}
