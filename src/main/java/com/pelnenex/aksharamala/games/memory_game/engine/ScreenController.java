/*
 * Singleton that puts a new GameFragment into the activity's fragment container. Screen has only
 * GAME, and every call replaces whatever the container shows.
 */
package com.pelnenex.aksharamala.games.memory_game.engine;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.games.memory_game.common.Shared;
import com.pelnenex.aksharamala.games.memory_game.fragments.GameFragment;

/**
 * Shows the memory game's screens in the activity's fragment container.
 */
public class ScreenController {

    private static ScreenController mInstance;

    public enum Screen {
        GAME
    }

    private ScreenController() {
    }

    public static ScreenController getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenController();
        }
        return mInstance;
    }

    public void openScreen(Screen screen) {
        // The context Shared holds is the hosting MemoryGameActivity.
        FragmentManager fragmentManager = ((FragmentActivity) Shared.getInstance().getContext())
                .getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.mem_fragment_container, new GameFragment()).commit();
        // Runs the commit at once, so the fragment's onCreateView has read the active game and
        // built its tiles before openScreen returns. The Engine must already hold a game by then.
        fragmentManager.executePendingTransactions();
    }
}
