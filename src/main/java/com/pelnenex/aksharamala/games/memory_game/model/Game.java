/*
 * Plain mutable holder that groups the theme, board configuration, boardArrangment and score state
 * of one game.
 */
package com.pelnenex.aksharamala.games.memory_game.model;

import com.pelnenex.aksharamala.games.memory_game.themes.Theme;

public class Game {
    public Theme theme;
    public BoardConfiguration boardConfiguration;
    public BoardArrangment boardArrangment;
    public GameState gameState;
}
