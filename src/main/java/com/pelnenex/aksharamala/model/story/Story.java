/*
 * Holds a list of StoryItem that Gson maps by the field name Story.
 */
package com.pelnenex.aksharamala.model.story;

import java.util.ArrayList;

public class Story {
    ArrayList<StoryItem> Story;

    public ArrayList<StoryItem> getStory() {
        return Story;
    }
}
