/*
 * Lets several DisplayObjects join an FPSTextureView as one child, each drawn with the same frame
 * time so they stay in step.
 */
package com.pelnenex.aksharamala.tween_library;

import android.graphics.Canvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A group of DisplayObjects drawn in the order they were added.
 */
public class Container implements Child {

    // Changed on the main thread while the frame thread draws
    private final List<DisplayObject> mChildren = new CopyOnWriteArrayList<DisplayObject>();

    public void addChild(DisplayObject displayObject) {
        mChildren.add(displayObject);
    }

    public void removeChild(DisplayObject displayObject) {
        mChildren.remove(displayObject);
    }

    @Override
    public void draw(Canvas canvas, long time) {
        // The copy-on-write list iterates a snapshot, so an add or remove during a frame shows
        // from the next frame.
        for (DisplayObject child : mChildren) {
            child.draw(canvas, time);
        }
    }
}
