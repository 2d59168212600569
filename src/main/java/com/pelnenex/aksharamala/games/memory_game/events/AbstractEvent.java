/*
 * Base event type whose subclasses deliver themselves to an observer through fire.
 */
package com.pelnenex.aksharamala.games.memory_game.events;

public abstract class AbstractEvent implements Event {

    protected abstract void fire(EventObserver eventObserver);
}
