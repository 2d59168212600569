/*
 * Drives the crow, dog and monkey story puzzles from their home screen. Six picture tiles in a
 * DynGridView hold the story's words shuffled, dragging one tile onto another swaps them, and the
 * full story above colours the touched word. Each test binds a fake music service that records
 * played resource ids, runs async tasks inline, and opens the puzzle with the intent the home
 * screen sent. Solving plays congrats once, disables the grid and shows a dialog about a second
 * later, and back before then finishes without it. Dog and monkey go to purchase until payment is
 * set.
 */
package com.pelnenex.aksharamala.games.ImagePuzzleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.activity.PurchaseActivity;
import com.pelnenex.aksharamala.activity.StoryPuzzleActivity;
import com.pelnenex.aksharamala.activity.StoryPuzzleHomeActivity;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.model.activity_parser.Words;
import com.pelnenex.aksharamala.model.story.StoryPuzzle;
import com.pelnenex.aksharamala.service.Service_MusicPlayer;
import com.pelnenex.aksharamala.widgets.IService_MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StoryPuzzleTest {
    /**
     * Resource ids passed to the fake service's play, in order; it stays empty until the puzzle is
     * solved.
     */
    private final List<Integer> played = new ArrayList<>();
    private AppCompatActivity activity;
    /**
     * The puzzle grid, taken by open as the first child of re_story_puzzle.
     */
    private DynGridView grid;
    private List<Words> words;
    /**
     * The story's words joined with no separator, in story order; colourOf locates a word's span
     * by its index here.
     */
    private String story;

    @Before
    public void setUp() throws Exception {
        TestSupport.awaitData();
        // Runs AsyncTask work on the calling thread, so tile data is in place as soon as setup
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        // Any bind to Service_MusicPlayer gets this stub; stopPlaying does nothing.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Service_MusicPlayer.class),
                new IService_MusicPlayer.Stub() {
                    public void play(int id) {
                        played.add(id);
                    }

                    public void stopPlaying() {
                    }
                });
    }

    /**
     * Builds a fresh home screen on each call and clicks one puzzle button; the returned shadow
     * holds the intent that click started.
     */
    private ShadowActivity clickHome(int button) {
        Activity home = Robolectric.buildActivity(StoryPuzzleHomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        return shadowOf(home);
    }

    /**
     * The expected word list comes from story_puzzle.json, dog or crow as the intent names it, so
     * expected labels follow the asset.
     */
    private void open(Intent intent) {
        activity = Robolectric.buildActivity(StoryPuzzleActivity.class, intent).setup().get();
        // Lets 100 ms of posted work run before the grid is read.
        TestSupport.advance(100);
        grid = (DynGridView) ((ViewGroup) activity.findViewById(R.id.re_story_puzzle)).getChildAt(0);
        StoryPuzzle all = Utils.loadJSONFromAsset("story_puzzle.json", StoryPuzzle.class);
        words = "dog".equals(intent.getStringExtra("which_game")) ? all.getDog() : all.getCrow();
        story = "";
        for (Words w : words) {
            story += w.getWord();
        }
    }

    /**
     * A shuffle can leave the tiles in story order; the puzzle is reopened until it does not, so
     * swaps and solve have work to do.
     */
    private void openShuffledCrow() {
        do {
            open(clickHome(R.id.btn_story_puzzle_crow).getNextStartedActivity());
        } while (inOrder());
    }

    private DynGridViewItemData item(int position) {
        return (DynGridViewItemData) grid.getAdapter().getItem(position);
    }

    /**
     * A tile's id is its word's index in the story, so the tiles are in order when position p
     * holds id p for all six.
     */
    private boolean inOrder() {
        for (int p = 0; p < 6; p++) {
            if (item(p).getId() != p) {
                return false;
            }
        }
        return true;
    }

    private CharSequence title() {
        return ((TextView) activity.findViewById(R.id.tv_full_story)).getText();
    }

    private int colourOf(String word) {
        // Reads the first foreground-colour span on the first character of the word's first
        // occurrence in story.
        int at = story.indexOf(word);
        return ((Spanned) title()).getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    private void touch(int action, int position) {
        // Sends one event at the centre of the cell's on-screen box through the activity, so it
        // reaches the grid as a real touch would.
        View cell = grid.getChildAt(position);
        int[] at = new int[2];
        cell.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action,
                at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f, 0);
        activity.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private void drag(int from, int to) {
        // Down on one cell, then move and up on another, then 20 ms for the swap to settle.
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
        TestSupport.advance(20);
    }

    private void solve() {
        // Sorts by dragging: for each position p it finds the tile with id p at or after p and
        // drags it onto p, which swaps them. For ids [2,0,1], p=0 finds id 0 at 1 and gives
        // [0,2,1]; p=1 finds id 1 at 2 and gives [0,1,2]. Positions before p are never touched
        // again. Because each drag is checked against an empty played list, congrats must come
        // only after the final swap.
        for (int p = 0; p < 6; p++) {
            int q = p;
            while (item(q).getId() != p) {
                q++;
            }
            if (q != p) {
                assertTrue(played.isEmpty());
                drag(q, p);
            }
        }
    }

    private DialogFragment dialog() {
        // The result dialog is found by the "dialog" tag and is null until it is shown.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void crowOpensWithSixShuffledTiles() {
        boolean shuffled = false;
        // Up to three openings, since any single shuffle may come out in order.
        for (int tries = 0; tries < 3 && !shuffled; tries++) {
            Intent intent = clickHome(R.id.btn_story_puzzle_crow).getNextStartedActivity();
            assertEquals(StoryPuzzleActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("crow", intent.getStringExtra("which_game"));
            open(intent);
            assertEquals(story, title().toString());
            assertEquals(6, grid.getChildCount());
            Set<Integer> ids = new HashSet<>();
            for (int p = 0; p < 6; p++) {
                DynGridViewItemData d = item(p);
                // Ids must be unique, each label must be the word at its id, and each cell's view
                // id must equal its tile id.
                assertTrue(ids.add(d.getId()));
                assertEquals(words.get(d.getId()).getWord(), d.getLabel());
                assertEquals(d.getId(), grid.getChildAt(p).getId());
                assertNotNull(((ImageView) grid.getChildAt(p)).getDrawable());
            }
            shuffled = !inOrder();
        }
        assertTrue(shuffled);
    }

    @Test
    public void draggingOneTileOntoAnotherSwapsThem() {
        openShuffledCrow();
        DynGridViewItemData a = item(0), b = item(1);
        // Touching down on tile 1 turns its word white in the story while the others stay black.
        // Releasing without moving keeps tile 1 in place and turns the word back to black.
        touch(MotionEvent.ACTION_DOWN, 1);
        assertEquals(Color.WHITE, colourOf(b.getLabel()));
        assertEquals(Color.BLACK, colourOf(a.getLabel()));
        touch(MotionEvent.ACTION_UP, 1);
        TestSupport.advance(20);
        assertSame(b, item(1));
        assertEquals(Color.BLACK, colourOf(b.getLabel()));

        // Dragging 0 onto 1 swaps both the data items and the cells' view ids.
        drag(0, 1);
        assertSame(b, item(0));
        assertSame(a, item(1));
        assertEquals(b.getId(), grid.getChildAt(0).getId());
        assertEquals(a.getId(), grid.getChildAt(1).getId());
    }

    @Test
    public void storyOrderPlaysCongratsAndTheDialogAnswerClosesTheScreen() {
        openShuffledCrow();
        solve();
        // Exactly one sound, congrats, follows the final swap.
        assertEquals(Collections.singletonList(R.raw.congrats), played);
        // Once solved, the grid is disabled, so a further drag leaves the tiles where they are.
        assertFalse(grid.isEnabled());
        DynGridViewItemData first = item(0);
        drag(0, 1);
        assertSame(first, item(0));

        // The dialog is still absent 900 ms after the last move and present by 1000 ms.
        TestSupport.advance(900);
        assertNull(dialog());
        TestSupport.advance(100);
        dialog().getDialog().findViewById(R.id.aksharakootu_dialog_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backBeforeTheDialogKeepsItAway() {
        openShuffledCrow();
        solve();
        // Back pressed within that second finishes the activity, and the dialog never appears,
        // even after 1100 ms.
        activity.onBackPressed();
        TestSupport.advance(1100);
        assertNull(dialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dogAndMonkeyOpenThePurchaseScreenUntilPaid() {
        // When unpaid, both buttons start PurchaseActivity for a result, with Utils.purchaseCode
        // and the home screen's name as the origin.
        for (int button : new int[]{R.id.btn_story_puzzle_dog, R.id.btn_story_puzzle_monkey}) {
            ShadowActivity.IntentForResult buy = clickHome(button).getNextStartedActivityForResult();
            assertEquals(PurchaseActivity.class.getName(), buy.intent.getComponent().getClassName());
            assertEquals(Utils.purchaseCode, buy.requestCode);
            assertEquals("StoryPuzzleHomeActivity", buy.intent.getStringExtra("from_which_activity"));
        }
        // Payment is reset in finally so later tests start unpaid.
        AksharamalaApp.getInstance().setPaymentStatus(true);
        try {
            Intent intent = clickHome(R.id.btn_story_puzzle_dog).getNextStartedActivity();
            assertEquals("dog", intent.getStringExtra("which_game"));
            open(intent);
            assertEquals(story, title().toString());
            assertEquals(6, grid.getChildCount());
        } finally {
            AksharamalaApp.getInstance().setPaymentStatus(false);
        }
    }
}
