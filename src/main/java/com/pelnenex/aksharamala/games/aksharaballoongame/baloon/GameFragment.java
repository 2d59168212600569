/*
 * Hosts the balloon game in a fragment whose whole view is a GameView built in code. Once the view
 * exists, a GameEngine is made with the balloon sounds, attached to the view, given a
 * GameController with four balloon colours on layer 0, and started. The fragment's lifecycle then
 * drives the engine: it pauses and resumes with onPause and onResume, and it stops before the view
 * is torn down.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.baloon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.games.aksharaballoongame.view.GameEngine;
import com.pelnenex.aksharamala.games.aksharaballoongame.view.GameView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the balloon game: balloons in four colours rise and pop when tapped.
 */
public class GameFragment extends Fragment {

    /**
     * Each row pairs a balloon image at index 0 with its burst particle image at index 1. Adding a
     * row adds a colour.
     */
    private static final int[][] BALLOON_IMAGES = {
            {R.drawable.balloon_red, R.drawable.balloon_particle_red},
            {R.drawable.balloon_blue, R.drawable.balloon_particle_blue},
            {R.drawable.balloon_green, R.drawable.balloon_particle_green},
            {R.drawable.balloon_yellow, R.drawable.balloon_particle_yellow}};

    private GameEngine mGameEngine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no layout resource, and onViewCreated casts this view back to GameView.
        return new GameView(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GameView gameView = (GameView) view;
        // The engine needs the view and the view needs the engine, so both are wired together
        // here, after the view exists.
        mGameEngine = new GameEngine(gameView, new BalloonSoundManager(getContext()));
        gameView.setGameEngine(mGameEngine);
        // The controller is added on layer 0 before startGame is called.
        new GameController(mGameEngine, createBalloonItemColors()).addToGameEngine(mGameEngine, 0);
        mGameEngine.startGame();
    }

    private List<BalloonItemColor> createBalloonItemColors() {
        List<BalloonItemColor> balloonItemColors = new ArrayList<>();
        for (int[] images : BALLOON_IMAGES) {
            BalloonItemColor balloonItemColor = new BalloonItemColor();
            balloonItemColor.setImageResId(images[0]);
            balloonItemColor.setParticleImageResId(images[1]);
            // Every colour explodes, so each hit fires a particle burst.
            balloonItemColor.setExplode(true);
            balloonItemColors.add(balloonItemColor);
        }
        return balloonItemColors;
    }

    public GameEngine getGameEngine() {
        return mGameEngine;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume also runs after the first onViewCreated, so resumeGame follows startGame once
        // at launch.
        mGameEngine.pauseGame();
    }

    @Override
    public void onResume() {
        super.onResume();
        mGameEngine.resumeGame();
    }

    @Override
    public void onDestroyView() {
        // The engine is stopped before super, while its view is still attached.
        mGameEngine.stopGame();
        super.onDestroyView();
    }
}
