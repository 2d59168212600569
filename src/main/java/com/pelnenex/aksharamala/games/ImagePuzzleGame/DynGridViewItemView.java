/*
 * One puzzle tile that acts as both drag source and drop target for DragController. It allows a
 * drag only while its parent view is enabled, and it accepts any drop that comes from another
 * source. Starting the drag and swapping the tiles happen elsewhere, so both source callbacks are
 * empty.
 */
package com.pelnenex.aksharamala.games.ImagePuzzleGame;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A grid tile showing one picture. It can be dragged and dropped on, and takes no drag while its
 * grid is disabled.
 */
public class DynGridViewItemView extends ImageView implements DragSource, DropTarget {

    public DynGridViewItemView(Context context) {
        super(context);
    }

    @Override
    public void setDragController(DragController dragger) {
        // DynGridView starts the drag through its own DragController
    }

    @Override
    public void onDropCompleted(View target, boolean success) {
        // The grid swaps the items itself through DragController.DragListener
    }

    @Override
    public boolean allowDrag() {
        // getParent() is null before the cell is attached, and the cast would then throw.
        return ((View) getParent()).isEnabled();
    }

    @Override
    public boolean acceptDrop(DragSource source, Object dragInfo) {
        // A second guard besides the one in DragController, which already skips the dragged view
        // when hit-testing.
        return source != this;
    }
}
