/*
 * Checks that the chart grid shows exactly the letters the user may open: five while unpaid, and
 * all three groups combined once paid.
 */
package com.pelnenex.aksharamala.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChartActivityTest {

    /**
     * The app is a shared singleton, so payment is reset for the tests that follow.
     */
    @After
    public void unpay() {
        AksharamalaApp.getInstance().setPaymentStatus(false);
    }

    private GridView chartGrid() {
        return Robolectric.buildActivity(ChartActivity.class).setup().get().findViewById(R.id.gv_letter);
    }

    @Test
    public void gridHasOneCellPerLetterTheUserMayOpen() throws Exception {
        AksharamalaApp app = TestSupport.awaitData();
        GridView grid = chartGrid();
        assertEquals(5, app.getAllLetters().size());
        assertEquals(5, grid.getAdapter().getCount());
        // The child count also shows that all five cells were laid out at this screen size.
        assertEquals(5, grid.getChildCount());

        app.setPaymentStatus(true);
        int all = app.getAllSwaram().size() + app.getAllVynjanam().size() + app.getAllChillu().size();
        assertTrue(all > 5);
        assertEquals(all, app.getAllLetters().size());
        // A fresh activity is built after paying, so its adapter reads the widened list.
        assertEquals(all, chartGrid().getAdapter().getCount());
    }
}
