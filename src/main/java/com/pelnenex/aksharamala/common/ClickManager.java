package com.pelnenex.aksharamala.common;

import android.os.SystemClock;

/**
 * A process-wide singleton that limits how often clicks fire.
 */
public class ClickManager {
    private static volatile ClickManager mInstance = null;
    private long mLaskClickTime = 0;

    public static  ClickManager getInstance() {
        // Double-checked locking. The volatile field makes sure other threads see a fully built
        // instance.
        if (mInstance == null) {
            synchronized (ClickManager.class) {
                if (mInstance == null) {
                    mInstance = new ClickManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Helps avoid multiple clicks on Item View.
     * In situations when user touches on multiple sections of ItemView,
     * click gets fired multiple times.
     * this method ensures that only one click is fired in mills sec which is passed to method.
     *
     * @param milliSecDelay while calculating interval between successive clicks.
     * @return boolean(whether to fire click or not)
     */
    public boolean isClickable(int milliSecDelay) {
        boolean permit = true;
        // The first call always passes and starts the window.
        if(mLaskClickTime == 0){
            mLaskClickTime = SystemClock.elapsedRealtime();
            permit = true;
        } else if ((SystemClock.elapsedRealtime() - mLaskClickTime) < milliSecDelay) {
            permit = false;
            // A rejected click does not move the window. With a delay of 500, last accepted 10000
            // and now 10300, the click is refused.
            return permit;
        }
        mLaskClickTime = SystemClock.elapsedRealtime();
        return permit;
    }
}
