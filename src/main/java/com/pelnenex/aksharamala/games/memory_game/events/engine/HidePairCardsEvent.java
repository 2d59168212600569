/*
 * Carries the ids of two tiles the Engine found to match; GameFragment makes both invisible.
 */
package com.pelnenex.aksharamala.games.memory_game.events.engine;

import com.pelnenex.aksharamala.games.memory_game.events.AbstractEvent;
import com.pelnenex.aksharamala.games.memory_game.events.EventObserver;

public class HidePairCardsEvent extends AbstractEvent {
    /**
     * TYPE, the class name, keys observers in EventBus; fire calls the overload for this class.
     */
    public static final String TYPE = HidePairCardsEvent.class.getName();
    public final int id1;
    public final int id2;

    public HidePairCardsEvent(int id1, int id2) {
        this.id1 = id1;
        this.id2 = id2;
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
