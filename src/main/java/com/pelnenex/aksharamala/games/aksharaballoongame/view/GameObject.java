/*
 * Base for everything the GameEngine runs. The engine calls startGame once at start, onUpdate each
 * frame with the elapsed milliseconds, onDraw in layer order, and onTouch from the top down.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.view;

import android.graphics.Canvas;

import com.pelnenex.aksharamala.games.aksharaballoongame.sound.GameEvent;

/**
 * Something the GameEngine updates and draws, kept in one of the engine's layers.
 */
public abstract class GameObject {

    /**
     * The layer the engine filed this object under; set by addGameObject and read when the object
     * is removed.
     */
    protected int mLayer;

    public abstract void startGame(GameEngine gameEngine);

    public abstract void onUpdate(long elapsedMillis, GameEngine gameEngine);

    public abstract void onDraw(Canvas canvas);

    public abstract void onGameEvent(GameEvent gameEvent);

    /**
     * A tap on the game view at (x, y); returns true if this object took it.
     */
    public boolean onTouch(float x, float y, GameEngine gameEngine) {
        return false;
    }

    public void addToGameEngine(GameEngine gameEngine, int layer) {
        gameEngine.addGameObject(this, layer);
    }

    public void removeFromGameEngine(GameEngine gameEngine) {
        gameEngine.removeGameObject(this);
    }
}
