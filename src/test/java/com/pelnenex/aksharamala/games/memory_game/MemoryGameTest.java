/*
 * Robolectric tests for the memory game screen. Statuses is subscribed on the app's event bus and
 * keeps the audio status string of every MusicStatusGame event, so each judgement can be checked
 * as a list such as "[wrong, correct]". Tiles are found in mem_board by their tag, which is the
 * tile id. partner and stranger ask the active game's board arrangement which ids pair up. The
 * active game comes from the Engine singleton, so game() always reflects the latest board,
 * including after a new one is started.
 */
package com.pelnenex.aksharamala.games.memory_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.common.MusicStatusGame;
import com.pelnenex.aksharamala.games.activity.MemoryGameActivity;
import com.pelnenex.aksharamala.games.memory_game.engine.Engine;
import com.pelnenex.aksharamala.games.memory_game.model.Game;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MemoryGameTest {

    public static class Statuses {
        final List<String> list = new ArrayList<>();

        @Subscribe
        public void on(MusicStatusGame status) {
            list.add(status.getAudioStatus());
        }
    }

    private final Statuses mStatuses = new Statuses();
    private ActivityController<MemoryGameActivity> mController;
    private MemoryGameActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.awaitData();
        mController = Robolectric.buildActivity(MemoryGameActivity.class).setup();
        mActivity = mController.get();
        // Registered after setup, so statuses sent while the activity starts are not recorded.
        AksharamalaApp.getEventBus().register(mStatuses);
    }

    @After
    public void tearDown() {
        AksharamalaApp.getEventBus().unregister(mStatuses);
        // Takes the activity through pause, stop and destroy after each test.
        mController.pause().stop().destroy();
    }

    private Game game() {
        return Engine.getInstance().getActiveGame();
    }

    private ImageView tile(int id) {
        return (ImageView) mActivity.findViewById(R.id.mem_board).findViewWithTag(id);
    }

    private int partner(int id) {
        for (int other = 0; other < game().boardConfiguration.numTiles; other++) {
            if (game().boardArrangment.isPair(id, other)) {
                return other;
            }
        }
        throw new AssertionError("no partner for " + id);
    }

    private int stranger(int id) {
        // Has no upper bound. It stops at the first id other than id that isn't its pair, and any
        // board with more than two tiles has one.
        for (int other = 0; ; other++) {
            if (other != id && !game().boardArrangment.isPair(id, other)) {
                return other;
            }
        }
    }

    private int drawableRes(int id) {
        // The shadow records which resource id the tile's drawable was created from.
        return Shadows.shadowOf(tile(id).getDrawable()).getCreatedFromResId();
    }

    private void assertBoard(int numTiles) {
        assertEquals(numTiles, game().boardConfiguration.numTiles);
        for (int id = 0; id < numTiles; id++) {
            assertEquals(View.VISIBLE, tile(id).getVisibility());
            assertEquals(R.drawable.mem_tile_back, drawableRes(id));
        }
        // No view is tagged numTiles, so the board holds exactly numTiles tiles.
        assertNull(tile(numTiles));
    }

    private View findText(View v, String text) {
        // getText returns a CharSequence, so contentEquals compares the text itself.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void easyBoardJudgesPairsAndFlipsWrongOnesDown() {
        assertBoard(8);
        int a = 0;
        int b = partner(a);
        int c = stranger(a);
        // A third tile that differs from both a (0) and c: 1, or 2 when c is 1.
        int d = c == 1 ? 2 : 1;

        tile(a).performClick();
        // A second click on the tile that is already open is ignored and sends no status.
        tile(a).performClick();
        assertEquals(0, mStatuses.list.size());
        tile(c).performClick();
        assertEquals("[wrong]", mStatuses.list.toString());
        // The face shown for c is the drawable named by its entry in tileUrls.
        int shown = mActivity.getResources().getIdentifier(game().boardArrangment.tileUrls.get(c), "drawable",
                mActivity.getPackageName());
        assertEquals(shown, drawableRes(c));
        // A third click while two tiles are open is ignored, so d stays face down.
        tile(d).performClick();
        assertEquals(1, mStatuses.list.size());
        assertEquals(R.drawable.mem_tile_back, drawableRes(d));

        // After 800 ms the mismatched pair has turned face down again but is still on the board.
        TestSupport.advance(800);
        assertEquals(R.drawable.mem_tile_back, drawableRes(a));
        assertEquals(R.drawable.mem_tile_back, drawableRes(c));
        assertEquals(View.VISIBLE, tile(c).getVisibility());

        tile(a).performClick();
        tile(b).performClick();
        assertEquals("[wrong, correct]", mStatuses.list.toString());
        // A matched pair is hidden, while unmatched tiles stay visible.
        assertEquals(View.INVISIBLE, tile(a).getVisibility());
        assertEquals(View.INVISIBLE, tile(b).getVisibility());
        assertEquals(View.VISIBLE, tile(c).getVisibility());
    }

    private void clearBoard() {
        // Opens each visible tile together with its partner, which clears all 4 pairs of an 8-tile
        // board.
        for (int id = 0; id < game().boardConfiguration.numTiles; id++) {
            if (tile(id).getVisibility() == View.VISIBLE) {
                tile(id).performClick();
                tile(partner(id)).performClick();
            }
        }
    }

    @Test
    public void winningShowsDialogWhoseAnswerStartsNewBoard() {
        Game first = game();
        clearBoard();
        // The last pair sends congrats instead of correct.
        assertEquals("[correct, correct, correct, congrats]", mStatuses.list.toString());
        String tag = mActivity.getString(R.string.txn_tag);
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag(tag));

        // The dialog is not there right after the win but appears within 700 ms.
        TestSupport.advance(700);
        DialogFragment dialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.error_dialog_ok).performClick();
        // advance(0) runs the work the OK click posted, which sets up a new game.
        TestSupport.advance(0);
        assertNotSame(first, game());
        assertBoard(8);

        // Choosing "Hard" starts an 18-tile board.
        findText(mActivity.getWindow().getDecorView(), "Hard").performClick();
        assertBoard(18);
    }

    @Test
    public void backBeforeCongratsDialogSkipsIt() {
        clearBoard();
        assertEquals("congrats", mStatuses.list.get(3));
        // Back is pressed before the 700 ms pass, so the dialog is never added.
        findText(mActivity.getWindow().getDecorView(), "Back").performClick();
        TestSupport.advance(700);
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag(mActivity.getString(R.string.txn_tag)));
    }
}
