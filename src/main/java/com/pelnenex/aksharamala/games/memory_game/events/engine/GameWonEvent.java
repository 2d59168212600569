/*
 * Sent by Engine when the last pair is matched. It carries the GameState, whose score is the pair
 * count and whose stars come from the misses.
 */
package com.pelnenex.aksharamala.games.memory_game.events.engine;

import com.pelnenex.aksharamala.games.memory_game.events.AbstractEvent;
import com.pelnenex.aksharamala.games.memory_game.events.EventObserver;
import com.pelnenex.aksharamala.games.memory_game.model.GameState;

public class GameWonEvent extends AbstractEvent {
    public static final String TYPE = GameWonEvent.class.getName();
    public final GameState gameState;

    public GameWonEvent(GameState gameState) {
        this.gameState = gameState;
    }

    @Override
    protected void fire(EventObserver eventObserver) {
        // Calls the observer's onEvent overload for this type.
        eventObserver.onEvent(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
