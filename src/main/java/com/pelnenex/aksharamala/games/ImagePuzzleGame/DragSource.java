/*
 * Contract for views that a DragController can pick up and drop.
 */
package com.pelnenex.aksharamala.games.ImagePuzzleGame;

import android.view.View;

public interface DragSource {

	void setDragController(DragController dragger);

	void onDropCompleted(View target, boolean success);

	boolean allowDrag();

}
