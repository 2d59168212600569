/*
 * Declares one no-argument callback, setNextLetterToActivity, for implementers to define.
 */
package com.pelnenex.aksharamala.interfaces;

public interface NextActivityListener {

    void setNextLetterToActivity();

}
