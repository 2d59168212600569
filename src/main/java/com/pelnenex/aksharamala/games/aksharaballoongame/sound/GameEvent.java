/*
 * Marker type for game events; GameFinished is the only event defined.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.sound;

public interface GameEvent {

    class GameFinished implements GameEvent {

    }
}
