/*
 * Sent by Engine 800 ms after a wrong pair; GameFragment then turns its visible face-up tiles
 * back.
 */
package com.pelnenex.aksharamala.games.memory_game.events.engine;

import com.pelnenex.aksharamala.games.memory_game.events.AbstractEvent;
import com.pelnenex.aksharamala.games.memory_game.events.EventObserver;

public class FlipDownCardsEvent extends AbstractEvent {
    /**
     * The class name serves as this event's key in EventBus.
     */
    public static final String TYPE = FlipDownCardsEvent.class.getName();

    @Override
    protected void fire(EventObserver eventObserver) {
        eventObserver.onEvent(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
