/*
 * Tracks a single drag gesture for the image puzzle grid. A host calls startDrag when a drag
 * should begin and forwards its intercept and touch events here. While mDragging is set, the
 * controller claims the gesture and moves the original view by translation. On ACTION_UP it looks
 * for a registered DropTarget under the raw screen point. An accepted drop is reported to the
 * DragListener, the source is always told the outcome, and endDrag resets translation and state
 * before onDragEnd fires.
 */
package com.pelnenex.aksharamala.games.ImagePuzzleGame;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one drag: the touched view follows the finger, and on release over another registered
 * DropTarget the listener is told of the drop before the drag ends.
 */
public class DragController {

    /**
     * The only drag action defined here. startDrag passes it to the listener unchanged.
     */
    public static final int DRAG_ACTION_MOVE = 0;

    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();

        void onDropCompleted(View source, View target);
    }

    private DragListener mListener;
    /**
     * Checked in insertion order, and the first target whose screen bounds contain the point wins.
     */
    private final List<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    /**
     * True from a permitted startDrag until endDrag. It decides whether touch events are claimed.
     */
    private boolean mDragging = false;
    private View mOriginator;
    private DragSource mDragSource;
    private Object mDragInfo;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. Each move translates the view by its
     * distance from this point.
     */
    private float mMotionDownX, mMotionDownY;
    /**
     * A reused buffer for getLocationOnScreen, so hit-testing allocates nothing per target.
     */
    private final int[] mLocation = new int[2];

    /**
     * The context is not needed while the dragged view itself follows the finger.
     */
    public DragController(Context context) {
    }

    public void setDragListener(DragListener listener) {
        mListener = listener;
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public void removeAllDropTargets() {
        mDropTargets.clear();
    }

    /**
     * A source that refuses the drag leaves every field untouched, so no events are claimed. The
     * down position is not set here and comes from the last ACTION_DOWN seen.
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        if (!source.allowDrag()) {
            return;
        }
        mOriginator = v;
        mDragSource = source;
        mDragInfo = dragInfo;
        mDragging = true;
        if (mListener != null) {
            mListener.onDragStart(source, dragInfo, dragAction);
        }
    }

    /**
     * Swallows every key event while a drag is in progress and none otherwise.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mDragging;
    }

    public boolean dispatchUnhandledMove(View focused, int direction) {
        return false;
    }

    /**
     * Records where a touch goes down, and takes over the gesture once a drag has started.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An up or cancel seen on this path finishes any drag still running. endDrag does nothing
        // when no drag is on.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = ev.getRawX();
                mMotionDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    drop(ev.getRawX(), ev.getRawY());
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        // Returns true once dragging, so a host ViewGroup takes the rest of the gesture from its
        // children and routes it to onTouchEvent.
        return mDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = ev.getRawX();
                mMotionDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Translation is the finger's offset from the down point, so the view moves along
                // from where it sat. For example, a down at x 100 and a finger now at x 160 give
                // translationX 60.
                mOriginator.setTranslationX(ev.getRawX() - mMotionDownX);
                mOriginator.setTranslationY(ev.getRawY() - mMotionDownY);
                break;
            case MotionEvent.ACTION_UP:
                drop(ev.getRawX(), ev.getRawY());
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        // Claims every event while a drag is on.
        return true;
    }

    private void drop(float x, float y) {
        DropTarget target = findDropTarget(x, y);
        // Success needs both a target under the point and its acceptance. For example, a
        // DynGridViewItemView refuses a drop from itself.
        boolean success = target != null && target.acceptDrop(mDragSource, mDragInfo);
        if (success && mListener != null) {
            mListener.onDropCompleted(mOriginator, (View) target);
        }
        // The source is told even on failure, with a null target when nothing was under the point.
        mDragSource.onDropCompleted((View) target, success);
    }

    private DropTarget findDropTarget(float x, float y) {
        for (DropTarget target : mDropTargets) {
            // The dragged view follows the finger, so it always lies under it
            if (target == mOriginator) {
                continue;
            }
            // Hit-tests in screen coordinates, with the left and top edges inclusive and the right
            // and bottom edges exclusive.
            target.getLocationOnScreen(mLocation);
            if (x >= mLocation[0] && x < mLocation[0] + target.getWidth()
                    && y >= mLocation[1] && y < mLocation[1] + target.getHeight()) {
                return target;
            }
        }
        return null;
    }

    /**
     * The guard makes a second call harmless, so onDragEnd fires once per drag.
     */
    private void endDrag() {
        if (!mDragging) {
            return;
        }
        mDragging = false;
        // Translation goes back to zero, so the view snaps home before the listener hears that the
        // drag ended.
        mOriginator.setTranslationX(0);
        mOriginator.setTranslationY(0);
        mOriginator = null;
        mDragSource = null;
        mDragInfo = null;
        if (mListener != null) {
            mListener.onDragEnd();
        }
    }
}
