package com.pelnenex.aksharamala.games.aksharaballoongame.baloon;

import android.graphics.Canvas;

import com.pelnenex.aksharamala.games.aksharaballoongame.sound.GameEvent;
import com.pelnenex.aksharamala.games.aksharaballoongame.view.GameEngine;
import com.pelnenex.aksharamala.games.aksharaballoongame.view.GameObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a very simple GameObject - it is not visible itself but spawns visible Balloon
 * objects.
 * The Balloons are kept in a pool; a spawned Balloon is taken out of the pool and can be put back
 * with {@link #returnToPool(Balloon)} so that it can be recycled later.
 */
public class GameController extends GameObject {

    private long mCurrentMillis;
    private int mBalloonsSpawned;

    /**
     * Milliseconds between spawns. The nth balloon (counting from 0) appears once total time
     * passes n * 3400 ms, e.g. the fourth after more than 10200 ms.
     */
    private static final int TIME_BETWEEN_BALLOONS = 3400;
    /**
     * Number of Balloon objects created up front and recycled.
     */
    private static final int POOL_SIZE = 15;
    private List<Balloon> mBalloonPool = new ArrayList<Balloon>();

    public GameController(GameEngine gameEngine, List<BalloonItemColor> balloonItemColors) {
        // Colours cycle through only the first four entries of the list, which must hold at least
        // four. With 15 balloons the split is 4, 4, 4, 3.
        int colourIndex = 0;
        for (int i = 0; i < POOL_SIZE; i++) {
            if (colourIndex == 4) {
                colourIndex = 0;
            }
            mBalloonPool.add(new Balloon(this, gameEngine, balloonItemColors.get(colourIndex)));
            colourIndex++;

        }
    }

    @Override
    public void startGame(GameEngine gameEngine) {
        // Restarts the spawn schedule from time zero.
        mCurrentMillis = 0;
        mBalloonsSpawned = 0;
    }

    @Override
    public void onGameEvent(GameEvent gameEvent) {
        // Do nothing
    }

    /**
     * Implementation of {@link GameObject#onUpdate(long, com.pelnenex.aksharamala.games.aksharaballoongame.view.GameEngine)}
     * that spawns new Balloon objects from a predetermined pool onto the visible stage.
     *
     * @param elapsedMillis The number of milliseconds since the last update, enable to create
     *                      frame rate
     *                      independent movement.
     * @param gameEngine
     */
    @Override
    public void onUpdate(long elapsedMillis, GameEngine gameEngine) {
        mCurrentMillis += elapsedMillis;
        // At most one balloon spawns per update, so a long frame is made up one balloon per later
        // frame.
        long waveTimestamp = (mBalloonsSpawned * TIME_BETWEEN_BALLOONS);
        if (mCurrentMillis > waveTimestamp) {
            // Remove Balloon from pool
            Balloon balloon = mBalloonPool.remove(gameEngine.mRandom.nextInt(mBalloonPool.size()));
            // Re-set game lifetime variables
            balloon.init(gameEngine);
            // Add to game engine
            balloon.addToGameEngine(gameEngine, mLayer);
            mBalloonsSpawned++;
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // No render logic
    }

    /**
     * This will return a Balloon back to the pool of Balloons from which it can then be picked
     * and added to the game engine for its next lifetime.
     *
     * @param balloon The balloon object to return to the pool.
     */
    public void returnToPool(Balloon balloon) {
        // Nothing prevents adding the same balloon twice. It would then be in the pool twice.
        mBalloonPool.add(balloon);
    }
}
