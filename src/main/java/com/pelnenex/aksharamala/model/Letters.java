/*
 * A Gson model for one letter, with each field bound to the JSON key in its SerializedName, such
 * as letter_id, letter_audio or word_list. The image, audio, keyboard image and phonetics values
 * are plain strings, and their format comes from the JSON. Parsing word_list also builds the
 * nested Words objects. Unlike LetterAndWord, these fields carry no Expose, so a Gson built to
 * require Expose would leave every one of them null.
 */
package com.pelnenex.aksharamala.model;

import com.google.gson.annotations.SerializedName;
import com.pelnenex.aksharamala.model.activity_parser.Words;

import java.util.List;

public class Letters {
    /**
     * Kept as a String, so a numeric id in the JSON is read as its text form.
     */
    @SerializedName("letter_id")
    private String mLetterId;
    @SerializedName("letter")
    private  String mLetter;
    @SerializedName("letter_audio")
    private  String mLetterAudio;
    @SerializedName("letter_image")
    private  String mLetterImage;
    @SerializedName("letter_image_letter")
    private  String mLetterImageLetter;
    @SerializedName("letter_keyboard_image")
    private  String mLetterKeyboardImage;
    @SerializedName("letter_phonetics")
    private  String mLetterPhonetics;
    /**
     * This is null when the JSON lacks word_list; otherwise its elements follow the order of the
     * JSON array.
     */
    @SerializedName("word_list")
    private  List<Words> mWordList;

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

    public String getLetterImage() {
        return mLetterImage;
    }

    public void setLetterImage(String letterImage) {
        mLetterImage = letterImage;
    }

    public List<Words> getWordList() {
        return mWordList;
    }

    /**
     * Stores the caller's list reference without a copy, so later changes to that list show
     * through getWordList.
     */
    public void setWordList(List<Words> wordList) {
        mWordList = wordList;
    }

    public String getLetterKeyboardImage() {
        return mLetterKeyboardImage;
    }

    public void setLetterKeyboardImage(String letterKeyboardImage) {
        mLetterKeyboardImage = letterKeyboardImage;
    }

    public String getLetterPhonetics() {
        return mLetterPhonetics;
    }

    public void setLetterPhonetics(String letterPhonetics) {
        mLetterPhonetics = letterPhonetics;
    }

    public String getLetterImageLetter() {
        return mLetterImageLetter;
    }

    public void setLetterImageLetter(String letterImageLetter) {
        mLetterImageLetter = letterImageLetter;
    }

    public String getLetterAudio() {
        return mLetterAudio;
    }

    public void setLetterAudio(String letterAudio) {
        mLetterAudio = letterAudio;
    }
}
