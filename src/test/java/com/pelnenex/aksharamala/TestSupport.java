/*
 * Static helpers for the Robolectric tests. awaitData polls the app singleton in real time,
 * advance runs due main-looper work, and windowY reads a view's position on screen.
 */
package com.pelnenex.aksharamala;

import android.os.SystemClock;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Shared test helpers: waiting for the app's background JSON parse, moving the main clock and
 * placing views.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Waits until AksharamalaApp's loader thread has parsed the letters and all five stories. */
    public static AksharamalaApp awaitData() throws InterruptedException {
        AksharamalaApp app = AksharamalaApp.getInstance();
        // A 10 second real-time deadline, polled every 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Only the letters and the fifth story are checked.
            if (app.getParsedLetters() != null && app.getStory(app.getString(R.string.story_fifth)) != null) {
                return app;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("letters and stories did not load");
    }

    /** Advances the main looper's clock, running what falls due. */
    public static void advance(long millis) {
        // Runs every main-looper task that falls due within the given span.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Top of a view in the window, after its translation. */
    public static int windowY(View v) {
        // getLocationInWindow includes translations, unlike getTop.
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy[1];
    }
}
