/*
 * Carries the id of the tile GameFragment just turned face up. Engine pairs it with the previous
 * flip or keeps it as the first of a try.
 */
package com.pelnenex.aksharamala.games.memory_game.events.ui;

import com.pelnenex.aksharamala.games.memory_game.events.AbstractEvent;
import com.pelnenex.aksharamala.games.memory_game.events.EventObserver;

public class FlipCardEvent extends AbstractEvent {
    public static final String TYPE = FlipCardEvent.class.getName();
    public final int id;

    public FlipCardEvent(int id) {
        this.id = id;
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
