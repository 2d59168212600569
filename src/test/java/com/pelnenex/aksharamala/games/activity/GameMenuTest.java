/*
 * Checks the game menu's routing. Each game button opens SelectGameActivity naming its game, and
 * that screen's start image launches the game and finishes the screen 400 ms later. When unpaid,
 * the memory and story games open, while fill-it-up and the picture puzzle start PurchaseActivity
 * for a result. When paid, those two open their start screens. Each test sets payment itself, and
 * the paid test resets it.
 */
package com.pelnenex.aksharamala.games.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.activity.PurchaseActivity;
import com.pelnenex.aksharamala.activity.StoryPuzzleHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameMenuTest {
    private AksharamalaApp mApp;
    private GameActivity mMenu;

    private void openMenu(boolean paid) throws Exception {
        mApp = TestSupport.awaitData();
        // Payment is set before the menu is built, so the menu sees that state from the start.
        mApp.setPaymentStatus(paid);
        mMenu = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static Intent click(Activity a, int id) {
        // performClick returns true only when a click listener ran; the intent read after it is
        // null if nothing started.
        assertTrue(a.findViewById(id).performClick());
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /** Opens a button's start screen, clicks its start image and checks the game it started. */
    private Intent startFromMenu(int button, int game, int startImage, Class<?> expected) {
        // The start screen is built from the very intent the menu sent, so it sees the same
        // which_game extra.
        Intent select = click(mMenu, button);
        assertEquals(SelectGameActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(mApp.getString(game), select.getStringExtra(mApp.getString(R.string.which_game)));
        SelectGameActivity screen = Robolectric.buildActivity(SelectGameActivity.class, select).setup().get();
        Intent started = click(screen, startImage);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // The start screen is still open right after the click and is finishing 400 ms later.
        assertFalse(screen.isFinishing());
        TestSupport.advance(400);
        assertTrue(screen.isFinishing());
        return started;
    }

    @Test
    public void freeGamesOpenAndPaidGamesAskForPurchase() throws Exception {
        openMenu(false);
        startFromMenu(R.id.img_game_memory, R.string.aksharakalari, R.id.img_aksharakalari_start, MemoryGameActivity.class);
        startFromMenu(R.id.img_game_story, R.string.chithrakadhajalakam, R.id.img_chithrakadhajalakam_start, StoryPuzzleHomeActivity.class);
        for (int paidButton : new int[]{R.id.img_game_fillitup, R.id.img_game_puzzle}) {
            assertTrue(mMenu.findViewById(paidButton).performClick());
            // Purchase is started for a result here, so it is read with
            // getNextStartedActivityForResult rather than getNextStartedActivity.
            Intent purchase = Shadows.shadowOf(mMenu).getNextStartedActivityForResult().intent;
            assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
            assertEquals("GameActivity", purchase.getStringExtra(mApp.getString(R.string.from_which_activity)));
        }
        // The back image finishes the menu.
        assertTrue(mMenu.findViewById(R.id.img_back_game_home).performClick());
        assertTrue(mMenu.isFinishing());
    }

    @Test
    public void paidGamesOpenTheirStartScreens() throws Exception {
        openMenu(true);
        try {
            Intent fill = startFromMenu(R.id.img_game_fillitup, R.string.akshrakkoott, R.id.img_aksharakkoott_start, FillitUpActivity.class);
            // From the menu, fill-it-up is given SelectGameActivity as its origin and the
            // null_value string in place of a letter.
            assertEquals(mApp.getString(R.string.SelectGameActivity), fill.getStringExtra(mApp.getString(R.string.from_which_activity)));
            assertEquals(mApp.getString(R.string.null_value), fill.getStringExtra(mApp.getString(R.string.which_letter)));
            startFromMenu(R.id.img_game_puzzle, R.string.chithrashala, R.id.img_chithrashala_start, ImagePuzzleActivity.class);
        } finally {
            mApp.setPaymentStatus(false);
        }
    }
}
