package com.pelnenex.aksharamala.games.letter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Drawing thread for ConnectDotsView: about every 100 ms it locks the surface and redraws the
 * whole view. It also draws the bubble, animated from an eight-frame horizontal strip.
 */
class SpriteGrowBubble extends Thread {

    private static final int BMP_COLUMNS = 8;
    private static final int BMP_ROWS = 1;
    private final ConnectDotsView gameView;
    private final Bitmap bmp;

    private int currentFrame;
    private int xSpeed;
    private static final int MAX_SPEED = 5;
    private int ySpeed;
    private final int width;
    private final int height;
    private volatile boolean running;
    private int x, y, bubbleX, bubbleY;
    private long frameTimer;
    private final int frameGapMs;

    public SpriteGrowBubble(ConnectDotsView gameView, Bitmap bmp, final int x, final int y) {
        running = false;
        xSpeed = MAX_SPEED;
        ySpeed = MAX_SPEED;

        this.gameView = gameView;
        this.bmp = bmp;
        // One frame is an eighth of the strip width; with one row the frame height is the full
        // bitmap height.
        this.width = bmp.getWidth() / BMP_COLUMNS;
        this.height = bmp.getHeight() / BMP_ROWS;
        // x and y never change; they only decide when the speeds flip, which chooses the animation
        // row.
        this.x = this.width;
        this.y = this.height;
        xSpeed = MAX_SPEED;
        ySpeed = MAX_SPEED;

        this.bubbleX = x;
        this.bubbleY = y;
        frameGapMs = 14;
    }

    private void update(long gameTime) {
        // frameGapMs is a minimum gap in milliseconds: the frame advances only when more than 14
        // ms have passed since the last advance.
        if (gameTime > frameTimer + frameGapMs) {
            frameTimer = gameTime;

            if (x > gameView.getWidth() - this.width - xSpeed || x + xSpeed < 0) {
                // Flip around X axis
                xSpeed = -xSpeed;
            }
            if (y > gameView.getHeight() - this.height - ySpeed	|| y + ySpeed < 0) {
                // Flip around Y axis
                ySpeed = -ySpeed;
            }
            // Cycles through frames 0 to 7.
            currentFrame = ++currentFrame % BMP_COLUMNS;
        }
    }

    public void draw(Canvas canvas) {
        update(System.currentTimeMillis());

        int srcX = currentFrame * this.width;
        int srcY = getAnimationRow() * this.height;

        Rect src = new Rect(srcX, srcY, srcX + this.width, srcY + this.height);

        // The target box is asymmetric around the bubble point: for an 80 px wide frame it spans
        // from 20 px left to 16 px right.
        Rect dst = new Rect(bubbleX - this.width / 4, bubbleY - this.height / 4, bubbleX + this.width / 5, bubbleY + this.height / 5);

        canvas.drawBitmap(bmp, src, dst, null);
    }

    public void setX(int x){
        this.bubbleX = x;
    }

    public void setY(int y){
        this.bubbleY = y;
    }

    /**
     * A new, not yet started thread for the same view and bubble point, since an ended thread
     * cannot run again.
     */
    public SpriteGrowBubble copy() {
        return new SpriteGrowBubble(gameView, bmp, bubbleX, bubbleY);
    }

    private int getAnimationRow() {
        int row = 0;
        if (xSpeed > 0 && ySpeed > 0) {
            row = 0;
        } else if (xSpeed > 0 && ySpeed < 0) {
            row = 1;
        } else if (xSpeed < 0 && ySpeed > 0) {
            row = 0;
        } else if (xSpeed < 0 && ySpeed < 0) {
            row = 1;
        }
        return row;
    }

    @Override
    public void run() {
        // Target frame period in ms; when a frame takes longer, the thread still sleeps 10 ms
        // before the next.
        long ticks = 100;

        while (running) {
            long startTime = System.currentTimeMillis();
            Canvas c = null;
            try {
                c = gameView.getHolder().lockCanvas();
                // Drawing while holding the holder lock keeps other code that locks on the holder
                // out until the frame is done.
                synchronized (gameView.getHolder()) {
                    gameView.draw(c);
                }

            } finally {
                // do this in a finally so that if an exception is thrown
                // during the above, we don't leave the Surface in an
                // inconsistent state
                if (c != null) {
                    // Posting only a canvas that was actually locked.
                    gameView.getHolder().unlockCanvasAndPost(c);
                }
            }
            // calculate the time required to draw the frame in ms
            long sleepTime = ticks - (System.currentTimeMillis() - startTime);
            try {
                if (sleepTime > 0) {
                    sleep(sleepTime);
                } else {
                    sleep(10);
                }
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }


    }

    /**
     * Used to signal the thread whether it should be running or not.
     * Passing true allows the thread to run; passing false will shut it
     * down if it's already running. Calling start() after this was most
     * recently called with false will result in an immediate shutdown.
     *
     * @param isRunning true to run, false to shut down
     */
    public void setRunning(boolean isRunning) {
        // Read by the loop in run at the start of each frame, so a stop takes effect only after
        // the current frame and sleep.
        running = isRunning;
    }


}
