/*
 * Mutable score and star count reached in a game.
 */
package com.pelnenex.aksharamala.games.memory_game.model;

public class GameState {
    public int achievedScore;
    public int achievedStars;
}
