/*
 * A read-only Gson model for one word, with five strings bound to the keys word_id, word_itself,
 * word_image, word_audio and word_image_game. With no setters, values come only from reflective
 * deserialization; a field stays null when its key is absent.
 */
package com.pelnenex.aksharamala.model.activity_parser;

import com.google.gson.annotations.SerializedName;

public class Words {
    @SerializedName("word_id")
    private String mWordId;
    @SerializedName("word_itself")
    private String mWord;
    @SerializedName("word_image")
    private String mWordImage;
    @SerializedName("word_audio")
    private String mWordAudio;
    @SerializedName("word_image_game")
    private String mWordImgGame;
    public String getWordId() {
        return mWordId;
    }
    public String getWord() {
        return mWord;
    }
    public String getWordImage() {
        return mWordImage;
    }
    public String getWordAudio() {
        return mWordAudio;
    }
    public String getWordImgGame() {
        return mWordImgGame;
    }
}
