/*
 * Lets the user trace a letter by dragging from dot to dot over the letter image. After
 * onSizeChanged scales the image, setPoints maps the dots onto the view. A press must land near
 * the current dot; whenever the finger comes within tolerance of the next dot, a segment is drawn
 * for good into mBitmap through mCanvas and the index moves on. Every seventh dot and the last dot
 * are bubble points, and a SpriteGrowBubble thread animates a bubble by calling this view's draw
 * on the surface canvas. When the index reaches one of the last three dots, the listener is asked
 * for the next letter.
 */
package com.pelnenex.aksharamala.games.letter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.activity.DrawingActivity;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.interfaces.NextActivityListener;

import java.util.ArrayList;
import java.util.List;

public class ConnectDotsView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Half the side of the square hit box around a dot, in dp.
     */
    private static final int TOUCH_TOLERANCE_DP = 30;

    private int mResId;
    private Bitmap mBitmap;
    /**
     * The letter image scaled to the view; clearView copies it into mBitmap.
     */
    private Bitmap mBitmapLetter;
    /**
     * The letter image at its own size; setPoints divides by its width and height to map dot
     * coordinates.
     */
    private Bitmap mBitmapNotScaled;

    private final Canvas mCanvas = new Canvas();
    private Paint mPaint;
    private Path mPath = new Path();
    /**
     * Dot positions in view pixels, in tracing order.
     */
    private final List<Point> mPoints = new ArrayList<Point>();
    /**
     * Bubble points taken from mPoints: index 0, every multiple of 7, and the last dot.
     */
    private List<Point> mPointsCircle;
    /**
     * Index of the last dot reached; the segment being traced runs from this dot to the one after
     * it.
     */
    private int mLastPointIndex = 0;
    /**
     * Index in mPointsCircle of the next bubble point to be reached.
     */
    private int mBubblePointIndex = 0;
    private int mTouchTolerance;
    /**
     * View size from onSizeChanged; both stay 0 until it runs.
     */
    private int parentWidth, parentHeight;
    private boolean isPathStarted = false;

    private Bitmap mBmpBubble;
    /**
     * Starts off screen at (-100, -100).
     */
    private int mBubbleX = -100;
    private int mBubbleY = -100;
    private SpriteGrowBubble mSpriteGrowBubble;
    private final List<SpriteGrowBubble> mSpriteGrowBubbles = new ArrayList<SpriteGrowBubble>();
    /**
     * When false, onDraw only clears the canvas.
     */
    private boolean isDraw = true;
    private NextActivityListener mNextActivityListener;
    /**
     * Cleared by startNewLetter so the bubble stops being drawn once the letter is done.
     */
    private boolean isDrawBubble;


    public ConnectDotsView(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
        initPaint();
    }

    public ConnectDotsView(final Context ctx, final AttributeSet attrs, final int defStyle) {
        super(ctx, attrs, defStyle);
        initPaint();
    }

    public ConnectDotsView(Context context, NextActivityListener nextActivityListener, int resId) {
        super(context);

        this.mResId = resId;
        this.mNextActivityListener = nextActivityListener;
        // Together with the TRANSPARENT format, this puts the surface above the window, and
        // cleared pixels show what lies underneath.
        setZOrderOnTop(true);
        SurfaceHolder holder = getHolder();
        // Only this constructor registers the surface callbacks and creates the sprite thread.
        // Views inflated from XML get neither, so methods that use mSpriteGrowBubble need this
        // constructor.
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        mBmpBubble = BitmapFactory.decodeResource(getResources(), R.drawable.bubblex);
        mPointsCircle = new ArrayList<Point>();
        // The sprite starts at (-100, -100); setPoints moves it to the first bubble point.
        mSpriteGrowBubble = createSprite(mBubbleX, mBubbleY);
        initPaint();
    }


    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW,
                                 final int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        parentWidth = w;
        parentHeight = h;
        // The letter is stretched to exactly w by h. clearView then rebuilds mBitmap from it,
        // which throws away any segments already drawn.
        mBitmapLetter = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), mResId), w, h, true);
        clearView();
    }

    @Override
    protected void onDraw(final Canvas c) {
        if (c != null) {

            if (isDraw) {
                // The canvas is cleared first, because the sprite thread redraws onto the same
                // surface each frame.
                c.drawColor(0, PorterDuff.Mode.CLEAR);

                c.drawBitmap(mBitmap, 0, 0, null);
                c.drawPath(mPath, mPaint);
                if (isDrawBubble) {
                    mSpriteGrowBubble.draw(c);
                }
            } else
                c.drawColor(0, PorterDuff.Mode.CLEAR);
        }

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        // Touches are ignored until setPoints has supplied dots. Returning true even then keeps
        // the view receiving the move and up events of the gesture.
        if (mPoints != null && mPoints.size() > 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStart(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touchUp(x, y);
                    invalidate();
                default:
                    break;
            }
        }

        return true;
    }

    private void touchStart(final float x, final float y) {
        Point currentPoint = mPoints.get(mLastPointIndex);
        Point nextPoint;
        if (mLastPointIndex + 1 < mPoints.size()) {
            nextPoint = mPoints.get(mLastPointIndex + 1);
        } else {
            nextPoint = mPoints.get(mLastPointIndex);
        }
        // Only the signed x step counts. At the last dot nextPoint is the current dot, so the step
        // is 0. For example, with the current dot at x 100 and the next at x 170, the step is 70,
        // which is over 50, so the press is tested against the next dot.
        int pixelDifference = nextPoint.x - currentPoint.x;

        if (pixelDifference > 50) {
            mLastPointIndex++;
        }

        // The touch must land near the start dot; otherwise the moves that follow are ignored
        // until the next press, and a skip is taken back, so missed presses pass over no dot.
        if (checkPoint(x, y, mLastPointIndex)) {
            mPath.reset();
            isPathStarted = true;
        } else {
            isPathStarted = false;
            if (pixelDifference > 50) {
                mLastPointIndex--;
            }
        }
    }

    private void touchMove(final float x, final float y) {
        if (isPathStarted && mPoints.size() > 0) {
            // this is required for continuous drawing
            mPath.reset();
            final Point pointZero = mPoints.get(mLastPointIndex);
            // During a move the path holds only this start point. A segment is added, and drawn
            // into mBitmap, only once the finger reaches the next dot.
            mPath.moveTo(pointZero.x, pointZero.y);

            // checkPoint returns false when the index equals the dot count, so at the last dot no
            // dot past the end is read.
            if (checkPoint(x, y,mLastPointIndex + 1)) {
                final Point pointOne = mPoints.get(mLastPointIndex + 1);
                mPath.lineTo(pointOne.x, pointOne.y);
                mCanvas.drawPath(mPath, mPaint);
                createBubble(pointOne.x, pointOne.y);
                // this is required for continuing drawing after every point
                mPath.reset();
                mLastPointIndex++;
            }
            // Called after every move, so the end check also runs mid-gesture.
            startNewLetter();
        }
    }

    private void createBubble(int x, int y) {
        // Once the bubble index advances, the new bubble point differs from (x, y), so at most one
        // step happens per reached dot. The index stops at the last bubble point.
        for (int i = 0; i < mPointsCircle.size() - 1; i++) {
            if (mBubblePointIndex < (mPointsCircle.size() - 1)) {
                if (x == mPointsCircle.get(mBubblePointIndex).x && y == mPointsCircle.get(mBubblePointIndex).y) {
                    mBubblePointIndex++;
                    // Example: after setPoints the sprite sits on dot 0 with index 1. Reaching dot
                    // 7, which is bubble point 1, moves the index to 2 and the sprite to bubble
                    // point 2, which is dot 14.
                    mBubbleX = mPointsCircle.get(mBubblePointIndex).x;
                    mBubbleY = mPointsCircle.get(mBubblePointIndex).y;
                    if (mSpriteGrowBubbles.size() >= 1) {
                        mSpriteGrowBubbles.remove(mSpriteGrowBubbles.get(0));
                    } else {
                        // With mSpriteGrowBubbles empty, the sprite itself is moved to the new
                        // bubble point.
                        mSpriteGrowBubble.setX(mBubbleX);
                        mSpriteGrowBubble.setY(mBubbleY);
                    }
                }
            }
        }
    }

    private void touchUp(final float x, final float y) {
        mPath.reset();

        if (mPoints.size() > 0) {
            // A lift commits a segment only if it is near the next dot and the press started near
            // the current dot. Either way the gesture ends, and the next press must start again.
            if (checkPoint(x, y, mLastPointIndex + 1)) {
                if (isPathStarted) {
                    final Point pointZero = mPoints.get(mLastPointIndex);
                    mPath.moveTo(pointZero.x, pointZero.y);

                    final Point pointOne = mPoints.get(mLastPointIndex + 1);

                    mPath.lineTo(pointOne.x, pointOne.y);

                    mCanvas.drawPath(mPath, mPaint);
                    // kill this so we don't double draw
                    mPath.reset();
                    createBubble(pointOne.x, pointOne.y);
                    mLastPointIndex++;
                    isPathStarted = false;
                }
            }
        }
        startNewLetter();
    }

    /**
     * Matches the current dot against the last three dots by coordinates, so the letter ends up to
     * two dots early. Any dot sharing one of those positions also ends it. Needs at least three
     * points, or the index mPoints.size() - 3 is negative.
     */
    public void startNewLetter() {
        for (int i = 1; i <= 3; i++) {
            if ((mPoints.get(mLastPointIndex).x == mPoints.get(mPoints.size() - i).x)
                    && (mPoints.get(mLastPointIndex).y == mPoints.get(mPoints.size() - i).y)) {
                isDrawBubble = false;
                mNextActivityListener.setNextLetterToActivity();
                break;
            }
        }
    }

    private SpriteGrowBubble createSprite(int x, int y) {
        return new SpriteGrowBubble(this, this.mBmpBubble, x, y);
    }

    public void setPaint(final Paint paint) {
        mPaint = paint;
    }


    public Bitmap getBitmap() {
        return mBitmap;
    }

    private void clearView() {
        mBitmap = Bitmap.createBitmap(mBitmapLetter);
        // The copy is a mutable ARGB_8888 bitmap, which Canvas.setBitmap requires. Segments drawn
        // through mCanvas land in it, and onDraw shows it.
        mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mCanvas.setBitmap(mBitmap);
        invalidate();
    }

    private boolean checkPoint(final float x, final float y, final int idx) {
        // The hit box is a square with strict bounds. For example, with a tolerance of 30 dp at
        // density 2.0, which is 60 px, a touch counts when it lies less than 60 px from the dot on
        // both x and y.
        if (idx != mPoints.size()) {

            final Point pntCurrent = mPoints.get(idx);
            if (x > (pntCurrent.x - mTouchTolerance)
                    && x < (pntCurrent.x + mTouchTolerance)
                    && y > (pntCurrent.y - mTouchTolerance)
                    && y < (pntCurrent.y + mTouchTolerance)) {
                return true;
            }
        }

        return false;
    }

    public List<Point> getPoints() {
        return mPoints;
    }

    /**
     * Input points are pixels of the unscaled letter image: each is scaled by the view-to-image
     * ratio and then by scaleByDensity. Must follow onSizeChanged, because a zero parent size
     * maps every point to 0. Points are appended, never replaced.
     */
    public void setPoints(final List<Point> points, final int paintColor, final int brushWidth) {

        for (int i = 0; i < points.size(); i++) {
            Point pnt = new Point();
            // Example: image 500 px wide, view 1000 px wide, dot x 100 gives 200. At 320 dpi,
            // scaleByDensity multiplies that by 320/160*0.66 = 1.32, giving 264.
            pnt.x = (int) scaleByDensity(points.get(i).x * ((float) parentWidth / (float) mBitmapNotScaled.getWidth()));
            pnt.y = (int) scaleByDensity(points.get(i).y * ((float) parentHeight / (float) mBitmapNotScaled.getHeight()));
            mPoints.add(pnt);
        }
        // Rebuilt from all of mPoints, including points added by earlier calls. With 15 dots it
        // holds dots 0, 7 and 14; with 10 dots it holds dots 0, 7 and 9.
        mPointsCircle = new ArrayList<Point>();
        for (int i = 0; i < mPoints.size(); i++) {
            if (i % 7 == 0 || mPoints.size() == i + 1) {
                mPointsCircle.add(mPoints.get(i));
            }
        }
        // At least one point must exist by now, or get(0) throws.
        mSpriteGrowBubble.setX(mPointsCircle.get(0).x);
        mSpriteGrowBubble.setY(mPointsCircle.get(0).y);
        mBubblePointIndex = 1;
        mPaint.setColor(paintColor);
        mPaint.setStrokeWidth(brushWidth);
        invalidate();
    }

    private float scaleByDensity(float value) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density, so the factor is the display density times 0.66. The
        // result is truncated to a whole number before being returned as a float.
        float scaled = (float) (value * (metrics.densityDpi / 160f * 0.66));
        return (int) scaled;
    }

    /**
     * setPoints later overrides this paint's color and stroke width with the caller's values.
     */
    private void initPaint() {
        isDrawBubble = true;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(DrawingActivity.sBrushWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(DrawingActivity.sPaintColor);
        mTouchTolerance = dp2px(TOUCH_TOLERANCE_DP);
        // In the resource-id constructor this runs after mResId is set, because both decodes read
        // it.
        mBitmapLetter = BitmapFactory.decodeResource(getResources(), mResId);
        mBitmapNotScaled = BitmapFactory.decodeResource(getResources(), mResId);
    }

    private int dp2px(final int dp) {
        final Resources r = getContext().getResources();
        final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());
        return (int) px;
    }

    /**
     * Returns to the first dot and first bubble point, keeping the dot list. clearView then
     * replaces the erased bitmap with a fresh copy of the letter, so mPointsCircle must already be
     * filled by setPoints.
     */
    public void clearBoard() {
        isDrawBubble = true;
        mLastPointIndex = 0;
        isPathStarted = false;
        mBitmap.eraseColor(Color.TRANSPARENT);
        mPath.reset();
        mPath = new Path();
        mSpriteGrowBubble.setX(mPointsCircle.get(0).x);
        mSpriteGrowBubble.setY(mPointsCircle.get(0).y);
        clearView();
        mBubblePointIndex = 1;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        mPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setPaintColor(int paintColor) {
        mPaint.setColor(paintColor);
        invalidate();
    }

    public void drawBuble(int x, int y) {
        mBubbleX = x;
        mBubbleY = y;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread can be started only once, so one that has ended is replaced by a new one at
        // the same bubble point, and it is started only while still NEW.
        if (mSpriteGrowBubble.getState() == Thread.State.TERMINATED) {
            mSpriteGrowBubble = mSpriteGrowBubble.copy();
        }
        if (mSpriteGrowBubble.getState() == Thread.State.NEW) {
            mSpriteGrowBubble.setRunning(true);
            mSpriteGrowBubble.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        mSpriteGrowBubble.setRunning(false);
        // Joins until the thread has ended, retrying if the wait is interrupted, so no frame is
        // drawn onto a destroyed surface. The thread checks running once per frame, so this can
        // wait about one frame of up to 100 ms.
        while (mSpriteGrowBubble.isAlive()) {
            try {
                mSpriteGrowBubble.join();
            } catch (InterruptedException e) {
                Utils.aksharamalaLog("Exception", e.toString());
            }
        }

        this.setKeepScreenOn(false);
    }


    public void pause() {
        // With isDraw false, any frame still drawn only clears the surface.
        isDraw = false;
        mSpriteGrowBubble.setRunning(false);
        while (mSpriteGrowBubble.isAlive()) {
            try {
                mSpriteGrowBubble.join();
            } catch (InterruptedException e) {
                Utils.aksharamalaLog("Exception", e.toString());
            }
        }

        this.setKeepScreenOn(false);
        postInvalidate();
    }

    public void resume() {
        isDraw = true;
        // Same restart rule as surfaceCreated: an ended thread is replaced by a copy, and only a
        // NEW thread is started.
        if (mSpriteGrowBubble.getState() == Thread.State.TERMINATED) {
            mSpriteGrowBubble = mSpriteGrowBubble.copy();
        }
        if(mSpriteGrowBubble.getState() == Thread.State.NEW) {
            mSpriteGrowBubble.setRunning(true);
            mSpriteGrowBubble.start();
        }
        postInvalidate();
    }

    public void setVisible(boolean vis) {
        isDraw = vis;
    }
}
