/*
 * A plain mutable holder of six string fields that pair a letter with one word: the letter and its
 * id, and the word with its id, audio reference and game image reference. It has no Gson
 * annotations, so it is filled through its setters and read through its getters. No setter
 * validates, and any field that is never set stays null.
 */
package com.pelnenex.aksharamala.model;

public class AksharakootuItems {
    private String mLetter;
    private String mLetterId;
    private String mWordId;
    private String mWord;
    private String mWordAudio;
    private String mWordImgGame;


    public String getLetter() {
        return mLetter;
    }

    public void setLetter(String letter) {
        mLetter = letter;
    }

    public String getLetterId() {
        return mLetterId;
    }

    public void setLetterId(String letterId) {
        mLetterId = letterId;
    }

    public String getWordId() {
        return mWordId;
    }

    public void setWordId(String wordId) {
        mWordId = wordId;
    }

    public String getWord() {
        return mWord;
    }

    public void setWord(String word) {
        mWord = word;
    }

    public String getWordAudio() {
        return mWordAudio;
    }

    public void setWordAudio(String wordAudio) {
        mWordAudio = wordAudio;
    }

    public String getWordImgGame() {
        return mWordImgGame;
    }

    public void setWordImgGame(String wordImgGame) {
        mWordImgGame = wordImgGame;
    }
}
