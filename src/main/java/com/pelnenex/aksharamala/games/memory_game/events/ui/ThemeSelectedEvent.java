/*
 * Carries the chosen theme. Engine stores it, and the next DifficultySelectedEvent fills the board
 * from it, so this event must be sent first.
 */
package com.pelnenex.aksharamala.games.memory_game.events.ui;

import com.pelnenex.aksharamala.games.memory_game.events.AbstractEvent;
import com.pelnenex.aksharamala.games.memory_game.events.EventObserver;
import com.pelnenex.aksharamala.games.memory_game.themes.Theme;

public class ThemeSelectedEvent extends AbstractEvent {
    public static final String TYPE = ThemeSelectedEvent.class.getName();
    public final Theme theme;

    public ThemeSelectedEvent(Theme theme) {
        this.theme = theme;
    }

    /**
     * Dispatches to the observer's ThemeSelectedEvent overload.
     */
    @Override
    protected void fire(EventObserver eventObserver) {
        eventObserver.onEvent(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
