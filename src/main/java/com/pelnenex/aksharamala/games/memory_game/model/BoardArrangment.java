/*
 * Maps tile ids to image names; two different ids pair when they show the same image.
 */
package com.pelnenex.aksharamala.games.memory_game.model;

import java.util.Map;

/**
 * Which tile image sits on each tile id of the board.
 */
public class BoardArrangment {

    public Map<Integer, String> tileUrls;

    public boolean isPair(int id1, int id2) {
        return id1 != id2 && tileUrls.get(id1).equals(tileUrls.get(id2));
    }
}
