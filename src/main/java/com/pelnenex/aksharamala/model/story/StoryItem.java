/*
 * Gson fills both fields from the "image" and "audio" keys of one page; a missing key leaves its
 * getter returning null.
 */
package com.pelnenex.aksharamala.model.story;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a story. Both values are format patterns that take the story name (%s): the image
 * gives a drawable name, the audio a raw sound name.
 */
public class StoryItem {
    @SerializedName("image")
    private String mImage;
    @SerializedName("audio")
    private String mAudio;

    public String getImage() {
        return mImage;
    }

    public String getAudio() {
        return mAudio;
    }
}
