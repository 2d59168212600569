/*
 * Package-private, so only this package's types can be drawn children. The time is the frame's
 * uptime in ms.
 */
package com.pelnenex.aksharamala.tween_library;

import android.graphics.Canvas;

/**
 * Anything FPSTextureView draws each frame: a DisplayObject or a Container.
 */
interface Child {

    void draw(Canvas canvas, long time);
}
