package com.pelnenex.aksharamala.games.memory_game.events.engine;

import com.pelnenex.aksharamala.games.memory_game.events.AbstractEvent;
import com.pelnenex.aksharamala.games.memory_game.events.EventObserver;

public class GameWonEvent extends AbstractEvent {
    public static final String TYPE = GameWonEvent.class.getName();

    @Override
    protected void fire(EventObserver eventObserver) {
        eventObserver.onEvent(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
