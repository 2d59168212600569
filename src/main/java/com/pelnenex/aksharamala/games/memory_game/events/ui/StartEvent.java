/*
 * Field-less event. TYPE, its class name, keys its observers in EventBus, and fire calls the
 * observer's onEvent overload for StartEvent.
 */
package com.pelnenex.aksharamala.games.memory_game.events.ui;

import com.pelnenex.aksharamala.games.memory_game.events.AbstractEvent;
import com.pelnenex.aksharamala.games.memory_game.events.EventObserver;

public class StartEvent extends AbstractEvent {
    public static final String TYPE = StartEvent.class.getName();

    @Override
    protected void fire(EventObserver eventObserver) {
        eventObserver.onEvent(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
