/*
 * Robolectric tests of ReadingActivity, which pages through letters and each letter's words. open
 * waits for data, starts the activity on the given letter with window focus, and advances the
 * clock briefly. The letter arrows move through the letters and hide at the ends. Moving past the
 * last free letter opens PurchaseActivity unless the app is paid, and the pen hands the letter to
 * DrawingActivity. shownLetter works out the current letter page from the pager's scroll position.
 */
package com.pelnenex.aksharamala.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.common.ClickManager;
import com.pelnenex.aksharamala.common.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ReadingActivityTest {

    private ReadingActivity mActivity;

    @Before
    public void resetClickGate() {
        // The gate's last click time outlives the test clock, which restarts in each test.
        ReflectionHelpers.setStaticField(ClickManager.class, "mInstance", null);
    }

    @After
    public void tearDown() {
        // Payment status lives on the app singleton, so it is reset so that
        // arrowsMoveAndHideAtTheEnds does not unlock letters for later tests.
        AksharamalaApp.getInstance().setPaymentStatus(false);
    }

    private void open(String letter) throws Exception {
        TestSupport.awaitData();
        Intent intent = new Intent().putExtra("which_letter", letter);
        ActivityController<ReadingActivity> controller = Robolectric.buildActivity(ReadingActivity.class, intent).setup();
        // Window focus is given explicitly because setup alone does not deliver it, and the
        // panel's layout depends on it.
        controller.windowFocusChanged(true);
        mActivity = controller.get();
        TestSupport.advance(50);
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    /** Taps a visible view once the 500 ms click gate has passed. */
    private void click(int id) {
        TestSupport.advance(600);
        // performClick fires even on a hidden view, so the visibility check keeps a test from
        // "clicking" an arrow the user could not see.
        assertEquals(View.VISIBLE, view(id).getVisibility());
        view(id).performClick();
        TestSupport.advance(50);
    }

    private void assertArrows(int left, int right) {
        assertEquals(left, view(R.id.img_left_arrow).getVisibility());
        assertEquals(right, view(R.id.img_right_arrow).getVisibility());
    }

    private String word() {
        return ((TextView) view(R.id.tv_word)).getText().toString();
    }

    private String shownLetter() {
        ViewPager pager = (ViewPager) view(R.id.read_letter_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager places each page one page-width further right, so the current page is the
            // child whose left edge equals the scroll offset; mid-scroll, no child matches and
            // null is returned.
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.tv_char)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void pagersShowTheLettersWords() throws Exception {
        // s_2 shows "aa" and has two words, aana and aama; the word text must end above the panel,
        // and the left word arrow is hidden on the first word.
        open("s_2");
        assertEquals(View.VISIBLE, view(R.id.dragView).getVisibility());
        assertEquals("aa", shownLetter());
        assertEquals(2, ((ViewPager) view(R.id.read_image_view_pager)).getAdapter().getCount());
        assertEquals("aana", word());
        View tvWord = view(R.id.tv_word);
        assertTrue(TestSupport.windowY(tvWord) + tvWord.getHeight() <= TestSupport.windowY(view(R.id.dragView)));
        assertEquals(View.INVISIBLE, view(R.id.img_word_left_arrow).getVisibility());

        // The right word arrow moves the image pager to word 1 and then hides, since that is the
        // last word.
        click(R.id.img_word_right_arrow);
        assertEquals(1, ((ViewPager) view(R.id.read_image_view_pager)).getCurrentItem());
        assertEquals("aama", word());
        assertEquals(View.VISIBLE, view(R.id.img_word_left_arrow).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.img_word_right_arrow).getVisibility());
    }

    @Test
    public void arrowsMoveAndHideAtTheEnds() throws Exception {
        // Paying first keeps purchase from cutting the letter run short.
        AksharamalaApp.getInstance().setPaymentStatus(true);
        open("s_1");
        // On s_1, the first letter, only the left arrow is hidden; moving right to "aa" starts no
        // activity and shows both arrows.
        assertArrows(View.INVISIBLE, View.VISIBLE);
        click(R.id.img_right_arrow);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertEquals("aa", shownLetter());
        assertArrows(View.VISIBLE, View.VISIBLE);
        click(R.id.img_left_arrow);
        assertEquals("a", shownLetter());
        assertArrows(View.INVISIBLE, View.VISIBLE);

        // c_1, shown as "n", is on the chillu tab (index 2); its next letter "l" is the last one,
        // so the right arrow hides, as does the word arrow for its only word "vaal".
        open("c_1");
        assertEquals("n", shownLetter());
        click(R.id.img_right_arrow);
        assertEquals("l", shownLetter());
        assertEquals("vaal", word());
        assertArrows(View.VISIBLE, View.INVISIBLE);
        assertEquals(View.INVISIBLE, view(R.id.img_word_right_arrow).getVisibility());
        assertEquals(2, ((TabLayout) view(R.id.tab_layout)).getSelectedTabPosition());
    }

    @Test
    public void rightArrowAtLastFreeLetterOpensPurchase() throws Exception {
        open("s_4");
        // Unpaid, s_4 moves right to "u"; the intents queue is cleared so the next intent read
        // must come from the second tap.
        click(R.id.img_right_arrow);
        shadowOf(mActivity).clearNextStartedActivities();
        assertEquals("u", shownLetter());
        // Only five letters are paged while unpaid, so "u" is the last free one.
        assertEquals(5, ((ViewPager) view(R.id.read_letter_view_pager)).getAdapter().getCount());
        // Right from the last free letter starts purchase for the next letter, s_6, for a result,
        // and the pager stays on "u".
        click(R.id.img_right_arrow);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s_6", next.getStringExtra("which_letter"));
        assertEquals(Utils.purchaseCode, shadowOf(mActivity).getNextStartedActivityForResult().requestCode);
        assertEquals("u", shownLetter());
    }

    @Test
    public void expandedPanelStaysOpenThroughFocusChanges() throws Exception {
        open("s_2");
        TabLayout tabs = (TabLayout) view(R.id.tab_layout);
        View panel = view(R.id.dragView);
        tabs.getTabAt(1).select();
        // Unlike the drawing test, no clock advance is needed before the panel's position is read.
        float expanded = panel.getTranslationY();
        assertTrue(expanded < panel.getHeight() / 2);
        mActivity.onWindowFocusChanged(false);
        mActivity.onWindowFocusChanged(true);
        tabs.getTabAt(2).select();
        assertEquals(expanded, panel.getTranslationY(), 0);
    }

    @Test
    public void penOpensDrawingOnTheLetter() throws Exception {
        // The pen starts DrawingActivity on the same letter with "drawing_from_reading" as its
        // source, and finishes ReadingActivity.
        open("s_3");
        click(R.id.img_pen);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(DrawingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s_3", next.getStringExtra("which_letter"));
        assertEquals("drawing_from_reading", next.getStringExtra("from_which_activity"));
        assertTrue(mActivity.isFinishing());
    }
}
