/*
 * Draws a fixed game scene (background, island and sun) with the text mTime centered over the sun.
 * Every size and position is a fraction of the width and height given to initialize, which must
 * run before the first draw because onDraw uses its bitmaps and paint. updateTime swaps the text
 * and asks for a redraw.
 */
package com.pelnenex.aksharamala.games.letter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelnenex.aksharamala.R;

public class LetterGameView extends View {

    private Bitmap bg_image;
    private Bitmap bg_island;
    private Bitmap mBitmapSun;
    /**
     * Shown until the first updateTime call.
     */
    private String mTime = "60";
    private int mWidth, mHeight;
    private Paint mPaint;
    private Context mContext;


    public LetterGameView(Context context) {
        super(context);
        mContext = context;
    }

    public LetterGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LetterGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void initialize(int width, int height) {
        mWidth = width;
        mHeight = height;
        bg_image = BitmapFactory.decodeResource(getResources(), R.drawable.inner_game_bg);
        bg_island = BitmapFactory.decodeResource(getResources(), R.drawable.inner_game_island);
        mBitmapSun = BitmapFactory.decodeResource(getResources(), R.drawable.sun);
        bg_image = Bitmap.createScaledBitmap(bg_image, mWidth, mHeight, true);
        // Example: for 1000 by 600 the island is 454 by 150 and the sun is 106 by 100.
        bg_island = Bitmap.createScaledBitmap(bg_island, (int) (mWidth / 2.2), mHeight / 4, true);
        mBitmapSun = Bitmap.createScaledBitmap(mBitmapSun, (int) (mWidth / 9.4), mHeight / 6, true);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.button_background));
        mPaint.setStyle(Paint.Style.FILL);
        // The size comes from a dimension resource, already in pixels.
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.canvas_sun_letter));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setFakeBoldText(true);
        mPaint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // The scaled background covers the whole view, so the black fill shows only if the view is
        // larger than the size given to initialize.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bg_image, 0, 0, null);
        // For 1000 by 600 the island goes at (588, 500), the sun at (434, 37), and the text is
        // centered at x 487 with its baseline at y 100.
        canvas.drawBitmap(bg_island, (int) (mWidth / 1.7), (int) (mHeight / 1.2), null);
        canvas.drawBitmap(mBitmapSun, (int) (mWidth / 2.3), mHeight / 16, null);
        canvas.drawText(mTime, (int) (mWidth / 2.05), mHeight / 6, mPaint);
    }


    public void updateTime(String time) {
        mTime = time;
        invalidate();
    }
}
