/*
 * Holds three int timer state constants with the values 0, 1 and 2.
 */
package com.pelnenex.aksharamala.timer;

public class CountDownTimerUtil {

    /* Timer related constants */
    public static final int PREPARE = 0;
    public static final int START = 1;
    public static final int PASUSE = 2;
}
