/*
 * Groups three Words lists, crow, dog and monkey, which are filled by field name during
 * deserialization. Each getter returns its list, or null if that list is absent.
 */
package com.pelnenex.aksharamala.model.story;

import com.pelnenex.aksharamala.model.activity_parser.Words;

import java.util.ArrayList;

public class StoryPuzzle {
    ArrayList<Words> crow;
    ArrayList<Words> dog;
    ArrayList<Words> monkey;

    public ArrayList<Words> getCrow() {
        return crow;
    }

    public ArrayList<Words> getDog() {
        return dog;
    }

    public ArrayList<Words> getMonkey() {
        return monkey;
    }
}
