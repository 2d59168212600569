/*
 * Two callbacks, one for each time change and one for finish.
 */
package com.pelnenex.aksharamala.timer;

public interface CountDownTimerListenerAK {
    void onTimeChange();
    void onTimeFinish();
}
