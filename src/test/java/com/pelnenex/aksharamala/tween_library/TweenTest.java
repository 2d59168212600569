/*
 * Robolectric tests that build a DisplayObject through its tween chain and draw it to check what
 * its drawer receives; native graphics mode makes the bitmaps hold real pixels. A probe Drawer
 * records the x it is given, a BitmapDrawer is asked which points it covers, and the pixel a
 * SpriteSheetDrawer paints is read back from a small bitmap. The first two tests draw at a start
 * time plus fixed offsets, so each expected value follows from those offsets alone.
 */
package com.pelnenex.aksharamala.tween_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;

import com.pelnenex.aksharamala.tween_library.callback.AnimCallBack;
import com.pelnenex.aksharamala.tween_library.drawer.BitmapDrawer;
import com.pelnenex.aksharamala.tween_library.drawer.Drawer;
import com.pelnenex.aksharamala.tween_library.drawer.SpriteSheetDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TweenTest {

    private final Canvas mCanvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));

    @Test
    public void toXReachesTargetAndCallsBackOnceAtTheEnd() {
        // One-element arrays let the anonymous Drawer and callback below write results that the
        // test then reads.
        final float[] x = new float[1];
        final int[] calls = new int[1];
        Drawer probe = new Drawer() {
            @Override
            public void draw(Canvas canvas, float px, float py, float alpha) {
                x[0] = px;
            }
        };
        long t0 = SystemClock.uptimeMillis();
        DisplayObject cloud = new DisplayObject().with(probe).tween()
                .transform(-20, 30).toX(1000, 180)
                .call(new AnimCallBack() {
                    @Override
                    public void call() {
                        calls[0]++;
                    }
                }).end();

        cloud.draw(mCanvas, t0);
        assertEquals(-20, x[0], 0.01);
        cloud.draw(mCanvas, t0 + 500);
        // This draw comes 500 ms into a 1000 ms move: -20 + 0.5 × (180 + 20) = 80, so the move is
        // expected to be linear.
        assertEquals(80, x[0], 0.01);
        assertEquals(0, calls[0]);
        cloud.draw(mCanvas, t0 + 1000);
        assertEquals(180, x[0], 0.01);
        assertEquals(1, calls[0]);
        // Past the end, x stays at 180 and the callback is not run again.
        cloud.draw(mCanvas, t0 + 3000);
        assertEquals(180, x[0], 0.01);
        assertEquals(1, calls[0]);
    }

    @Test
    public void bitmapDrawerHitsOnlyWhereItWasLastDrawn() {
        BitmapDrawer drawer = new BitmapDrawer(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        long t0 = SystemClock.uptimeMillis();
        DisplayObject cloud = new DisplayObject().with(drawer).tween()
                .transform(30, 40).toX(1000, 330).end();

        // Drawn at (30, 40), the 20×10 bitmap spans x 30–49 and y 40–49. The points below lie
        // inside two corners or a pixel or two past each edge.
        cloud.draw(mCanvas, t0);
        assertTrue(drawer.isCollition(31, 41));
        assertTrue(drawer.isCollition(49, 49));
        assertFalse(drawer.isCollition(29, 45));
        assertFalse(drawer.isCollition(51, 45));
        assertFalse(drawer.isCollition(35, 39));
        assertFalse(drawer.isCollition(35, 51));

        // After the move the bitmap starts at x 330, so 335 hits and the first spot no longer
        // does.
        cloud.draw(mCanvas, t0 + 1000);
        assertFalse(drawer.isCollition(35, 45));
        assertTrue(drawer.isCollition(335, 45));
    }

    @Test
    public void customFrameListWithoutLoopStopsOnItsLastFrame() {
        // 2x2 sheet of 10 px frames: frame n has colour n
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        Bitmap sheet = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Canvas sheetCanvas = new Canvas(sheet);
        Paint paint = new Paint();
        for (int n = 0; n < 4; n++) {
            paint.setColor(colours[n]);
            // Frame n fills column n % 2 and row n / 2. For example, frame 3 is the square from
            // (10, 10) to (20, 20).
            sheetCanvas.drawRect(n % 2 * 10, n / 2 * 10, n % 2 * 10 + 10, n / 2 * 10 + 10, paint);
        }
        SpriteSheetDrawer drawer = new SpriteSheetDrawer(sheet, 10, 10, 4, 2)
                .customFrameList(Arrays.asList(3, 1, 2)).spriteLoop(false);
        DisplayObject tree = new DisplayObject().with(drawer).tween().transform(0, 0).end();

        Bitmap out = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The list 3, 1, 2 is played once, and then frame 2 holds because looping is off.
        int[] expected = {3, 1, 2, 2, 2};
        for (int frame : expected) {
            // The bitmap is cleared on each pass, so a draw that paints nothing cannot pass on the
            // previous frame's colour.
            out.eraseColor(Color.TRANSPARENT);
            tree.draw(new Canvas(out), SystemClock.uptimeMillis());
            // (5, 5) is the middle of the 10×10 output and lies inside any frame drawn at (0, 0).
            assertEquals(colours[frame], out.getPixel(5, 5));
        }
    }
}
