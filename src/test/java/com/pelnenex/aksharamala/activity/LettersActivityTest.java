/*
 * Robolectric tests of LettersActivity, whose tabbed pager shows one grid per letter group. tap
 * picks the page, finds the right grid and clicks a cell, then returns the activity that was
 * started. Free letters open ReadingActivity. Paid letters open PurchaseActivity for a result
 * until the app is marked as paid, and empty cells start nothing. Payment status lives on the app
 * singleton and is reset after each test.
 */
package com.pelnenex.aksharamala.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.google.gson.Gson;
import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.model.Letters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LettersActivityTest {

    private LettersActivity mActivity;

    @After
    public void tearDown() {
        // The app singleton outlives the test, so a paid status set here would unlock letters in
        // later tests.
        AksharamalaApp.getInstance().setPaymentStatus(false);
    }

    private void open() throws Exception {
        TestSupport.awaitData();
        // Data must be loaded before the activity is built, so that the grids have letters when
        // they are first created.
        mActivity = Robolectric.buildActivity(LettersActivity.class).setup().get();
    }

    /** Taps cell `pos` of the grid for `letters` and returns the intent it started, or null. */
    private Intent tap(int tab, List<Letters> letters, int pos) {
        ViewPager pager = mActivity.findViewById(R.id.letter_view_pager);
        // Switching without smooth scrolling and then advancing 100 ms lets the pager lay out the
        // chosen page.
        pager.setCurrentItem(tab, false);
        TestSupport.advance(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.gv_letter);
            // The pager keeps neighbouring pages alive, so the grid is matched by comparing its
            // first item's identity (==) with the list's first item; the list passed in must be
            // the same instance the app hands out.
            if (grid.getAdapter().getItem(0) == letters.get(0)) {
                // pos is used as both the position and the id of the click.
                grid.performItemClick(grid.getChildAt(pos), pos, pos);
            }
        }
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private void assertPurchaseStarted(Intent next, String letter) {
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(letter, next.getStringExtra("which_letter"));
        // The purchase must be started for a result, with Utils.purchaseCode as its request code.
        assertEquals(Utils.purchaseCode, shadowOf(mActivity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void freeLetterOpensReadingOnThatLetter() throws Exception {
        open();
        // Cell 2 on the first tab is the third swaram, s_3, and it is free.
        Intent next = tap(0, app().getAllSwaram(), 2);
        assertEquals(ReadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s_3", next.getStringExtra("which_letter"));
        assertEquals("LettersActivity", next.getStringExtra("from_which_activity"));
    }

    @Test
    public void paidLetterOpensPurchaseUntilPaid() throws Exception {
        open();
        // Swaram cell 5 and the first chillu are paid letters; in both cases the purchase intent
        // carries the literal string "null" as its letter.
        assertPurchaseStarted(tap(0, app().getAllSwaram(), 5), "null");
        assertPurchaseStarted(tap(2, app().getAllChillu(), 0), "null");

        // Once the app is marked as paid, the same kind of tap on a vynjanam opens reading
        // directly.
        app().setPaymentStatus(true);
        Intent paid = tap(1, app().getAllVynjanam(), 1);
        assertEquals(ReadingActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("v_2", paid.getStringExtra("which_letter"));
    }

    @Test
    public void emptyCellDoesNothing() throws Exception {
        TestSupport.awaitData();
        // An entry with id "Empty" is appended to the app's live chillu list before the activity
        // opens, so its grid shows it as the last cell.
        Letters empty = new Gson().fromJson("{\"letter_id\":\"Empty\",\"letter_image_letter\":\"letter_a\"}", Letters.class);
        List<Letters> chillu = app().getAllChillu();
        chillu.add(empty);
        try {
            open();
            // Tapping the empty cell starts nothing, while a real cell on the same grid still
            // routes to purchase.
            assertNull(tap(2, chillu, chillu.size() - 1));
            assertPurchaseStarted(tap(2, chillu, 0), "null");
        } finally {
            // The list is shared app state, so the entry is removed even if an assertion fails.
            chillu.remove(empty);
        }
    }

    private static AksharamalaApp app() {
        return AksharamalaApp.getInstance();
    }
}
