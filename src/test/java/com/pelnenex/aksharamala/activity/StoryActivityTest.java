/*
 * Robolectric tests of the stories: StoryHomeActivity routing free and paid stories, and
 * StoryActivity turning pages as each page's audio ends. setUp makes every clip last 300 ms, binds
 * a real Service_MusicPlayer instance, and opens the home screen. openStoryOne launches the first
 * story and lets it start, after which every 300 ms of test clock finishes a clip. recordPlayed
 * swaps in a provider that logs each data source so the tests can check which clip plays when
 * muting, unmuting, or coming back.
 */
package com.pelnenex.aksharamala.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.service.Service_MusicPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StoryActivityTest {

    private StoryHomeActivity mHome;
    private ActivityController<StoryActivity> mStory;

    @Before
    public void setUp() throws Exception {
        TestSupport.awaitData();
        // MediaInfo(300, 0) makes every clip 300 ms long with no preparation delay, which sets the
        // page timings the tests count on.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Application app = RuntimeEnvironment.getApplication();
        Service_MusicPlayer service = Robolectric.buildService(Service_MusicPlayer.class).create().get();
        // bindService for the music player hands back the binder of this service instance, so the
        // story talks to a real service object.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, Service_MusicPlayer.class), service.onBind(null));
        mHome = Robolectric.buildActivity(StoryHomeActivity.class).setup().get();
    }

    @After
    public void unpay() {
        AksharamalaApp.getInstance().setPaymentStatus(false);
    }

    private String clickStory(int button) {
        mHome.findViewById(button).performClick();
        // Returns the class name of the activity the tapped story button started.
        return shadowOf(mHome).getNextStartedActivity().getComponent().getClassName();
    }

    private ViewPager openStoryOne() {
        mHome.findViewById(R.id.btn_story_one).performClick();
        Intent intent = shadowOf(mHome).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mHome.getString(R.string.story_first), intent.getStringExtra(mHome.getString(R.string.whichStory)));
        // Kept in a field so returningToTheStoryGoesOnFromItsPage can drive the story through its
        // lifecycle.
        mStory = Robolectric.buildActivity(StoryActivity.class, intent).setup();
        StoryActivity story = mStory.get();
        ViewPager pager = story.findViewById(R.id.story_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // After 700 ms the first page's clip has started, so each further 300 ms ends a clip.
        TestSupport.advance(700);
        return pager;
    }

    @Test
    public void storyOnePagesAdvanceAsItsAudioCompletes() {
        ViewPager pager = openStoryOne();
        // Pages move 0 → 1 → 2 as each clip ends and stay on the last page after its clip.
        assertEquals(0, pager.getCurrentItem());
        TestSupport.advance(300);
        assertEquals(1, pager.getCurrentItem());
        TestSupport.advance(300);
        assertEquals(2, pager.getCurrentItem());
        TestSupport.advance(3000);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void muteStopsTheAudioAndUnmuteResumesIt() {
        ViewPager pager = openStoryOne();
        ImageView audio = ((android.app.Activity) pager.getContext()).findViewById(R.id.img_audio);
        // Mute switches the icon to the mute drawable, and 3 s later the story is still on page 0:
        // the audio that turns pages has stopped.
        audio.performClick();
        assertEquals(R.drawable.mute, shadowOf(audio.getDrawable()).getCreatedFromResId());
        TestSupport.advance(3000);
        assertEquals(0, pager.getCurrentItem());

        // Unmuting restores the icon and resumes playback; the next page comes 300 ms later.
        audio.performClick();
        assertEquals(R.drawable.unmute, shadowOf(audio.getDrawable()).getCreatedFromResId());
        TestSupport.advance(300);
        assertEquals(1, pager.getCurrentItem());
    }

    /** Records the data source of each clip played, told apart by its offset in the raw file. */
    private static List<DataSource> recordPlayed() {
        List<DataSource> played = new ArrayList<>();
        // Each raw clip is named by its offset in the raw file so the recorded data sources can be
        // told apart.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        // Replaces the provider set in setUp, so it must be called before openStoryOne.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        return played;
    }

    @Test
    public void unmuteOnTheLastPageReplaysItsAudio() {
        List<DataSource> played = recordPlayed();
        ViewPager pager = openStoryOne();
        // 600 ms more reaches page 2; its clip is the last one recorded, and 300 ms later it has
        // ended.
        TestSupport.advance(600);
        assertEquals(2, pager.getCurrentItem());
        DataSource lastPage = played.get(played.size() - 1);
        TestSupport.advance(300);
        int count = played.size();

        ImageView audio = ((android.app.Activity) pager.getContext()).findViewById(R.id.img_audio);
        // Mute then unmute on the last page plays exactly one more clip, that page's own, and
        // stays on page 2.
        audio.performClick();
        audio.performClick();
        assertEquals(count + 1, played.size());
        assertEquals(lastPage, played.get(count));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void returningToTheStoryGoesOnFromItsPage() {
        List<DataSource> played = recordPlayed();
        ViewPager pager = openStoryOne();
        TestSupport.advance(300);
        assertEquals(1, pager.getCurrentItem());
        DataSource pageTwo = played.get(played.size() - 1);
        // Pausing and stopping on page 1 records how many clips have played so far.
        mStory.pause().stop();
        int count = played.size();

        // Restarting keeps page 1 and replays its clip once; 300 ms later the story moves on to
        // page 2 and plays one more clip.
        mStory.restart().resume();
        TestSupport.advance(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(count + 1, played.size());
        assertEquals(pageTwo, played.get(count));
        TestSupport.advance(300);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(count + 2, played.size());
    }

    @Test
    public void paidStoriesOpenOnlyWhenPaid() {
        int[] paid = {R.id.btn_story_two, R.id.btn_story_three, R.id.btn_story_four, R.id.btn_story_five};
        // Without payment, stories two to five open PurchaseActivity; once paid, each opens
        // StoryActivity.
        for (int button : paid) {
            assertEquals(PurchaseActivity.class.getName(), clickStory(button));
        }
        AksharamalaApp.getInstance().setPaymentStatus(true);
        for (int button : paid) {
            assertEquals(StoryActivity.class.getName(), clickStory(button));
        }
    }
}
