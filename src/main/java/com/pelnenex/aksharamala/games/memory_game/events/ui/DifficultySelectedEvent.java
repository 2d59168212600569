/*
 * Carries the chosen difficulty, 1 to 3 for BoardConfiguration, with any other value giving the
 * hard board. Engine starts a new game on it.
 */
package com.pelnenex.aksharamala.games.memory_game.events.ui;

import com.pelnenex.aksharamala.games.memory_game.events.AbstractEvent;
import com.pelnenex.aksharamala.games.memory_game.events.EventObserver;

public class DifficultySelectedEvent extends AbstractEvent {
    /**
     * The class name serves as the EventBus key.
     */
    public static final String TYPE = DifficultySelectedEvent.class.getName();
    public final int difficulty;

    public DifficultySelectedEvent(int difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    protected void fire(EventObserver eventObserver) {
        eventObserver.onEvent(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
