/*
 * Each finger-down starts a Path paired with a Paint made from the current width, colour and erase
 * mode. Moves and the lift add straight segments to that path. onDraw replays all pairs in order
 * on an offscreen layer, so later eraser strokes clear earlier ink.
 */
package com.pelnenex.aksharamala.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Slate for free finger drawing. Each stroke keeps the paint it was drawn with; after
 * eraseDrawing() new strokes rub out what lies under them until a colour is set again.
 */
public class SlateDrawView extends View {

    /**
     * mPaths and mPaints run in parallel: the stroke at index i is drawn with paint i.
     */
    private final List<Path> mPaths = new ArrayList<>();
    private final List<Paint> mPaints = new ArrayList<>();
    /**
     * The stroke being drawn; it is null after clearSlate until the next finger-down.
     */
    private Path mPath;
    /**
     * Width in pixels; a change only affects strokes started afterwards.
     */
    private int mStrokeWidth = 18;
    private int mPaintColor = Color.RED;
    private boolean mErase = false;

    public SlateDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    /**
     * Setting a colour also leaves erase mode.
     */
    public void setPaintColor(int paintColor) {
        mPaintColor = paintColor;
        mErase = false;
    }

    /**
     * Turns the finger into an eraser for the strokes that follow.
     */
    public void eraseDrawing() {
        mErase = true;
    }

    /**
     * Wipes every stroke from the slate.
     */
    public void clearSlate() {
        mPaths.clear();
        mPaints.clear();
        mPath = null;
        invalidate();
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setColor(mPaintColor);
        if (mErase) {
            // CLEAR turns the stroke's pixels transparent within the layer, whatever its colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The strokes go on their own layer so eraser strokes clear them and not the background.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        for (int i = 0; i < mPaths.size(); i++) {
            canvas.drawPath(mPaths.get(i), mPaints.get(i));
        }
        // Restoring the layer composites the finished strokes onto the view in one step.
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                mPath.moveTo(x, y);
                mPaths.add(mPath);
                // Paint is fixed when the stroke starts, so later colour or width changes never
                // restyle it.
                mPaints.add(createPaint());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Guards against a move arriving after clearSlate without a new finger-down.
                if (mPath != null) mPath.lineTo(x, y);
                break;
            default:
                // Other actions such as cancel are not consumed and do not redraw.
                return false;
        }
        // Redraws after every point so the line follows the finger.
        invalidate();
        return true;
    }
}
