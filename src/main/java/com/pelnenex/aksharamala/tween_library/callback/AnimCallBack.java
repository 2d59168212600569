/*
 * Given to Tween.call(); it runs on whichever thread draws the tween and takes no arguments.
 */
package com.pelnenex.aksharamala.tween_library.callback;

/**
 * Run once when a tween reaches its call step.
 */
public interface AnimCallBack {

    void call();
}
