/*
 * A grid whose item views can be dragged onto each other to swap them, or onto a target with id -1
 * to remove them; it can also report directional flings. A DragController set through
 * setDragController calls back onDragStart, onDropCompleted and onDragEnd. While mDragging is
 * true, key, touch and unhandled focus-move events go to the controller instead of the GridView.
 * Item views report touches here through onTouch and onClick. Each outcome is passed to the
 * DynGridViewListener before the DynGridViewAdapter is changed.
 */
package com.pelnenex.aksharamala.games.ImagePuzzleGame;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.pelnenex.aksharamala.common.Utils;

//
// A GridView which is sensitive to DragEvents and allows items
// to be dragged around.
//

public class DynGridView extends GridView implements DragController.DragListener, View.OnLongClickListener,
        View.OnTouchListener, View.OnClickListener{

    private DragController mDragController = null; // Object that handles a drag-drop sequence. It intercepts touch events and sends them
    // to the proper targeted View.

    private DynGridViewListener mListener = null; // Interface that listens out for grid item clicks and re-orders in the adapter
    private boolean mLongClickStartsDrag = false; // If true, it takes a long click to start the drag operation.

    /**
     * True only between onDragStart and onDragEnd; it decides whether input goes to the drag
     * controller or to normal GridView handling.
     */
    private boolean mDragging = false;
    /**
     * When true, onInterceptTouchEvent feeds touches to the swipe detector instead of calling
     * GridView's own interception.
     */
    private boolean mSwipeEnabled = false;

    private GestureDetector gestureDetector;

    public interface DynGridViewListener {
        public void currentitem(int id, int position);
        public void onItemClick(View v, int position, int itemId);
        public void onItemDeleted(int deletedPosition, int itemId);
        public void onItemsChanged(int oldPosition, int currentPosition);
        public void onSwipeUp();
        public void onSwipeDown();
        public void onSwipeLeft();
        public void onSwipeRight();
        public void onDragStart();
        public void onDragStop();
    }

    public DynGridView(Context context) {
        super(context);
        this.gestureDetector = new GestureDetector(context, new SwipeGestureDetector());
    }

    public void setSwipeEnabled(boolean mode){
        mSwipeEnabled = mode;
    }

    //   Indicates the drag controller for this scroller.
    public void setDragController(DragController dragController) {
        // Passing null is ignored, so a controller once set stays set. The grid registers itself
        // as the controller's listener to receive the drag start, drop and end callbacks.
        if(dragController != null){
            mDragController = dragController;
            mDragController.setDragListener(this);
        }
    }

    public DragController getDragController(){
        return mDragController;
    }

    private boolean onLeftSwipe() {
        if(mListener != null)
            mListener.onSwipeLeft();
        return true;
    }

    private boolean onRightSwipe() {
        if(mListener != null)
            mListener.onSwipeRight();
        return true;
    }

    private boolean onUpSwipe() {
        if(mListener != null)
            mListener.onSwipeUp();
        return true;
    }

    private boolean onDownSwipe() {
        if(mListener != null)
            mListener.onSwipeDown();
        return true;
    }

    public void setDynGridViewListener(DynGridViewListener l){
        mListener = l;
    }

    public void toast(String msg) {
        Toast.makeText(getContext() , msg, Toast.LENGTH_SHORT).show();
    }

    private boolean startDrag(View v){
        // The touched view must implement DragSource or this cast throws; it is passed both as the
        // drag source and as the drag info object.
        DragSource dragSource = (DragSource)v;

        mDragController.startDrag(v, dragSource, dragSource, DragController.DRAG_ACTION_MOVE);
        return true;
    }

    /**
     * While a drag is in progress, key events go to the drag controller first.
     * @see android.view.ViewGroup#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(mDragController != null && mDragging){
            // If the controller does not consume the key, normal dispatch still receives it.
            return mDragController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
        }else{
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (mDragController != null && mDragging) {    // If we are dragging, let the Drag Controller handle the Touch.
            result = mDragController.onInterceptTouchEvent(ev);
        }else{
            if(mDragController != null)
                mDragController.onInterceptTouchEvent(ev);  // Helps us detect click events early enough for dragging
            // In swipe mode the detector's result is discarded and result stays false, so the grid
            // does not intercept and its children keep receiving the touch stream.
            if(mSwipeEnabled){
                gestureDetector.onTouchEvent(ev);
            }else{
                result = super.onInterceptTouchEvent(ev);
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (mDragController != null && mDragging) {    // If we are dragging, let the Drag Controller handle the Touch.
            result = mDragController.onTouchEvent(ev);
        }else{
            result = super.onTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (mDragController != null && mDragging) {
            return mDragController.dispatchUnhandledMove(focused, direction);
        } else {
            return super.dispatchUnhandledMove(focused, direction);
        }
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        if(mDragController != null){
            mDragging = true;
            // Only the children currently laid out are registered, so items scrolled off screen
            // cannot take the drop. Each child must implement DropTarget or the cast throws.
            int numVisibleChildren = this.getChildCount();
            for (int i = 0; i < numVisibleChildren; i++) {
                mDragController.addDropTarget((DropTarget)getChildAt(i));
            }

            if(mListener != null)
                mListener.onDragStart();
        }
    }

    @Override
    public void onDragEnd() {
        if(mDragController != null){
            mDragging = false;
            // Targets are cleared at every drag end, so the next drag registers whichever children
            // are visible at that time.
            mDragController.removeAllDropTargets();
            if (mListener != null)
                mListener.onDragStop();
        }
    }

    @Override
    public void onDropCompleted(View source, View target) {
        // The listener is told first, while the adapter still holds the old order. Dragging
        // position 2 onto position 5, for example, reports (2, 5) and then swaps them; a target id
        // of -1 instead reports and removes the source position.
        if(target.getId() != -1){
            int positionOne = getPositionForView(source);
            int positionTwo = getPositionForView(target);

            if(mListener != null)
                mListener.onItemsChanged(positionOne, positionTwo);

            ((DynGridViewAdapter)getAdapter()).swapItems(positionOne,positionTwo);
        }else{
            int position = getPositionForView(source);

            if(mListener != null)
                mListener.onItemDeleted(position, source.getId());

            ((DynGridViewAdapter)getAdapter()).remove(position);

        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean handled = false;
        // A drag starts here only in long-click mode. Outside touch mode it is refused and false
        // is returned, so the long click is not consumed.
        if (mDragController != null && mLongClickStartsDrag) {
            if (!v.isInTouchMode()) {
                Utils.aksharamalaLog("XX","isInTouchMode returned false. Try touching the view again.");
                return handled;
            }
            handled = startDrag(v);
        }
        return handled;
    }

    /**
     * This method will be called whenever a user touches any item in the grid.
     * If the mDragController is set we track the touch and start a drag event if we detect a TOUCH DOWN event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean handled = false;
        int action = ev.getAction();
        if (mLongClickStartsDrag) {
            // The drag is started by the long click; a touch down only reports the item click
            if (action == MotionEvent.ACTION_DOWN) {
                if(mListener != null)
                    mListener.onItemClick(v, getPositionForView(v), v.getId());
            }
        } else if (mDragController != null){
            // Without long-click mode, a drag starts on ACTION_DOWN itself, after currentitem
            // reports the item's id and position. Every other action returns false.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if(mListener != null)
                        mListener.currentitem(v.getId(), getPositionForView(v));
                    handled = startDrag(v);
                    break;
            }
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        // Null views are ignored; the position is taken from where the view currently sits in the
        // grid.
        if(mListener != null && v != null)
            mListener.onItemClick(v, getPositionForView(v), v.getId());
    }

    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 200;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Differences are start minus end, so a positive diffx means the finger moved
                // left. For example, a down at x 400 and an up at x 250 give 150 > 120, and with a
                // horizontal velocity of 300 > 200 this reports a left swipe.
                float diffx = (e1.getX() - e2.getX());
                float diffy = (e1.getY() - e2.getY());
                // Horizontal checks come first, so a diagonal fling that passes both distance
                // tests is reported as left or right.
                if(diffx > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY ) {
                    return onLeftSwipe();
                }else if(-diffx > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY ) {
                    return onRightSwipe();
                }else if(diffy > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY ) {
                    return onUpSwipe();
                }else if(-diffy > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY ) {
                    return onDownSwipe();
                }
            } catch (Exception e) {
                // Any exception while reading the events is logged, and the fling is reported as
                // unhandled.
                Utils.aksharamalaLog("Err", "Error on gestures" + e.getMessage());
            }
            return false;
        }
    }

}
