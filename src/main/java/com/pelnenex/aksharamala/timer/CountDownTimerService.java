/*
 * One Runnable is posted at a time on a Handler bound to the main looper. scheduleTick picks the
 * next step and its delay; the tick copies that step into the time left, tells the listener, and
 * then schedules again or finishes. State moves between CountDownTimerUtil's PREPARE, START and
 * PASUSE, and interval must be above zero because scheduleTick divides by it.
 */
package com.pelnenex.aksharamala.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down from the total in steps of the interval on the main thread. The listener hears
 * onTimeChange() at each step (the last one at 0) and then onTimeFinish(). A pause keeps the time
 * left for the next start; a stop or the finish resets it to the total.
 */
public class CountDownTimerService {
    private final CountDownTimerListenerAK mListener;
    private final long mInterval;
    private final long mTotal;
    /**
     * Bound to the main looper, so ticks and every listener call run on the main thread whatever
     * thread starts the timer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTimeLeft;
    private long mNextTimeLeft;
    /**
     * Uptime at which the pending tick is due, kept so a pause can work out the unspent part of
     * the current step.
     */
    private long mNextTickAt;
    private int mState = CountDownTimerUtil.PREPARE;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTimeLeft = mNextTimeLeft;
            mListener.onTimeChange();
            // A listener that pauses or stops inside onTimeChange ends the chain here, because the
            // state is no longer START.
            if (mState != CountDownTimerUtil.START) {
                return;
            }
            if (mTimeLeft <= 0) {
                mState = CountDownTimerUtil.PREPARE;
                mTimeLeft = mTotal;
                mListener.onTimeFinish();
            } else {
                scheduleTick();
            }
        }
    };

    private CountDownTimerService(CountDownTimerListenerAK listener, long interval, long total) {
        mListener = listener;
        mInterval = interval;
        mTotal = total;
        mTimeLeft = total;
    }

    /**
     * A new timer for each caller, so a new screen never inherits another's listener or state.
     */
    public static CountDownTimerService getInstance(CountDownTimerListenerAK listener, long interval, long total) {
        return new CountDownTimerService(listener, interval, total);
    }

    public void startCountDown() {
        if (mState == CountDownTimerUtil.START) {
            return;
        }
        // Only a fresh or stopped timer reloads the total; a paused one resumes from the time it
        // kept.
        if (mState == CountDownTimerUtil.PREPARE) {
            mTimeLeft = mTotal;
        }
        mState = CountDownTimerUtil.START;
        scheduleTick();
    }

    public void pauseCountDown() {
        if (mState != CountDownTimerUtil.START) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        // Keeps the part of the step not yet spent. With interval 1000, a pause 300 ms into the
        // step from 9000 to 8000 stores 8700, and the next start then waits 700 ms for 8000.
        mTimeLeft = mNextTimeLeft + Math.max(0, mNextTickAt - SystemClock.uptimeMillis());
        mState = CountDownTimerUtil.PASUSE;
    }

    public void stopCountDown() {
        mHandler.removeCallbacks(mTick);
        // Resetting to PREPARE makes the next start reload the total.
        mState = CountDownTimerUtil.PREPARE;
        mTimeLeft = mTotal;
    }

    /**
     * Time left in ms, as of the last step (or of the pause).
     */
    public long getCountingTime() {
        return mTimeLeft;
    }

    private void scheduleTick() {
        // The next step lands on a whole multiple of the interval.
        mNextTimeLeft = Math.max(0, ((mTimeLeft - 1) / mInterval) * mInterval);
        long delay = mTimeLeft - mNextTimeLeft;
        mNextTickAt = SystemClock.uptimeMillis() + delay;
        mHandler.postDelayed(mTick, delay);
    }
}
