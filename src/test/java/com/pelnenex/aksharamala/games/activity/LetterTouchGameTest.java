/*
 * Robolectric tests for the letter-touch game. setUp swaps the music service for a stub that
 * records sound ids, seeds the shared random generator and only then builds the activity. The
 * tests never let the game draw by itself: frame() calls drawFrame on an off-screen bitmap at the
 * main looper's current time. touchCloud steps the clock until a matching cloud is on screen,
 * finds a point inside it by scanning and sends a tap there. trees() draws until the sprite
 * animations settle, then counts the six sample points that are not transparent.
 */
package com.pelnenex.aksharamala.games.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.service.Service_MusicPlayer;
import com.pelnenex.aksharamala.tween_library.FPSTextureView;
import com.pelnenex.aksharamala.tween_library.drawer.BitmapDrawer;
import com.pelnenex.aksharamala.widgets.IService_MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Drives the game's frames with FPSTextureView.drawFrame on the main looper's clock, aims touches
 * at clouds through their BitmapDrawers and reads the trees from the drawn pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LetterTouchGameTest {

    private static final String LETTER = "s_2";
    /**
     * Sample point n is (frame width / TREE_X[n], frame height / TREE_Y[n]). For an 800×480 frame,
     * tree 0 is read at ((int) 519.5, 400) = (519, 400).
     */
    private static final double[] TREE_X = {1.54, 1.40, 1.3, 1.19, 1.1, 1.03};
    private static final double[] TREE_Y = {1.20, 1.25, 1.16, 1.23, 1.19, 1.21};

    /**
     * Holds every id passed to the stub's play, in call order; last() reads the newest one.
     */
    private final List<Integer> mPlayed = new ArrayList<>();
    private Application mApp;
    private LetterTouchGame mGame;
    private FPSTextureView mView;
    /**
     * Off-screen target sized to the app's width and height. It is redrawn on every frame() call,
     * and treeShown reads pixels from it.
     */
    private Bitmap mFrame;

    @Before
    public void setUp() throws Exception {
        AksharamalaApp data = TestSupport.awaitData();
        mApp = data;
        // Binding to Service_MusicPlayer now returns this stub, so the game's sounds are recorded
        // instead of played.
        Shadows.shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, Service_MusicPlayer.class), new IService_MusicPlayer.Stub() {
                    @Override
                    public void play(int id) {
                        mPlayed.add(id);
                    }

                    @Override
                    public void stopPlaying() {
                    }
                });
        // The seed must be set before buildActivity, so the clouds the game picks come out the
        // same on every run.
        Field random = Utils.class.getDeclaredField("RANDOM");
        random.setAccessible(true);
        ((Random) random.get(null)).setSeed(5);
        Intent intent = new Intent(mApp, LetterTouchGame.class).putExtra("which_letter", LETTER);
        mGame = Robolectric.buildActivity(LetterTouchGame.class, intent).setup().get();
        mView = (FPSTextureView) mGame.findViewById(R.id.growtree_texture_view);
        mFrame = Bitmap.createBitmap(data.getWidth(), data.getHeight(), Bitmap.Config.ARGB_8888);
        assertEquals(0, trees());
    }

    @Test
    public void sixRightTouchesGrowSixTreesAndLeadToFillItUp() {
        for (int n = 1; n <= 6; n++) {
            touchCloud(true);
            assertEquals(R.raw.correct, last());
            assertEquals(n, trees());
        }
        // After the sixth right touch, 200 ms more is enough for the congrats sound and for the
        // trees to be cleared.
        TestSupport.advance(200);
        assertEquals(R.raw.congrats, last());
        assertEquals(0, trees());
        TestSupport.advance(1500);

        clickDialog("dialog", R.id.letter_game_next);
        Intent next = Shadows.shadowOf(mGame).getNextStartedActivity();
        assertEquals(FillitUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LETTER, next.getStringExtra("which_letter"));
        assertEquals("LetterTouchGame", next.getStringExtra("from_which_activity"));
        assertTrue(mGame.isFinishing());
    }

    @Test
    public void wrongTouchShrinksLastTreeAndTimeOutReplaysTheRound() {
        // A wrong touch with no trees leaves zero. With two trees it removes only the last one, so
        // tree 0 stays.
        touchCloud(false);
        assertEquals(R.raw.wrong, last());
        assertEquals(0, trees());
        touchCloud(true);
        touchCloud(true);
        assertEquals(2, trees());
        touchCloud(false);
        assertEquals(R.raw.wrong, last());
        assertEquals(1, trees());
        assertTrue(treeShown(0));

        // 60 s of clock time runs out the round. The timeout dialog is then looked up under the
        // literal tag "null".
        TestSupport.advance(60000);
        List<BitmapDrawer> oldClouds = clouds();
        clickDialog("null", R.id.letter_game_replay);
        assertEquals(0, trees());
        assertTrue(clouds().isEmpty());
        // oldClouds is the list fetched before replay and is still non-empty, while clouds() is
        // now empty. So replay puts a new list in mBitmapDrawers instead of clearing the old one.
        assertFalse(oldClouds.isEmpty());

        // The countdown runs again: new clouds come, and a right touch grows the first tree again
        touchCloud(true);
        assertEquals(1, trees());
        assertTrue(treeShown(0));
    }

    /** Waits for a cloud with (or without) the game's letter to be on screen, then touches it. */
    private void touchCloud(boolean right) {
        // Makes up to 30 tries, each 500 ms apart (15 s of clock time), before giving up at the
        // fail below.
        for (int wait = 0; wait < 30; wait++) {
            TestSupport.advance(500);
            // Draws a frame so each cloud's collision box matches where the cloud is at the
            // current time.
            frame();
            for (BitmapDrawer cloud : clouds()) {
                // For a right touch only clouds carrying LETTER qualify; for a wrong touch only
                // clouds without it.
                if (cloud.getLetterID().equals(LETTER) != right) {
                    continue;
                }
                // Scans the frame on a 10-pixel grid and taps the first grid point inside the
                // cloud.
                for (int x = 0; x < mFrame.getWidth(); x += 10) {
                    for (int y = 0; y < mFrame.getHeight(); y += 10) {
                        if (cloud.isCollition(x, y)) {
                            long t = SystemClock.uptimeMillis();
                            mView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                            if (!right) {
                                // A wrong touch removes the cloud from the list at once.
                                assertFalse(clouds().contains(cloud));
                            }
                            // a right touch turns touches off for 1200 ms
                            TestSupport.advance(1300);
                            return;
                        }
                    }
                }
            }
        }
        fail("no cloud to touch");
    }

    @SuppressWarnings("unchecked")
    private List<BitmapDrawer> clouds() {
        try {
            Field f = LetterTouchGame.class.getDeclaredField("mBitmapDrawers");
            f.setAccessible(true);
            // Returns the game's live list, so later changes to that list object show through it.
            return (List<BitmapDrawer>) f.get(mGame);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void frame() {
        // Clears to fully transparent so that nothing left from an earlier frame can count as a
        // tree.
        mFrame.eraseColor(0);
        mView.drawFrame(new Canvas(mFrame), SystemClock.uptimeMillis());
    }

    /** Number of trees standing once their sprite animations have played out. */
    private int trees() {
        // Thirty frames let the grow or shrink animations finish before the pixels are sampled.
        for (int i = 0; i < 30; i++) {
            frame();
        }
        int shown = 0;
        for (int n = 0; n < 6; n++) {
            shown += treeShown(n) ? 1 : 0;
        }
        return shown;
    }

    private boolean treeShown(int n) {
        int x = (int) (mFrame.getWidth() / TREE_X[n]);
        int y = (int) (mFrame.getHeight() / TREE_Y[n]);
        // Bits 24–31 of the ARGB pixel hold the alpha. Any non-zero alpha counts as a tree being
        // drawn there.
        return (mFrame.getPixel(x, y) >>> 24) != 0;
    }

    private void clickDialog(String tag, int button) {
        DialogFragment dialog = (DialogFragment) mGame.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(button).performClick();
        // The 10 ms step runs the work the click posts, such as starting the next activity or
        // resetting the round.
        TestSupport.advance(10);
    }

    private int last() {
        // Throws if nothing has been played yet.
        return mPlayed.get(mPlayed.size() - 1);
    }
}
