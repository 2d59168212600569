/*
 * Plays a narrated story as a pager of pages, one audio clip per page, and turns the pages by
 * itself as each clip finishes. The story loads only once the music service binds. onStart
 * registers on the event bus and binds, onServiceConnected picks the story from the extras and
 * builds the pager, and onStop unregisters and unbinds. Selecting a page plays its clip, and a
 * success MusicStatus event moves the pager to the next page, so the story runs unattended to its
 * last page. The mute button gates all playback through mAudioStatus.
 */
package com.pelnenex.aksharamala.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.adapters.StoriesFragmentAdapter;
import com.pelnenex.aksharamala.common.MusicStatus;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.implementation.MusicControllerIMPL;
import com.pelnenex.aksharamala.model.story.StoryItem;
import com.pelnenex.aksharamala.presenter.MusicPlayerController;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class StoryActivity extends FragmentActivity  implements MusicPlayerController.ServiceListner {

    private Resources mResources;
    private ArrayList<StoryItem> mStoryItems;
    private ViewPager mPager;
    /**
     * Index of the page whose clip is current. onPageSelected keeps it in step with the pager, and
     * getAudioPlayResult advances it.
     */
    private int mPosition = 0;
    private ImageView img_audio;
    /**
     * While false, playAudio does nothing, so page changes stay silent until the user unmutes.
     */
    private boolean mAudioStatus = true;
    private MusicPlayerController mMusicPlayerController;
    /**
     * Format argument for each item's audio name, set in onServiceConnected before any clip is
     * looked up.
     */
    private String whichStory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_story);
        mResources = AksharamalaApp.getInstance().getRes();
        img_audio = (ImageView) findViewById(R.id.img_audio);
        img_audio.setImageResource(R.drawable.unmute);

        mMusicPlayerController = new MusicControllerIMPL(this, this);
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    public void onAudioButtonClick(View v) {
        if (mAudioStatus) {
            mMusicPlayerController.stopPlaying();
            mAudioStatus = false;
            img_audio.setImageResource(R.drawable.mute);
        } else {
            img_audio.setImageResource(R.drawable.unmute);
            mAudioStatus = true;
            // Unmuting restarts the current page's clip. The resource name is the item's audio
            // pattern formatted with the story name and looked up under the resource type named by
            // R.string.raw.
            int resID = mResources.getIdentifier(String.format(mStoryItems.get(mPosition).getAudio(), whichStory), getString(R.string.raw), getPackageName());
            playAudio(resID);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Does nothing when the application returns no items for this story, which leaves the pager
     * without an adapter.
     */
    private void startTellingStory(final String whichStory) {
        mStoryItems = AksharamalaApp.getInstance().getStory(whichStory);
        if (mStoryItems != null) {
            StoriesFragmentAdapter adapter = new StoriesFragmentAdapter(this, whichStory, mStoryItems);
            mPager = (ViewPager) findViewById(R.id.story_viewpager);
            mPager.setAdapter(adapter);
            mPosition = 0;
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mPosition = position;
                    int resID = mResources.getIdentifier(String.format(mStoryItems.get(mPosition).getAudio(), whichStory), getString(R.string.raw), getPackageName());
                    playAudio(resID);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            changePagerScroller();
            PageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
            pageIndicator.setViewPager(mPager);

            // The first page's clip is played from this delayed post, 700 ms after the pager is
            // set up.
            final int resID = mResources.getIdentifier(String.format(mStoryItems.get(mPosition).getAudio(), whichStory), getString(R.string.raw), getPackageName());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playAudio(resID);
                }
            },700);
            mPager.setCurrentItem(mPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe
    public void getAudioPlayResult(MusicStatus s) {
        if (s.getAudioStatus().equals(getString(R.string.success))) {
            if (mStoryItems.size() > mPosition + 1) {
                mPosition += 1;
                // onPageSelected plays the new page's audio.
                mPager.setCurrentItem(mPosition);
            }
        }
    }

    private void playAudio(int musicId) {
        try {
            // Exceptions from the controller are printed and swallowed.
            if (mAudioStatus) mMusicPlayerController.startPlay(musicId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, completion events are not received, and onStart registers and binds
        // again.
        AksharamalaApp.getEventBus().unregister(this);
        mMusicPlayerController.unbindService();
    }

    @Override
    public void onStart() {
        super.onStart();
        AksharamalaApp.getEventBus().register(this);
        mMusicPlayerController.bindService();
    }

    @Override
    public void onServiceConnected() {
        Bundle bundle = getIntent().getExtras();
        String requestedStory;
        // Without the whichStory extra, the first story is told.
        if (bundle.containsKey(getResources().getString(R.string.whichStory))) {
            requestedStory = bundle.getString(getResources().getString(R.string.whichStory));
        } else {
            requestedStory = getString(R.string.story_first);
        }
        whichStory = requestedStory;
        // On a rebind after onStop the story goes on from the page it was on.
        if (mStoryItems == null) startTellingStory(requestedStory);
        else playAudio(mResources.getIdentifier(String.format(mStoryItems.get(mPosition).getAudio(), whichStory), getString(R.string.raw), getPackageName()));
    }

    // Replaces the ViewPager's private scroller to slow down page transitions
    private void changePagerScroller () {
        try {
            // Reflection reaches the private mScroller field. If that fails, the error is logged
            // and the pager keeps its default scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(mPager.getContext());
            mScroller.set(mPager, scroller);
        } catch (Exception e) {
            Utils.aksharamalaLog("story","error of change scroller ");
        }
    }

    /**
     * Every scroll the pager starts takes mScrollDuration (1.5 s), whatever duration the pager
     * passes in.
     */
    public class ViewPagerScroller extends Scroller {
        private int mScrollDuration = 1500;

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }
    }
}
