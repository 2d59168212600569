/*
 * Robolectric tests for the balloon game shown on the home screen. startHome builds MainActivity,
 * takes the GameFragment in the container and its GameEngine, and adds an empty GameObject whose
 * only job is to record every GameEvent the engine sends. balloons() filters the engine's objects
 * for Balloon instances, and pool() reads GameController's private mBalloonPool by reflection. tap
 * sends one ACTION_DOWN to the fragment's view and returns whether the view handled it. Balloons
 * move only as TestSupport.advance moves the clock.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.activity.LettersActivity;
import com.pelnenex.aksharamala.activity.MainActivity;
import com.pelnenex.aksharamala.games.aksharaballoongame.baloon.Balloon;
import com.pelnenex.aksharamala.games.aksharaballoongame.baloon.BalloonGameEvent;
import com.pelnenex.aksharamala.games.aksharaballoongame.baloon.BalloonSoundManager;
import com.pelnenex.aksharamala.games.aksharaballoongame.baloon.GameController;
import com.pelnenex.aksharamala.games.aksharaballoongame.baloon.GameFragment;
import com.pelnenex.aksharamala.games.aksharaballoongame.sound.GameEvent;
import com.pelnenex.aksharamala.games.aksharaballoongame.view.GameEngine;
import com.pelnenex.aksharamala.games.aksharaballoongame.view.GameObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BalloonGameTest {

    private ActivityController<MainActivity> mController;
    private GameFragment mFragment;
    private GameEngine mEngine;
    private final List<GameEvent> mEvents = new ArrayList<>();

    private void startHome() throws Exception {
        TestSupport.awaitData();
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment f = mController.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(f instanceof GameFragment);
        mFragment = (GameFragment) f;
        mEngine = mFragment.getGameEngine();
        // Every GameEvent the engine sends reaches this listener and is appended to mEvents.
        new GameObject() {
            @Override
            public void startGame(GameEngine gameEngine) {
            }

            @Override
            public void onUpdate(long elapsedMillis, GameEngine gameEngine) {
            }

            @Override
            public void onDraw(Canvas canvas) {
            }

            @Override
            public void onGameEvent(GameEvent gameEvent) {
                mEvents.add(gameEvent);
            }
        }.addToGameEngine(mEngine, 0);
    }

    private List<Balloon> balloons() {
        List<Balloon> list = new ArrayList<>();
        for (GameObject o : mEngine.getGameObjects()) {
            if (o instanceof Balloon) {
                list.add((Balloon) o);
            }
        }
        return list;
    }

    private List<?> pool() throws Exception {
        for (GameObject o : mEngine.getGameObjects()) {
            if (o instanceof GameController) {
                Field f = GameController.class.getDeclaredField("mBalloonPool");
                f.setAccessible(true);
                return (List<?>) f.get(o);
            }
        }
        // Reached when the engine's objects include no GameController.
        throw new AssertionError("no GameController on the stage");
    }

    private boolean tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        return mFragment.getView().dispatchTouchEvent(e);
    }

    @Test
    public void balloonsRiseAndPopOnTapOrGoMissedAtTheTop() throws Exception {
        startHome();
        // After 3 s exactly one balloon is up, and its whole box is still above the bottom edge of
        // the view.
        TestSupport.advance(3000);
        List<Balloon> up = balloons();
        assertEquals(1, up.size());
        Balloon hit = up.get(0);
        assertTrue(hit.getY() + hit.getHeight() < mFragment.getView().getHeight());

        // The corner of its box lies outside its round body.
        assertFalse(tap(hit.getX() + 1, hit.getY() + 1));
        assertTrue(mEvents.isEmpty());
        // A tap at the center is handled, sends exactly one BalloonHit, removes the balloon from
        // the stage and puts it back in the pool.
        assertTrue(tap(hit.getCenterX(), hit.getCenterY()));
        assertEquals(Collections.singletonList(BalloonGameEvent.BalloonHit), mEvents);
        assertFalse(balloons().contains(hit));
        assertTrue(pool().contains(hit));

        mEvents.clear();
        TestSupport.advance(1000);
        up = balloons();
        assertEquals(1, up.size());
        Balloon missed = up.get(0);
        // Steps in 16 ms frames, at most 800 of them (12.8 s), until the balloon leaves the stage.
        for (int i = 0; i < 800 && balloons().contains(missed); i++) {
            TestSupport.advance(16);
        }
        assertFalse(balloons().contains(missed));
        // Its bottom edge is above the top of the view, and it is counted as missed and returned
        // to the pool.
        assertTrue(missed.getY() + missed.getHeight() < 0);
        assertTrue(mEvents.contains(BalloonGameEvent.BalloonMissed));
        assertFalse(mEvents.contains(BalloonGameEvent.BalloonHit));
        assertTrue(pool().contains(missed));
    }

    @Test
    public void homeScreenShowsTheGameAndPausingItStopsTheLoop() throws Exception {
        startHome();
        // The fragment's view is a direct child of the container.
        assertSame(mController.get().findViewById(R.id.container), mFragment.getView().getParent());
        assertTrue(mEngine.isRunning());
        assertFalse(mEngine.isPaused());
        TestSupport.advance(1000);
        Balloon b = balloons().get(0);

        // While paused, the balloon's y stays fixed for 2 s, and a tap on it is not handled and
        // sends no events.
        mController.pause();
        assertTrue(mEngine.isPaused());
        float y = b.getY();
        TestSupport.advance(2000);
        assertEquals(y, b.getY(), 0f);
        assertFalse(tap(b.getCenterX(), b.getCenterY()));
        assertTrue(balloons().contains(b));
        assertTrue(mEvents.isEmpty());

        mController.resume();
        assertFalse(mEngine.isPaused());
        // The balloon game has no music to resume.
        new BalloonSoundManager(mController.get()).resumeBgMusic();
        TestSupport.advance(500);
        // After resume, the balloon moves up again, since y gets smaller.
        assertTrue(b.getY() < y);

        // Opening the letters screen pauses the engine and starts LettersActivity.
        mController.get().findViewById(R.id.btn_letters).performClick();
        assertTrue(mEngine.isPaused());
        assertEquals(LettersActivity.class.getName(),
                Shadows.shadowOf(mController.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
