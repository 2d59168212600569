/*
 * Screen size lookups and bitmap helpers that read resources through the Context held by Shared.
 * scaleDown decodes in two passes: one reads only the size to pick a sample size, and one decodes
 * and resizes so the result covers the box. crop then takes the centre, and downscaleBitmap
 * shrinks a bitmap by a whole factor.
 */
package com.pelnenex.aksharamala.games.memory_game.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelnenex.aksharamala.games.memory_game.common.Shared;

/**
 * Bitmap and screen size helpers of the memory game.
 */
public class Utils {

    public static int screenWidth() {
        return Shared.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight() {
        return Shared.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Decodes the drawable scaled so that it covers width x height, keeping its aspect ratio.
     */
    public static Bitmap scaleDown(int resId, int width, int height) {
        Resources res = Shared.getInstance().getContext().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving would still cover both target sides.
        // Example: a 2000x1000 source for 400x300 goes from 1 to 2, then stops because 1000/4 =
        // 250 is under 300.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        // The larger ratio makes both sides reach the target. A 1000x500 decode for 400x300 gives
        // max(0.4, 0.6) = 0.6, so the result is 600x300.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Cuts the centre height x width part out of the bitmap.
     */
    public static Bitmap crop(Bitmap bitmap, int height, int width) {
        // Clamping keeps the cut inside the bitmap. A 600x300 bitmap cut to height 300 and width
        // 400 starts at x 100, y 0.
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }

    public static Bitmap downscaleBitmap(Bitmap bitmap, int factor) {
        // Each side keeps at least 1 pixel, so 5x3 by factor 4 gives 1x1; factor must be above
        // zero.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor),
                Math.max(1, bitmap.getHeight() / factor), true);
    }
}
