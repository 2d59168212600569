/*
 * Robolectric tests for the word-and-image pager. They page with the next and previous images and
 * check each shown word against the loaded word list. They also count finished audio clips through
 * the app's event bus, and expect the purchase screen after the last free word until payment is
 * set. The first test binds a real music service whose shadow media player reports 300 ms clips.
 * The second marks the app paid and expects a longer list with no purchase prompt. The @After hook
 * resets payment so a paid state never reaches the next test.
 */
package com.pelnenex.aksharamala.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.common.MusicStatus;
import com.pelnenex.aksharamala.service.Service_MusicPlayer;
import com.squareup.otto.Subscribe;
import com.pelnenex.aksharamala.model.activity_parser.Words;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WordAndImageActivityTest {

    /**
     * Counts MusicStatus events received while this test is registered on the event bus; each one
     * is taken as one clip having ended.
     */
    private int mClipsEnded;

    /**
     * Reached through the event bus only after register(this); every MusicStatus is counted,
     * whatever it carries.
     */
    @Subscribe
    public void onMusic(MusicStatus s) {
        mClipsEnded++;
    }

    @After
    public void unpay() {
        AksharamalaApp.getInstance().setPaymentStatus(false);
    }

    @Test
    public void pagesThroughTheWordsAndAsksForPurchaseAtTheEnd() throws Exception {
        ArrayList<Words> words = TestSupport.awaitData().getAllWords();
        // Every media source reports a 300 ms duration and no preparation delay, so each clip ends
        // 300 ms after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Application app = RuntimeEnvironment.getApplication();
        // A bind to Service_MusicPlayer hands back the binder of a real service instance built
        // here, so the activity plays through the service's own code against the shadow media
        // player.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Service_MusicPlayer.class),
                Robolectric.buildService(Service_MusicPlayer.class).create().get().onBind(null));
        // Registered before the activity is built so the first word's clip is counted too.
        AksharamalaApp.getEventBus().register(this);
        WordAndImageActivity a = Robolectric.buildActivity(WordAndImageActivity.class).setup().get();
        // Advances the 300 ms clip length plus 200 ms more; by then exactly one clip, the first
        // word's, has ended.
        TestSupport.advance(200 + 300);
        assertEquals(1, mClipsEnded);
        ViewPager pager = a.findViewById(R.id.viewpager);
        TextView word = a.findViewById(R.id.tv_Letter);
        View previous = a.findViewById(R.id.img_previous);
        View next = a.findViewById(R.id.img_next);
        int last = words.size() - 1;
        assertEquals(words.size(), pager.getAdapter().getCount());
        assertEquals(words.get(0).getWord(), word.getText().toString());
        // On the first page there is nothing to go back to, so the previous image is hidden.
        assertEquals(View.INVISIBLE, previous.getVisibility());

        // Walks every page but the last. Each step checks that no activity started, that the page
        // and word moved on by one, and that the previous image shows.
        while (pager.getCurrentItem() < last) {
            assertNull(shadowOf(a).getNextStartedActivity());
            int from = pager.getCurrentItem();
            next.performClick();
            assertEquals(from + 1, pager.getCurrentItem());
            assertEquals(words.get(from + 1).getWord(), word.getText().toString());
            assertEquals(View.VISIBLE, previous.getVisibility());
            // After each 300 ms clip the count is the new page index plus one: moving from page 0
            // to 1 takes it from 1 to 2, which is from + 2.
            TestSupport.advance(300);
            assertEquals(from + 2, mClipsEnded);
        }
        // The next image stays visible on the last free word, because clicking it there opens the
        // purchase screen instead of paging.
        assertEquals(View.VISIBLE, next.getVisibility());
        // Cleared so the intent read below can only come from this click.
        shadowOf(a).clearNextStartedActivities();
        next.performClick();
        Intent purchase = shadowOf(a).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        // The purchase prompt leaves the pager on the last page, and previous still pages back
        // afterwards.
        assertEquals(last, pager.getCurrentItem());

        previous.performClick();
        assertEquals(last - 1, pager.getCurrentItem());
        assertEquals(words.get(last - 1).getWord(), word.getText().toString());
    }

    @Test
    public void paidUserPagesAllWordsWithoutPurchase() throws Exception {
        // The unpaid count is read first; once payment is set, getAllWords is expected to grow,
        // and an activity built afterwards must page through all of it.
        AksharamalaApp app = TestSupport.awaitData();
        int free = app.getAllWords().size();
        app.setPaymentStatus(true);
        WordAndImageActivity a = Robolectric.buildActivity(WordAndImageActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        int count = pager.getAdapter().getCount();
        assertEquals(app.getAllWords().size(), count);
        assertTrue(count > free);
        View next = a.findViewById(R.id.img_next);
        // count - 1 clicks move from page 0 to the last page.
        for (int i = 1; i < count; i++) {
            next.performClick();
        }
        assertEquals(count - 1, pager.getCurrentItem());
        // When paid, the last page hides next and starts nothing, unlike the unpaid case.
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
