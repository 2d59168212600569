/*
 * Data for one theme: its id, name, background image and sound, tile images, click sound and ad
 * keywords, each given as strings.
 */
package com.pelnenex.aksharamala.games.memory_game.themes;

import java.util.List;

public class Theme {
    public int id;
    public String name;
    public String backgroundImageUrl;
    public String backgroundSoundUrl;
    public List<String> tileImageUrls;
    public String clickSoundUrl;
    public List<String> adKeywords;
}
