/*
 * Static helpers with no shared state beyond one Random. They cover logging, reading JSON assets
 * through Gson, drawable URIs, unit conversion, centred text drawing, picking random numbers with
 * exclusions, and a ViewPager page transformer. The asset and URI helpers read the AksharamalaApp
 * singleton, so that singleton must exist before they are called.
 */
package com.pelnenex.aksharamala.common;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.pelnenex.aksharamala.AksharamalaApp;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class Utils {

    /**
     * Request code of the purchase screen, and the result code it returns with.
     */
    public static final int purchaseCode = 1001;

    /**
     * One Random is shared by every call instead of a new one being made per call.
     */
    private static final Random RANDOM = new Random();

    public static void aksharamalaLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Parses the JSON asset into the given class; null when it can't be read or parsed.
     */
    public static <T> T loadJSONFromAsset(String assetName, Class<T> cls) {
        // try-with-resources closes the reader even when parsing throws. Any exception, including
        // a missing asset or bad JSON, is logged and turned into null, so callers must check the
        // result.
        try (Reader reader = new InputStreamReader(
                AksharamalaApp.getInstance().getAssets().open(assetName), "UTF-8")) {
            return new Gson().fromJson(reader, cls);
        } catch (Exception e) {
            aksharamalaLog("Exception", e.toString());
            return null;
        }
    }

    /**
     * android.resource URI of the app's drawable with this name.
     */
    public static Uri createImageUri(String name) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + AksharamalaApp.getInstance().getPackageName() + "/drawable/" + name);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not the app context's. For example, density 2.0 turns
        // 24 dp into 48 px, and density 1.5 turns 5 dp into 7.5, which rounds to 8.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Draws the text centred on the canvas.
     */
    public static void fontAsBitmap(Canvas canvas, String text, Typeface typeface, int textSize, int colour) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(colour);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is shifted so the glyphs sit centred vertically. Ascent is negative, so
        // (descent + ascent) / 2 is the offset from the baseline to the text's mid-height. For
        // example, with canvas height 100, ascent -30 and descent 10, the baseline goes at 50 + 10
        // = 60.
        float y = canvas.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, canvas.getWidth() / 2f, y, paint);
    }

    /**
     * A random int from start to end, both inclusive, that is none of the excluded values
     * (which must lie in that range).
     */
    public static int getRandomWithExclusion(int start, int end, int[] exclude) {
        // Sorts a copy so the caller's array keeps its order. The shifting loop below needs the
        // excluded values in ascending order.
        int[] sorted = exclude.clone();
        Arrays.sort(sorted);
        // Draws among only the allowed count of values, then steps past each excluded value that
        // is not above the draw. For example, start 1, end 5 and exclude {4, 2} sort to {2, 4}.
        // nextInt(3) gives 1 to 3: a draw of 1 stays 1, 2 becomes 3, and 3 becomes 4 and then 5.
        // If every value is excluded, the bound is zero and nextInt throws
        // IllegalArgumentException.
        int random = start + RANDOM.nextInt(end - start + 1 - sorted.length);
        for (int ex : sorted) {
            if (random < ex) {
                break;
            }
            random++;
        }
        return random;
    }

    /**
     * Unboxes the list into an array for the int[] overload. A null element would throw
     * NullPointerException.
     */
    public static int getRandomWithExclusion(int start, int end, ArrayList<Integer> exclude) {
        int[] values = new int[exclude.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = exclude.get(i);
        }
        return getRandomWithExclusion(start, end, values);
    }

    /**
     * Pages shrink and fade as they scroll away from the centre.
     */
    public static class zoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View page, float position) {
            // A page more than one page width from the centre is simply hidden, and its scale and
            // translation are left as they are.
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
                return;
            }
            int width = page.getWidth();
            int height = page.getHeight();
            // Scale falls with distance from the centre but never goes below 0.85. For example,
            // position 0.1 gives 0.9, and position 0.5 gives 0.85.
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vMargin = height * (1 - scale) / 2;
            float hMargin = width * (1 - scale) / 2;
            // The page is shifted back toward the centre by half the horizontal shrink less a
            // quarter of the vertical shrink. The sign mirrors for pages on the left and on the
            // right.
            if (position < 0) {
                page.setTranslationX(hMargin - vMargin / 2);
            } else {
                page.setTranslationX(-hMargin + vMargin / 2);
            }
            page.setScaleX(scale);
            page.setScaleY(scale);
            // Maps the scale range 0.85 to 1 linearly onto alpha 0.5 to 1. For example, scale
            // 0.925 gives 0.5 + 0.5 * 0.5 = 0.75.
            page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
