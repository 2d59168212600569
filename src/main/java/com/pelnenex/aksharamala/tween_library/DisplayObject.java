/*
 * with() stores a drawer, tween() builds a Tween around it, and end() installs that Tween as the
 * object's animation. Each draw call then moves the Tween forward to the frame time, and the steps
 * write the object's x, y and alpha before the drawer paints at them. Animations are driven only
 * by draw, so nothing moves unless a view keeps drawing the object.
 */
package com.pelnenex.aksharamala.tween_library;

import android.graphics.Canvas;
import android.os.SystemClock;

import com.pelnenex.aksharamala.tween_library.callback.AnimCallBack;
import com.pelnenex.aksharamala.tween_library.drawer.Drawer;

import java.util.ArrayList;
import java.util.List;

/**
 * An animated picture: with(drawer).tween()...end() sets what it draws and the chain of steps it
 * runs. Its state follows the time passed to draw (SystemClock.uptimeMillis()), counted from end().
 */
public class DisplayObject implements Child {

    /**
     * Read only by tween(), so with() must come before tween() for the chain to have a drawer.
     */
    private Drawer mNextDrawer;
    /**
     * Volatile because end() is usually called on the main thread while FPSTextureView's frame
     * thread reads this field.
     */
    private volatile Tween mTween;
    private float mX, mY, mAlpha = 1f;

    public DisplayObject with(Drawer drawer) {
        mNextDrawer = drawer;
        return this;
    }

    public Tween tween() {
        return new Tween(this, mNextDrawer);
    }

    /**
     * Brings the tween up to the given time and draws the object there.
     */
    @Override
    public void draw(Canvas canvas, long time) {
        // A local copy, so an end() during this frame cannot swap the tween between update and
        // draw.
        Tween tween = mTween;
        if (tween == null) {
            return;
        }
        tween.update(time);
        tween.mDrawer.draw(canvas, mX, mY, mAlpha);
    }

    /**
     * The chain of steps, run one after another. Calling end() replaces the object's animation.
     */
    public static class Tween {

        /**
         * Step kinds: TRANSFORM jumps, TO_X, TO_Y and ALPHA move linearly, WAIT only takes time,
         * and CALL runs a callback.
         */
        private static final int TRANSFORM = 0, TO_X = 1, TO_Y = 2, ALPHA = 3, WAIT = 4, CALL = 5;

        private final DisplayObject mObject;
        private final Drawer mDrawer;
        private final List<Step> mSteps = new ArrayList<Step>();
        private boolean mLoop;
        /**
         * Sum of all step durations; it is zero when the chain holds only jumps and calls.
         */
        private long mDuration;
        private int mIndex;
        private boolean mStepBegun;
        /**
         * Uptime at which the current step began; end() sets the first one and each finished step
         * passes its own end time on.
         */
        private long mStepStart;

        private Tween(DisplayObject object, Drawer drawer) {
            mObject = object;
            mDrawer = drawer;
        }

        public Tween tweenLoop(boolean loop) {
            mLoop = loop;
            return this;
        }

        public Tween transform(float x, float y) {
            return add(new Step(TRANSFORM, 0, x, y, null));
        }

        public Tween toX(long duration, float x) {
            return add(new Step(TO_X, duration, x, 0, null));
        }

        public Tween toY(long duration, float y) {
            return add(new Step(TO_Y, duration, y, 0, null));
        }

        public Tween alpha(long duration, float alpha) {
            return add(new Step(ALPHA, duration, alpha, 0, null));
        }

        public Tween waitTime(long duration) {
            return add(new Step(WAIT, duration, 0, 0, null));
        }

        public Tween call(AnimCallBack callBack) {
            return add(new Step(CALL, 0, 0, 0, callBack));
        }

        public DisplayObject end() {
            // Step times count from here, so a tween built well before end() does not start part
            // way through.
            mStepStart = SystemClock.uptimeMillis();
            mObject.mTween = this;
            return mObject;
        }

        private Tween add(Step step) {
            mSteps.add(step);
            mDuration += step.duration;
            return this;
        }

        /**
         * Finishes every step whose time is over and applies the current one part way.
         */
        private void update(long time) {
            while (mIndex < mSteps.size()) {
                Step step = mSteps.get(mIndex);
                if (!mStepBegun) {
                    // The start value is taken when the step begins, so each move starts from
                    // wherever the previous steps left the object.
                    step.from = step.type == TO_X ? mObject.mX
                            : step.type == TO_Y ? mObject.mY : mObject.mAlpha;
                    mStepBegun = true;
                }
                long stepEnd = mStepStart + step.duration;
                // A zero-duration step, or one whose end has passed, is finished at once and the
                // loop goes on. After a slow frame several steps can therefore complete in one
                // call, and a CALL step still runs exactly once each pass.
                if (time < stepEnd && step.duration > 0) {
                    apply(step, Math.max(0, time - mStepStart) / (float) step.duration);
                    return;
                }
                apply(step, 1f);
                // Advancing by the planned end rather than the frame time keeps lateness from
                // adding up. With toX 1000 ms then alpha 500 ms, a draw 1200 ms after end()
                // finishes the move and puts alpha at 200/500 = 0.4 of its way.
                mStepStart = stepEnd;
                mStepBegun = false;
                mIndex++;
                // A chain that takes no time is left at its end instead of looping in place
                if (mIndex == mSteps.size() && mLoop && mDuration > 0) {
                    mIndex = 0;
                }
            }
        }

        private void apply(Step step, float fraction) {
            // Linear blend: from 0 to 100 at fraction 0.25 gives 25. Only TO_X, TO_Y and ALPHA use
            // this value.
            float value = step.from + (step.to - step.from) * fraction;
            switch (step.type) {
                case TRANSFORM:
                    // TRANSFORM keeps its x in to and its y in transformY.
                    mObject.mX = step.to;
                    mObject.mY = step.transformY;
                    break;
                case TO_X:
                    mObject.mX = value;
                    break;
                case TO_Y:
                    mObject.mY = value;
                    break;
                case ALPHA:
                    mObject.mAlpha = value;
                    break;
                case CALL:
                    // Runs on whatever thread calls draw, which is the frame thread under
                    // FPSTextureView, so main-thread UI work must be posted from the callback.
                    step.callBack.call();
                    break;
                default:
                    break;
            }
        }
    }

    private static class Step {
        final int type;
        final long duration;
        final float to, transformY;
        final AnimCallBack callBack;
        /**
         * Set when the step begins and reused on each partial apply of that step.
         */
        float from;

        Step(int type, long duration, float to, float transformY, AnimCallBack callBack) {
            this.type = type;
            this.duration = duration;
            this.to = to;
            this.transformY = transformY;
            this.callBack = callBack;
        }
    }
}
