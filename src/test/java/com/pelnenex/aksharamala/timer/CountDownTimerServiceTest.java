/*
 * Robolectric tests for CountDownTimerService, built with a 1000 ms tick and a 5000 ms total, and
 * a listener that counts onTimeChange and onTimeFinish calls. getCountingTime reports the time
 * left; ticks, pauses, resumes and stops are checked against it. Everything runs on the main
 * looper's clock, which only moves through TestSupport.advance.
 */
package com.pelnenex.aksharamala.timer;

import static org.junit.Assert.assertEquals;

import com.pelnenex.aksharamala.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerServiceTest {

    private int mChanges;
    private int mFinishes;

    private CountDownTimerService newTimer() {
        return CountDownTimerService.getInstance(new CountDownTimerListenerAK() {
            @Override
            public void onTimeChange() {
                mChanges++;
            }

            @Override
            public void onTimeFinish() {
                mFinishes++;
            }
        }, 1000, 5000);
    }

    private void check(CountDownTimerService timer, long left, int changes, int finishes) {
        // Checks the time left and both running counts of listener calls.
        assertEquals(left, timer.getCountingTime());
        assertEquals(changes, mChanges);
        assertEquals(finishes, mFinishes);
    }

    @Test
    public void pauseAndStartGoOnFromTimeLeftThenFinish() {
        CountDownTimerService timer = newTimer();
        timer.startCountDown();
        TestSupport.advance(2500);
        // Ticks at 1000 and 2000 ms leave 3000. At 2500 ms no third tick has come yet.
        check(timer, 3000, 2, 0);
        timer.pauseCountDown();
        // Pausing records the time actually left, 5000 − 2500 = 2500, and the clock then stands
        // still.
        check(timer, 2500, 2, 0);
        TestSupport.advance(10000);
        check(timer, 2500, 2, 0);

        timer.startCountDown();
        // A second start while already running adds no second countdown, as the tick counts below
        // show.
        timer.startCountDown();
        TestSupport.advance(499);
        check(timer, 2500, 2, 0);
        TestSupport.advance(1);
        // The first tick after resuming comes 500 ms later, when 2000 is left.
        check(timer, 2000, 3, 0);
        TestSupport.advance(1999);
        check(timer, 1000, 4, 0);
        TestSupport.advance(1);
        // On reaching zero, the listener gets a fifth change and one finish, the time resets to
        // the 5000 total, and the countdown stops.
        check(timer, 5000, 5, 1);
        TestSupport.advance(10000);
        check(timer, 5000, 5, 1);

        // Starting again after the finish counts down from the full 5000.
        timer.startCountDown();
        TestSupport.advance(1000);
        check(timer, 4000, 6, 1);
    }

    @Test
    public void stopEndsWithoutFinishAndRestartsFromTotal() {
        CountDownTimerService timer = newTimer();
        timer.startCountDown();
        TestSupport.advance(1500);
        timer.stopCountDown();
        TestSupport.advance(10000);
        // Stop resets to the total without calling onTimeFinish. Only the tick at 1000 ms was
        // counted.
        check(timer, 5000, 1, 0);

        timer.startCountDown();
        TestSupport.advance(1000);
        check(timer, 4000, 2, 0);
        timer.pauseCountDown();
        timer.stopCountDown();
        timer.startCountDown();
        TestSupport.advance(1000);
        // A stop right after a pause also resets to the total, so the next start counts down from
        // 5000.
        check(timer, 4000, 3, 0);
    }
}
