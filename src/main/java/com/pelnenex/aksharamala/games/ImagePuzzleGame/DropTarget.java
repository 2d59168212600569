/*
 * Lets DragController hit-test and query a drop target without depending on a concrete view class.
 * A View that implements it already supplies the three geometry methods.
 */
package com.pelnenex.aksharamala.games.ImagePuzzleGame;

/**
 * A view a dragged item can be dropped on. The View methods below let DragController find it
 * under the finger.
 */
public interface DropTarget {

	boolean acceptDrop(DragSource source, Object dragInfo);

	void getLocationOnScreen(int[] outLocation);

	int getWidth();

	int getHeight();

}
