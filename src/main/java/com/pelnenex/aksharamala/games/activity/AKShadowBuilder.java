package com.pelnenex.aksharamala.games.activity;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow that draws the dragged view enlarged by an integer factor, with the touch point at
 * its centre.
 */
class AKShadowBuilder extends View.DragShadowBuilder {
	private Point mShadowSize;
	private int scaleSize;
	public AKShadowBuilder(View v, int scale) {
		super(v);
		this.scaleSize = scale;
	}

	@Override
	public void onProvideShadowMetrics(Point size, Point touch) {

		// Sets the width of the shadow to the width of the original View times scaleSize
		int width = getView().getWidth()*scaleSize;

		// Sets the height of the shadow to the height of the original View times scaleSize
		int height = getView().getHeight()*scaleSize;

		// Reports the shadow dimensions back to the system through the size parameter.
		size.set(width, height);

		// Keeps the shadow size so onDrawShadow can scale the canvas to it.
		mShadowSize = size;

		// Sets the touch point's position to be in the middle of the drag shadow
		touch.set(width / 2, height / 2);
	}

	@Override
	public void onDrawShadow(Canvas canvas) {
		// The system calls onProvideShadowMetrics before this, so mShadowSize holds the shadow
		// size. For a 50x40 view with scale 4, the shadow is 200x160 and the canvas is scaled by 4
		// on both axes.
		canvas.scale((float)mShadowSize.x/getView().getWidth(),(float)mShadowSize.y/getView().getHeight());
		getView().draw(canvas);
	}
}
