/*
 * One rising balloon in the balloon game, drawn from a bitmap and owning a particle burst for when
 * it pops. init places it below the bottom edge. onUpdate moves it up by speed times elapsed time
 * and reports a miss once it has fully left the top. onTouch tests the tap against a circle inside
 * the balloon's box and reports a hit. Both endings remove the balloon from the engine and hand it
 * to GameController.returnToPool, so init must run again before it is reused.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.baloon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.pelnenex.aksharamala.games.aksharaballoongame.particles.AlphaModifier;
import com.pelnenex.aksharamala.games.aksharaballoongame.particles.ParticleSystem;
import com.pelnenex.aksharamala.games.aksharaballoongame.particles.SpeedInitializer;
import com.pelnenex.aksharamala.games.aksharaballoongame.sound.GameEvent;
import com.pelnenex.aksharamala.games.aksharaballoongame.util.BodyType;
import com.pelnenex.aksharamala.games.aksharaballoongame.view.GameEngine;
import com.pelnenex.aksharamala.games.aksharaballoongame.view.GameObject;

/**
 * A balloon that rises from below the screen at a random x. A tap on its body pops it
 * (BalloonHit); one that leaves the top is BalloonMissed. Either way it goes back to the pool.
 */
public class Balloon extends GameObject {

    /**
     * The burst size equals the pool size given to the ParticleSystem, so one pop can use every
     * particle.
     */
    private static final int EXPLOSION_PARTICLES = 20;
    private static final long EXPLOSION_MILLIS = 600;
    private static final int MIN_RISE_MILLIS = 5000;
    /**
     * nextInt(3000) gives 0 to 2999, so rise times run from 5000 to 7999 ms.
     */
    private static final int RISE_MILLIS_RANGE = 3000;

    private final GameController mController;
    private final BalloonItemColor mBalloonItemColor;
    private final Bitmap mBitmap;
    private final ParticleSystem mExplosion;
    /**
     * Chooses which hit test isInBody applies.
     */
    private final BodyType mBodyType = BodyType.Circular;
    private final Paint mPaint = new Paint();
    private final RectF mRect = new RectF();
    private float mX;
    private float mY;
    private float mWidth;
    private float mHeight;
    private float mSpeed;

    public Balloon(GameController controller, GameEngine gameEngine, BalloonItemColor balloonItemColor) {
        mController = controller;
        mBalloonItemColor = balloonItemColor;
        Resources resources = gameEngine.getContext().getResources();
        // Both bitmaps are decoded once per Balloon, in the constructor rather than in init, so a
        // balloon reused from the pool keeps them.
        mBitmap = BitmapFactory.decodeResource(resources, balloonItemColor.getImageResId());
        mExplosion = new ParticleSystem(EXPLOSION_PARTICLES,
                BitmapFactory.decodeResource(resources, balloonItemColor.getParticleImageResId()), EXPLOSION_MILLIS)
                .addInitializer(new SpeedInitializer(0.1f, 0.4f))
                .addModifier(new AlphaModifier());
    }

    /**
     * Places the balloon just below the bottom edge at a random x, a quarter of the view high,
     * with a rise time of 5 to 8 seconds.
     */
    public void init(GameEngine gameEngine) {
        mHeight = gameEngine.getHeight() / 4f;
        // Width keeps the bitmap's aspect ratio. For example, view height 800 gives height 200,
        // and a 100 by 150 bitmap then gives width 200 * 100 / 150, about 133.3.
        mWidth = mHeight * mBitmap.getWidth() / mBitmap.getHeight();
        // x runs from 0 up to the view width less the balloon width, so the balloon starts fully
        // within the screen horizontally.
        mX = gameEngine.mRandom.nextFloat() * (gameEngine.getWidth() - mWidth);
        mY = gameEngine.getHeight();
        // Speed is in pixels per millisecond, chosen so the balloon rises one view height in the
        // picked time. For example, height 800 and 6000 ms give about 0.133 px/ms. Leaving
        // completely means covering the view height plus the balloon's quarter height, so it takes
        // a quarter longer.
        mSpeed = gameEngine.getHeight() / (float) (MIN_RISE_MILLIS + gameEngine.mRandom.nextInt(RISE_MILLIS_RANGE));
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getCenterX() {
        return mX + mWidth / 2;
    }

    public float getCenterY() {
        return mY + mHeight / 2;
    }

    @Override
    public void startGame(GameEngine gameEngine) {
    }

    @Override
    public void onUpdate(long elapsedMillis, GameEngine gameEngine) {
        // The distance moved depends on elapsed time, not frame count, and y decreases going up.
        mY -= mSpeed * elapsedMillis;
        // A miss counts only once the bottom edge has passed above the top of the view.
        if (mY + mHeight < 0) {
            gameEngine.onGameEvent(BalloonGameEvent.BalloonMissed);
            removeAndReturn(gameEngine);
        }
    }

    @Override
    public boolean onTouch(float x, float y, GameEngine gameEngine) {
        // A tap outside the body returns false and leaves the balloon in play.
        if (!isInBody(x, y)) {
            return false;
        }
        gameEngine.onGameEvent(BalloonGameEvent.BalloonHit);
        if (mBalloonItemColor.isExplode()) {
            // The burst is centred on the balloon, one layer above it. It keeps running after the
            // balloon is removed because the ParticleSystem adds itself to the engine.
            mExplosion.oneShot(gameEngine, getCenterX(), getCenterY(), EXPLOSION_PARTICLES, mLayer + 1);
        }
        removeAndReturn(gameEngine);
        return true;
    }

    private boolean isInBody(float x, float y) {
        switch (mBodyType) {
            case Circular:
                // The circle takes the smaller side as its diameter and is centred in the box, so
                // taps in the bitmap's corners miss. For example, a 133 by 200 box gives a radius
                // of about 66.7.
                float radius = Math.min(mWidth, mHeight) / 2;
                float dx = x - getCenterX();
                float dy = y - getCenterY();
                return dx * dx + dy * dy <= radius * radius;
            case Rectangular:
                return x >= mX && x <= mX + mWidth && y >= mY && y <= mY + mHeight;
            default:
                return false;
        }
    }

    private void removeAndReturn(GameEngine gameEngine) {
        removeFromGameEngine(gameEngine);
        // The balloon is taken off the engine first, then handed back to the controller for reuse.
        mController.returnToPool(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // mRect is reused each frame, and drawBitmap scales the whole bitmap into it.
        mRect.set(mX, mY, mX + mWidth, mY + mHeight);
        canvas.drawBitmap(mBitmap, null, mRect, mPaint);
    }

    @Override
    public void onGameEvent(GameEvent gameEvent) {
    }
}
