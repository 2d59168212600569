/*
 * Frames are painted on a separate daemon thread, not on the main thread. Each frame clears the
 * texture and draws every Child at the current uptime, and the thread then sleeps for what is left
 * of the frame time. tickStart and tickStop hand ownership of the loop to a thread by setting
 * mFrameThread.
 */
package com.pelnenex.aksharamala.tween_library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A transparent TextureView that, while ticking, redraws all its children about 30 times a
 * second on its own thread.
 */
public class FPSTextureView extends TextureView {

    /**
     * 33 ms per frame is about 30.3 frames a second.
     */
    private static final long FRAME_TIME = 33;

    // Changed on the main thread while the frame thread draws
    private final List<Child> mChildren = new CopyOnWriteArrayList<Child>();
    /**
     * Volatile so a running loop sees tickStop's null and stops.
     */
    private volatile Thread mFrameThread;

    public FPSTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
    }

    public void addChild(DisplayObject displayObject) {
        mChildren.add(displayObject);
    }

    public void addChild(Container container) {
        mChildren.add(container);
    }

    public void removeChild(DisplayObject displayObject) {
        mChildren.remove(displayObject);
    }

    public void tickStart() {
        // Ensures that only one frame thread starts per tick cycle.
        if (mFrameThread != null) {
            return;
        }
        mFrameThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs only while it is the registered thread. After tickStop, or a new
                // tickStart, an older thread exits at its next check.
                while (mFrameThread == Thread.currentThread()) {
                    long start = SystemClock.uptimeMillis();
                    if (isAvailable()) {
                        // lockCanvas can return null, in which case the frame is skipped and the
                        // loop waits as usual.
                        Canvas canvas = lockCanvas();
                        if (canvas != null) {
                            try {
                                drawFrame(canvas, SystemClock.uptimeMillis());
                            } finally {
                                unlockCanvasAndPost(canvas);
                            }
                        }
                    }
                    // A 10 ms frame sleeps 23 ms; a 50 ms frame still sleeps 1 ms, so the thread
                    // always yields.
                    long wait = FRAME_TIME - (SystemClock.uptimeMillis() - start);
                    try {
                        Thread.sleep(Math.max(1, wait));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        // A daemon thread does not keep the process alive.
        mFrameThread.setDaemon(true);
        mFrameThread.start();
    }

    public void tickStop() {
        mFrameThread = null;
    }

    /**
     * One frame: clears the canvas and draws every child as it is at the given time.
     */
    public void drawFrame(Canvas canvas, long time) {
        // The view is not opaque, so the texture is cleared to transparent first; otherwise the
        // previous frame would remain under this one.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Child child : mChildren) {
            child.draw(canvas, time);
        }
    }
}
