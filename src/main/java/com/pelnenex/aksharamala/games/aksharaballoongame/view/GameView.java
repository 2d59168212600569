/*
 * Passes drawing and the first touch of each gesture to its GameEngine. Without an engine it
 * handles touches as a plain View.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view the GameEngine draws onto; it hands taps to the engine.
 */
public class GameView extends View {

    private GameEngine mGameEngine;

    public GameView(Context context) {
        super(context);
    }

    public void setGameEngine(GameEngine gameEngine) {
        mGameEngine = gameEngine;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mGameEngine != null) {
            mGameEngine.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN goes to the engine. Returning false for it, as when no object takes the
        // tap, means the view gets no further events of that gesture.
        if (mGameEngine != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return mGameEngine.onTouch(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }
}
