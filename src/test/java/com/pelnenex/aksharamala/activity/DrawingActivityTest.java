/*
 * Robolectric tests of DrawingActivity, opened on letter s_1 on a landscape hdpi screen with
 * native graphics, so views draw real pixels. setUp clears the ClickManager singleton, waits for
 * app data, then builds and resumes the activity with its letter extras. The helpers build on each
 * other: click waits out the click gate, touch, drag and stroke send synthetic MotionEvents, and
 * slatePixel renders the slate to read back colours. The tests cover the traced dots, how the
 * panel is laid out, the drawing thread's lifecycle, launching LetterTouchGame, and the slate's
 * pen, eraser, colour and brush. tearDown restores the static paint colour, which would otherwise
 * carry over into the next test.
 */
package com.pelnenex.aksharamala.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.common.ClickManager;
import com.pelnenex.aksharamala.games.activity.LetterTouchGame;
import com.pelnenex.aksharamala.games.letter.ConnectDotsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-hdpi")
public class DrawingActivityTest {

    /**
     * Built afresh in setUp for every test, so no view state is shared between tests.
     */
    private DrawingActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // The singleton keeps its last click time across tests, but the test clock starts again in
        // each one, so a stale time could swallow the first clicks here.
        ReflectionHelpers.setStaticField(ClickManager.class, "mInstance", null);
        TestSupport.awaitData();
        // "from_which_activity" gets the placeholder "x"; these tests only depend on the letter
        // s_1.
        Intent intent = new Intent().putExtra("which_letter", "s_1").putExtra("from_which_activity", "x");
        mActivity = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        // Moves the test clock 200 ms past setup so work scheduled during start-up has run before
        // any test looks at the views.
        TestSupport.advance(200);
    }

    @After
    public void tearDown() {
        // sPaintColor is static and outlives the activity; red is the colour
        // slateDrawsErasesAndClears expects the pen to start with.
        DrawingActivity.sPaintColor = Color.RED;
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    /** Taps a view once the activity's 700 ms click gate has passed. */
    private void click(View v) {
        TestSupport.advance(700);
        v.performClick();
        // The extra 50 ms lets effects posted by the click listener run before the caller asserts.
        TestSupport.advance(50);
    }

    private ConnectDotsView dots() {
        // The dots view is the first child of the view_custom_draw container, not the container
        // itself.
        return (ConnectDotsView) ((ViewGroup) view(R.id.view_custom_draw)).getChildAt(0);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both "now" and meta state is 0; going through
        // dispatchTouchEvent sends the event down the view's normal touch path.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void drag(View v, List<Point> points) {
        // The down goes to the first point and every point, the first included, is then sent as a
        // move before the up at the last; an empty list throws on get(0).
        touch(v, MotionEvent.ACTION_DOWN, points.get(0).x, points.get(0).y);
        for (Point p : points) touch(v, MotionEvent.ACTION_MOVE, p.x, p.y);
        Point end = points.get(points.size() - 1);
        touch(v, MotionEvent.ACTION_UP, end.x, end.y);
    }

    private static void stroke(View slate, int fromX, int toX) {
        // Only a down and an up on the slate's middle row, with no moves: the tests expect the
        // slate to draw the straight segment from fromX to toX.
        touch(slate, MotionEvent.ACTION_DOWN, fromX, slate.getHeight() / 2);
        touch(slate, MotionEvent.ACTION_UP, toX, slate.getHeight() / 2);
    }

    /** Slate pixel (white background plus strokes) on its middle row. */
    private int slatePixel(View slate, int x) {
        // A fresh bitmap per call renders the whole view, background included, so an erased pixel
        // reads as white rather than transparent.
        Bitmap b = Bitmap.createBitmap(slate.getWidth(), slate.getHeight(), Bitmap.Config.ARGB_8888);
        slate.draw(new Canvas(b));
        return b.getPixel(x, slate.getHeight() / 2);
    }

    @Test
    public void dotsComeFromThePointsJson() {
        ConnectDotsView v = dots();
        List<Point> points = v.getPoints();
        // s_1 lists 49 points: every fourth one is kept, and the last, "60:30" to "150:170".
        assertEquals(13, points.size());
        // The expected scale mirrors the view's mapping from JSON coordinates: e.g. a 400 px wide
        // view gives sx = 400 / 200 × 1.5 = 3, so x 60 becomes (int) (60 × 3 × 0.66) = 118.
        float sx = v.getWidth() / 200f * 1.5f, sy = v.getHeight() / 200f * 1.5f;
        assertEquals(new Point((int) (60 * sx * 0.66), (int) (30 * sy * 0.66)), points.get(0));
        assertEquals(new Point((int) (150 * sx * 0.66), (int) (170 * sy * 0.66)), points.get(12));
    }

    @Test
    public void letterSurfaceEndsAboveTheCollapsedPanel() {
        // Focus is given by hand because setup alone does not deliver it, and the layout checked
        // here runs after focus arrives.
        mActivity.onWindowFocusChanged(true);
        View draw = view(R.id.view_custom_draw);
        // Compared in window coordinates, so the bottom edge of the letter surface may touch the
        // top of the panel but not go below it.
        assertTrue(TestSupport.windowY(draw) + draw.getHeight()
                <= TestSupport.windowY(view(R.id.dragView)));
    }

    @Test
    public void expandedPanelStaysOpenThroughFocusChanges() {
        TabLayout tabs = (TabLayout) view(R.id.tab_layout);
        View panel = view(R.id.dragView);
        // Selecting a tab opens the panel; a translationY under half its height is taken to mean
        // it is open.
        tabs.getTabAt(1).select();
        TestSupport.advance(100);
        float expanded = panel.getTranslationY();
        assertTrue(expanded < panel.getHeight() / 2);
        // Losing and regaining focus, then switching tabs, must leave the panel exactly where it
        // was (delta 0).
        mActivity.onWindowFocusChanged(false);
        mActivity.onWindowFocusChanged(true);
        tabs.getTabAt(2).select();
        TestSupport.advance(100);
        assertEquals(expanded, panel.getTranslationY(), 0);
    }

    @Test
    public void letterSurfaceIsDrawnAgainAfterComingBack() {
        ConnectDotsView v = dots();
        // Create, destroy, create stands for leaving and coming back; the mSpriteGrowBubble thread
        // must be running again after each return.
        v.surfaceCreated(v.getHolder());
        v.surfaceDestroyed(v.getHolder());
        v.surfaceCreated(v.getHolder());
        assertTrue(((Thread) ReflectionHelpers.getField(v, "mSpriteGrowBubble")).isAlive());
        v.pause();
        v.resume();
        assertTrue(((Thread) ReflectionHelpers.getField(v, "mSpriteGrowBubble")).isAlive());
        // The last pause stops the thread so it does not keep running after the test.
        v.pause();
    }

    @Test
    public void tracingToTheEndStartsLetterTouchGame() {
        List<Point> points = dots().getPoints();
        // subList(6, 13) is points 6 to 12: a trace that starts midway must not launch anything,
        // even after 1.5 s.
        drag(dots(), points.subList(6, 13));
        TestSupport.advance(1500);
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // A full trace from point 0 to the last point must start LetterTouchGame on the same
        // letter.
        drag(dots(), points);
        TestSupport.advance(1500);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(LetterTouchGame.class.getName(), next.getComponent().getClassName());
        assertEquals("s_1", next.getStringExtra("which_letter"));
    }

    @Test
    public void slateDrawsErasesAndClears() {
        View slate = view(R.id.view_slatedraw);
        // Opening the slate hides the hear button and the right arrow.
        click(view(R.id.img_slate));
        assertEquals(View.VISIBLE, slate.getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.img_hear).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.img_right_arrow).getVisibility());
        // A stroke from 20 to 200 crosses x = 100, which turns red, the default colour tearDown
        // restores.
        stroke(slate, 20, 200);
        assertEquals(Color.RED, slatePixel(slate, 100));

        // Turning on the eraser dims its own icon to alpha 100.
        click(view(R.id.img_eraser));
        assertEquals(100, ((ImageView) view(R.id.img_eraser)).getImageAlpha());
        // Erasing from 80 to 120 whitens x = 100 but leaves x = 40, from the first stroke, red.
        stroke(slate, 80, 120);
        assertEquals(Color.WHITE, slatePixel(slate, 100));
        assertEquals(Color.RED, slatePixel(slate, 40));

        // A second tap on the slate button hides the slate again and brings back the hear button.
        click(view(R.id.img_slate));
        assertEquals(View.INVISIBLE, slate.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.img_hear).getVisibility());
        // After reopening, x = 40 is white: closing the slate has cleared its strokes.
        click(view(R.id.img_slate));
        assertEquals(Color.WHITE, slatePixel(slate, 40));
    }

    @Test
    public void colourPickerSetsPaintAndBrush() {
        click(view(R.id.img_slate));
        // The eraser is switched on first so the test can show that picking a colour turns it off
        // again (alpha back to 255).
        click(view(R.id.img_eraser));
        pick(R.id.img_blue);
        int blue = mActivity.getResources().getColor(R.color.pen_blue);
        assertEquals(blue, DrawingActivity.sPaintColor);
        assertEquals(255, ((ImageView) view(R.id.img_eraser)).getImageAlpha());
        View slate = view(R.id.view_slatedraw);
        stroke(slate, 20, 200);
        assertEquals(blue, slatePixel(slate, 100));

        // sBrushWidth is in pixels: 27 dp × 1.5 (hdpi) = 40.5, which is stored as 41.
        pick(R.id.img_brush6);
        // 27 dp at hdpi
        assertEquals(41, DrawingActivity.sBrushWidth);
    }

    /**
     * Opens the picker, finds its dialog under the tag "null", taps a swatch, and requires that
     * the dialog is gone afterwards.
     */
    private void pick(int id) {
        click(view(R.id.img_color_picker));
        DialogFragment picker = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("null");
        picker.getDialog().findViewById(id).performClick();
        TestSupport.advance(50);
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("null"));
    }
}
