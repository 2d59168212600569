/*
 * Builds the animals theme, whose background and tile images are drawable names resolved later
 * through getIdentifier.
 */
package com.pelnenex.aksharamala.games.memory_game.themes;

import android.content.Context;

import java.util.ArrayList;

/**
 * Builds the themes. Image urls are drawable names, looked up through getIdentifier.
 */
public class Themes {

    /**
     * Nine images cover the hard board's 18 / 2 = 9 pairs; the names run from mem_tile_1 to
     * mem_tile_9.
     */
    private static final int ANIMALS_TILE_COUNT = 9;

    public static Theme createAnimalsTheme(Context context) {
        Theme theme = new Theme();
        theme.id = 1;
        theme.name = "Animals";
        theme.backgroundImageUrl = "aksharakalari_game_bg";
        theme.tileImageUrls = new ArrayList<>();
        for (int i = 1; i <= ANIMALS_TILE_COUNT; i++) {
            theme.tileImageUrls.add("mem_tile_" + i);
        }
        return theme;
    }
}
