/*
 * Robolectric tests for MusicControllerIMPL working against the real Service_MusicPlayer. The
 * service is set up directly and its binder is returned for bindService, so the controller
 * connects once the looper runs. The first test makes every media source 300 ms long and counts
 * the MusicStatus strings sent on the app's event bus: one success for each sound that plays to
 * its end. The second test checks that stop and unbind calls are harmless in the wrong order or
 * when repeated.
 */
package com.pelnenex.aksharamala.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.common.MusicStatus;
import com.pelnenex.aksharamala.implementation.MusicControllerIMPL;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    public static class Statuses {
        final List<String> mSeen = new ArrayList<>();

        @Subscribe
        public void onMusicStatus(MusicStatus status) {
            mSeen.add(status.getAudioStatus());
        }
    }

    @Test
    public void playsRawSoundsAndPostsSuccessOnCompletion() {
        // In ShadowMediaPlayer.MediaInfo(300, 0), every source lasts 300 ms and is prepared with
        // no delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Application app = AksharamalaApp.getInstance();
        Service_MusicPlayer service = Robolectric.setupService(Service_MusicPlayer.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, Service_MusicPlayer.class), service.onBind(new Intent()));
        final boolean[] connected = {false};
        // The array lets the lambda set a flag that the test reads once the connection callback
        // has run.
        MusicControllerIMPL controller = new MusicControllerIMPL(app, () -> connected[0] = true);
        Statuses statuses = new Statuses();
        AksharamalaApp.getEventBus().register(statuses);
        String success = app.getString(R.string.success);
        int correct = app.getResources().getIdentifier("correct", app.getString(R.string.raw), app.getPackageName());
        // getIdentifier returns 0 for a name it can't find, as the assert further down checks.
        int unknown = app.getResources().getIdentifier("no_such_sound", app.getString(R.string.raw), app.getPackageName());
        try {
            controller.bindService();
            TestSupport.advance(0);
            assertTrue(connected[0]);

            controller.startPlay(correct);
            // At 299 ms nothing has been sent yet. Completion at 300 ms sends one success.
            TestSupport.advance(299);
            assertEquals(0, statuses.mSeen.size());
            TestSupport.advance(1);
            assertEquals(1, statuses.mSeen.size());
            assertEquals(success, statuses.mSeen.get(0));

            assertEquals(0, unknown);
            // Playing id 0 sends nothing, even after 1 s, and the next play of correct still
            // works.
            controller.startPlay(unknown);
            TestSupport.advance(1000);
            assertEquals(1, statuses.mSeen.size());
            controller.startPlay(correct);
            TestSupport.advance(300);
            assertEquals(2, statuses.mSeen.size());

            controller.startPlay(correct);
            TestSupport.advance(100);
            // Stopping at 100 ms, before completion, means no success is ever sent for that play.
            controller.stopPlaying();
            TestSupport.advance(1000);
            assertEquals(2, statuses.mSeen.size());
            controller.startPlay(correct);
            TestSupport.advance(300);
            assertEquals(3, statuses.mSeen.size());
            assertEquals(success, statuses.mSeen.get(2));
        } finally {
            // The event bus is shared by the whole app, so the subscriber is removed even when an
            // assert fails.
            controller.unbindService();
            AksharamalaApp.getEventBus().unregister(statuses);
        }
    }

    @Test
    public void stopBeforeBindingAndUnbindingTwiceAreSafe() {
        Application app = AksharamalaApp.getInstance();
        Service_MusicPlayer service = Robolectric.setupService(Service_MusicPlayer.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, Service_MusicPlayer.class), service.onBind(new Intent()));
        // As on a device, unbinding does not call onServiceDisconnected.
        Shadows.shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        MusicControllerIMPL controller = new MusicControllerIMPL(app, () -> { });
        // Stopping before any bind must not throw.
        controller.stopPlaying();
        controller.bindService();
        TestSupport.advance(0);
        controller.unbindService();
        controller.unbindService();
        // Two unbind calls record only one unbound connection.
        assertEquals(1, Shadows.shadowOf(app).getUnboundServiceConnections().size());
    }
}
