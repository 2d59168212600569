/*
 * A Handler that always uses the main looper, so its messages run on the main thread even when it
 * is created on another thread.
 */
package com.pelnenex.aksharamala.common;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to the main looper, whatever thread creates it.
 */
public class WeakHandler extends Handler {
    public WeakHandler() {
        super(Looper.getMainLooper());
    }
}
