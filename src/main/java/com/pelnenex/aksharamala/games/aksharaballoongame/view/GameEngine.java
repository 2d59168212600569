/*
 * Runs a fixed-rate loop on the main looper. Every 16 ms it passes the real elapsed milliseconds
 * to each GameObject's onUpdate, layer by layer, then invalidates the view, whose onDraw calls
 * back into onDraw here. Objects sit in numbered layers. Additions and removals are queued and
 * applied only between passes, so objects may add or remove themselves from onUpdate, onTouch or
 * startGame without changing a list being iterated. Objects must be added before startGame to
 * receive their startGame call. Pause and resume stop and restart the frame posts while keeping
 * every object.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.pelnenex.aksharamala.games.aksharaballoongame.sound.GameEvent;
import com.pelnenex.aksharamala.games.aksharaballoongame.sound.SoundManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Game loop on the main looper: every frame it updates the game objects with the elapsed
 * milliseconds and redraws the game view. Objects are added and removed between updates.
 */
public class GameEngine {

    /**
     * Delay between frame posts, giving about 60 frames per second. Movement uses the measured
     * elapsed time, so a late frame still advances by its real duration.
     */
    private static final long FRAME_MILLIS = 16;

    public Random mRandom = new Random();

    private final View mGameView;
    private final SoundManager mSoundManager;
    /**
     * The index is the layer number. Lower layers are updated and drawn first, so higher layers
     * paint on top. Lists are created on demand, so adding to layer 3 first also creates empty
     * layers 0 to 2.
     */
    private final List<List<GameObject>> mLayers = new ArrayList<>();
    /**
     * Filled by addGameObject and removeGameObject and emptied by applyPendingChanges.
     */
    private final List<GameObject> mObjectsToAdd = new ArrayList<>();
    private final List<GameObject> mObjectsToRemove = new ArrayList<>();
    /**
     * Frames are posted to the main thread, where the view also draws and handles touches.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning;
    private boolean mPaused;
    /**
     * Uptime of the previous frame; elapsed time is measured from it.
     */
    private long mLastMillis;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Time since the previous frame or since scheduleFrames, for example 17 ms if the post
            // ran a little late.
            long elapsedMillis = now - mLastMillis;
            mLastMillis = now;
            // Objects are placed by the view's size, so nothing moves before it is laid out.
            if (getWidth() > 0 && getHeight() > 0) {
                onUpdate(elapsedMillis);
            }
            // Reposts itself even while the view has no size. mLastMillis keeps advancing, so the
            // first real update gets one frame's time rather than the whole wait.
            mHandler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public GameEngine(View gameView, SoundManager soundManager) {
        mGameView = gameView;
        mSoundManager = soundManager;
    }

    public Context getContext() {
        return mGameView.getContext();
    }

    public int getWidth() {
        return mGameView.getWidth();
    }

    public int getHeight() {
        return mGameView.getHeight();
    }

    public void startGame() {
        // Removes any frame still posted, so a restart never runs two loops at once.
        stopGame();
        // Brings in objects queued before the start so they receive startGame.
        applyPendingChanges();
        for (GameObject gameObject : getGameObjects()) {
            gameObject.startGame(this);
        }
        mRunning = true;
        mPaused = false;
        scheduleFrames();
    }

    public void stopGame() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
    }

    /**
     * Only a running, unpaused game pauses. Removing the post stops the loop while every object
     * stays in place.
     */
    public void pauseGame() {
        if (mRunning && !mPaused) {
            mPaused = true;
            mHandler.removeCallbacks(mFrame);
        }
    }

    public void resumeGame() {
        if (mRunning && mPaused) {
            mPaused = false;
            // scheduleFrames resets mLastMillis, so after a 5 s pause the first update gets about
            // 16 ms instead of 5016.
            scheduleFrames();
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    public boolean isPaused() {
        return mPaused;
    }

    private void scheduleFrames() {
        mLastMillis = SystemClock.uptimeMillis();
        mHandler.postDelayed(mFrame, FRAME_MILLIS);
    }

    public void addGameObject(GameObject gameObject, int layer) {
        // The layer is stored on the object now so removal can find its list later. The object
        // joins mLayers at the next applyPendingChanges.
        gameObject.mLayer = layer;
        mObjectsToAdd.add(gameObject);
    }

    public void removeGameObject(GameObject gameObject) {
        mObjectsToRemove.add(gameObject);
    }

    /**
     * All game objects on the stage, lowest layer first.
     */
    public List<GameObject> getGameObjects() {
        // Returns a new flat list, so callers may iterate it while objects are queued. Later
        // additions do not change it.
        List<GameObject> gameObjects = new ArrayList<>();
        for (List<GameObject> layer : mLayers) {
            gameObjects.addAll(layer);
        }
        return gameObjects;
    }

    /**
     * One update step: every object moves on by elapsedMillis, then the view is redrawn.
     */
    public void onUpdate(long elapsedMillis) {
        // The first call brings in objects queued since the last frame, for example by onTouch.
        // The second applies those queued during this pass, so the redraw already shows them.
        applyPendingChanges();
        for (List<GameObject> layer : mLayers) {
            for (GameObject gameObject : layer) {
                gameObject.onUpdate(elapsedMillis, this);
            }
        }
        applyPendingChanges();
        // This only schedules a redraw; GameView.onDraw then calls onDraw below.
        mGameView.invalidate();
    }

    public void onDraw(Canvas canvas) {
        for (List<GameObject> layer : mLayers) {
            for (GameObject gameObject : layer) {
                gameObject.onDraw(canvas);
            }
        }
    }

    /**
     * Offers a tap to the objects from the top one down until one takes it.
     */
    public boolean onTouch(float x, float y) {
        // No taps reach objects while the game is stopped or paused.
        if (!mRunning || mPaused) {
            return false;
        }
        boolean handled = false;
        // Checks the top layer first and, within a layer, the last added object first. This
        // reverses drawing order, so the object drawn on top is asked first. The loop stops at the
        // first object that returns true.
        for (int i = mLayers.size() - 1; i >= 0 && !handled; i--) {
            List<GameObject> layer = mLayers.get(i);
            for (int j = layer.size() - 1; j >= 0 && !handled; j--) {
                handled = layer.get(j).onTouch(x, y, this);
            }
        }
        // An object that removed itself on the tap leaves the stage now, and the view redraws
        // without waiting for the next frame.
        applyPendingChanges();
        mGameView.invalidate();
        return handled;
    }

    public void onGameEvent(GameEvent gameEvent) {
        // The sound plays once per event, before objects react. Objects added or removed in their
        // handlers stay queued until the next apply.
        mSoundManager.playSoundForGameEvent(gameEvent);
        for (List<GameObject> layer : mLayers) {
            for (GameObject gameObject : layer) {
                gameObject.onGameEvent(gameEvent);
            }
        }
    }

    private void applyPendingChanges() {
        // Removals run before additions, so an object both removed and added in one step ends up
        // on the stage.
        for (GameObject gameObject : mObjectsToRemove) {
            // Skips objects whose layer list was never created; indexing such a layer would throw
            // IndexOutOfBoundsException.
            if (gameObject.mLayer < mLayers.size()) {
                mLayers.get(gameObject.mLayer).remove(gameObject);
            }
        }
        mObjectsToRemove.clear();
        for (GameObject gameObject : mObjectsToAdd) {
            while (mLayers.size() <= gameObject.mLayer) {
                mLayers.add(new ArrayList<GameObject>());
            }
            mLayers.get(gameObject.mLayer).add(gameObject);
        }
        mObjectsToAdd.clear();
    }
}
