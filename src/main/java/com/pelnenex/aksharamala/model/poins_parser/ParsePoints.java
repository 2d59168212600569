/*
 * Gson fills this from the tracing points JSON. A missing "data" key leaves getData returning
 * null, and the points stay as raw strings.
 */
package com.pelnenex.aksharamala.model.poins_parser;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The tracing points file: {"data":[{"letter":"s_1","points":["10:20",...]},...]}.
 */
public class ParsePoints {
    @SerializedName("data")
    private List<LetterPoints> mData;

    public List<LetterPoints> getData() {
        return mData;
    }

    /**
     * The points of one letter id, each "x:y" in pixels of the unscaled letter image.
     */
    public static class LetterPoints {
        @SerializedName("letter")
        private String mLetter;
        @SerializedName("points")
        private String[] mPoints;

        public String getLetter() {
            return mLetter;
        }

        /**
         * Each entry is still the unparsed "x:y" text, so callers must split and convert it
         * themselves.
         */
        public String[] getPoints() {
            return mPoints;
        }
    }
}
