/*
 * A pooled particle. activate resets its position, speed, alpha and age and runs each initializer.
 * onUpdate advances it and applies the modifiers, and onDraw paints the shared bitmap centred on
 * its position. ParticleSystem owns the pool and calls these methods in that order.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;
import java.util.Random;

/**
 * One image of a particle system, moving in a straight line until its time to live runs out.
 * Speeds are in pixels per millisecond.
 */
public class Particle {

    public float mX;
    public float mY;
    public float mSpeedX;
    public float mSpeedY;
    public int mAlpha;
    public long mTimeToLive;
    public long mTotalMillis;

    void activate(float x, float y, long timeToLive, Random random, List<ParticleInitializer> initializers) {
        mX = x;
        mY = y;
        // Speed and alpha are reset because particles come back from the pool. The initializers
        // run afterwards, so they can overwrite these values.
        mSpeedX = 0;
        mSpeedY = 0;
        mAlpha = 255;
        mTimeToLive = timeToLive;
        mTotalMillis = 0;
        for (ParticleInitializer initializer : initializers) {
            initializer.initParticle(this, random);
        }
    }

    /**
     * Moves the particle on; the modifiers get the time since it started. Returns false once its
     * time is over.
     */
    boolean onUpdate(long elapsedMillis, List<ParticleModifier> modifiers) {
        mTotalMillis += elapsedMillis;
        // The check is strictly greater, so a particle is still updated at exactly its time to
        // live. For example, with 600 ms and 16 ms frames, it expires on the update that brings
        // the total to 608.
        if (mTotalMillis > mTimeToLive) {
            return false;
        }
        mX += mSpeedX * elapsedMillis;
        mY += mSpeedY * elapsedMillis;
        for (ParticleModifier modifier : modifiers) {
            // Modifiers get the total age rather than the frame time, which the fade in
            // AlphaModifier relies on.
            modifier.apply(this, mTotalMillis);
        }
        return true;
    }

    void onDraw(Canvas canvas, Bitmap bitmap, Paint paint) {
        paint.setAlpha(mAlpha);
        // Offsets by half the bitmap size so the image is centred on (mX, mY).
        canvas.drawBitmap(bitmap, mX - bitmap.getWidth() / 2f, mY - bitmap.getHeight() / 2f, paint);
    }
}
