/*
 * An event object that reports a type string naming its kind.
 */
package com.pelnenex.aksharamala.games.memory_game.events;

public interface Event {

    String getType();
}
