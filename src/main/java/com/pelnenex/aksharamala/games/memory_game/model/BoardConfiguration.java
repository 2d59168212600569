/*
 * Maps a difficulty to a board size. Each tile count is even, so the board splits into 4, 6 or 9
 * pairs.
 */
package com.pelnenex.aksharamala.games.memory_game.model;

/**
 * Board size for a difficulty level: 1 easy, 2 medium, 3 hard.
 */
public class BoardConfiguration {

    public final int numTiles;
    public final int numTilesInRow;

    public BoardConfiguration(int difficulty) {
        switch (difficulty) {
            case 1:
                numTiles = 8;
                numTilesInRow = 4;
                break;
            case 2:
                numTiles = 12;
                numTilesInRow = 6;
                break;
            // Any value other than 1 or 2, not only 3, gives the 18-tile board in three rows of 6.
            default:
                numTiles = 18;
                numTilesInRow = 6;
                break;
        }
    }
}
