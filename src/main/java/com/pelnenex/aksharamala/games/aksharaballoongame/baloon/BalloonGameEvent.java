/*
 * Game event values for a balloon hit, a balloon miss and a finished game.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.baloon;

import com.pelnenex.aksharamala.games.aksharaballoongame.sound.GameEvent;

public enum BalloonGameEvent implements GameEvent {
    BalloonHit,BalloonMissed,GameFinished

}
