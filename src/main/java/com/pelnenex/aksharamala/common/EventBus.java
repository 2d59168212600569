/*
 * Wraps the Otto bus so that a post from any thread reaches subscribers on the main thread. A post
 * already on the main looper goes straight to Bus.post, and any other post is queued on a Handler
 * bound to the main looper. Because the bus enforces the main thread, a direct post from a worker
 * thread would otherwise throw.
 */
package com.pelnenex.aksharamala.common;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's Otto bus. Subscribers are always called on the main thread: a post from another
 * thread (e.g. a MediaPlayer callback) is handed over to the main looper.
 */
public class EventBus extends Bus {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public EventBus() {
        super(ThreadEnforcer.MAIN);
    }

    @Override
    public void post(final Object event) {
        // Compares loopers rather than threads. A thread with no looper gets null here and takes
        // the Handler path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls Bus.post directly and skips the looper check, since this runnable
                    // already runs on the main thread.
                    EventBus.super.post(event);
                }
            });
        }
    }
}
