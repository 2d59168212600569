/*
 * A particle burst effect that is itself a GameObject. The constructor fills a pool of the given
 * size. oneShot moves particles from the pool to the active list, activates them at one point and
 * adds the system to the engine if needed. Each update ages the particles, returns expired ones to
 * the pool, and takes the system off the engine when none are left. mAdded tracks that membership,
 * so the system is never added twice.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelnenex.aksharamala.games.aksharaballoongame.sound.GameEvent;
import com.pelnenex.aksharamala.games.aksharaballoongame.view.GameEngine;
import com.pelnenex.aksharamala.games.aksharaballoongame.view.GameObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Emits bursts of particles from a fixed pool. It is on the game engine only while particles of
 * a burst are alive.
 */
public class ParticleSystem extends GameObject {

    private final Bitmap mBitmap;
    private final long mTimeToLive;
    private final Paint mPaint = new Paint();
    /**
     * Filled once in the constructor. A burst cannot use more particles than remain here.
     */
    private final List<Particle> mParticlePool = new ArrayList<>();
    private final List<Particle> mActiveParticles = new ArrayList<>();
    private final List<ParticleInitializer> mInitializers = new ArrayList<>();
    private final List<ParticleModifier> mModifiers = new ArrayList<>();
    /**
     * Whether the system is currently on the engine. oneShot sets it, and it is cleared when the
     * last particle expires.
     */
    private boolean mAdded;

    public ParticleSystem(int maxParticles, Bitmap bitmap, long timeToLive) {
        mBitmap = bitmap;
        mTimeToLive = timeToLive;
        for (int i = 0; i < maxParticles; i++) {
            mParticlePool.add(new Particle());
        }
    }

    /**
     * Returns this so calls can chain, as Balloon's constructor does.
     */
    public ParticleSystem addInitializer(ParticleInitializer initializer) {
        mInitializers.add(initializer);
        return this;
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        mModifiers.add(modifier);
        return this;
    }

    /**
     * Emits up to numParticles particles at (x, y) at once.
     */
    public void oneShot(GameEngine gameEngine, float x, float y, int numParticles, int layer) {
        // Stops early when the pool runs dry. For example, with a pool of 20 and 15 particles
        // still alive, a new burst of 20 gets only 5.
        for (int i = 0; i < numParticles && !mParticlePool.isEmpty(); i++) {
            // Takes from the end of the list so the removal shifts no other elements.
            Particle p = mParticlePool.remove(mParticlePool.size() - 1);
            p.activate(x, y, mTimeToLive, gameEngine.mRandom, mInitializers);
            mActiveParticles.add(p);
        }
        // A second burst while particles are still alive just joins the active list.
        if (!mAdded) {
            addToGameEngine(gameEngine, layer);
            mAdded = true;
        }
    }

    @Override
    public void startGame(GameEngine gameEngine) {
    }

    @Override
    public void onUpdate(long elapsedMillis, GameEngine gameEngine) {
        // Walks backwards so that removing index i leaves the lower, unvisited indices unchanged.
        for (int i = mActiveParticles.size() - 1; i >= 0; i--) {
            Particle p = mActiveParticles.get(i);
            if (!p.onUpdate(elapsedMillis, mModifiers)) {
                mActiveParticles.remove(i);
                mParticlePool.add(p);
            }
        }
        // Leaves the engine once the last particle expires, and the next oneShot adds it back.
        if (mActiveParticles.isEmpty()) {
            removeFromGameEngine(gameEngine);
            mAdded = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (Particle p : mActiveParticles) {
            // All particles share one Paint, and each sets its own alpha just before it draws.
            p.onDraw(canvas, mBitmap, mPaint);
        }
    }

    @Override
    public void onGameEvent(GameEvent gameEvent) {
    }
}
