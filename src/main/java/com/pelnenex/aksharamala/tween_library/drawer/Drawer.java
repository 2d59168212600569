/*
 * Subclasses receive the DisplayObject's x, y and alpha each frame and may keep state between
 * calls.
 */
package com.pelnenex.aksharamala.tween_library.drawer;

import android.graphics.Canvas;

/**
 * Draws a DisplayObject's picture at its current position and alpha (0 to 1).
 */
public abstract class Drawer {

    public abstract void draw(Canvas canvas, float x, float y, float alpha);
}
