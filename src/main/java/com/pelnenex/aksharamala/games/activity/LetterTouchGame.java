/*
 * Runs a timed letter game in which clouds carrying letters drift across a drawn scene and the
 * player taps the clouds that show the chosen letter. onCreate measures the screen, loads bitmaps,
 * builds six tree sprites, a rain sprite and four cloud bitmaps, then starts drawing. A countdown
 * timer posts ticks to a main-thread Handler, which spawns a cloud on even seconds and updates the
 * shown time. Each correct tap grows the next tree and each wrong tap shrinks the last grown one.
 * Six correct taps end the round with a next-letter dialog, and running out of time shows a replay
 * dialog. Dialog answers arrive as Otto events and either open FillitUpActivity or restart the
 * round.
 */
package com.pelnenex.aksharamala.games.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.fragment.LettersGameDialogFragment;
import com.pelnenex.aksharamala.games.letter.LetterGameView;
import com.pelnenex.aksharamala.implementation.MusicControllerIMPL;
import com.pelnenex.aksharamala.model.LetterGame;
import com.pelnenex.aksharamala.model.Letters;
import com.pelnenex.aksharamala.presenter.MusicPlayerController;
import com.pelnenex.aksharamala.timer.CountDownTimerListenerAK;
import com.pelnenex.aksharamala.timer.CountDownTimerService;
import com.pelnenex.aksharamala.tween_library.Container;
import com.pelnenex.aksharamala.tween_library.DisplayObject;
import com.pelnenex.aksharamala.tween_library.FPSTextureView;
import com.pelnenex.aksharamala.tween_library.callback.AnimCallBack;
import com.pelnenex.aksharamala.tween_library.drawer.BitmapDrawer;
import com.pelnenex.aksharamala.tween_library.drawer.SpriteSheetDrawer;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/****************************
 * This class represents the letter touch game.
 ****************************/
public class LetterTouchGame extends AppCompatActivity implements
        MusicPlayerController.ServiceListner {

    /**
     * Cloud objects on screen, kept index for index with mBitmapDrawers: they are added together
     * and removed together, so the touch handler can use one index for both lists.
     */
    private ArrayList<DisplayObject> mDisList;
    /**
     * Count of correct taps in the current round, which is also the number of grown trees, from 0
     * to 6; a wrong tap lowers it and reaching 6 ends the round.
     */
    private int totalClick = 0;
    /**
     * Index into mAllLetters of the letter being practised; getLetterObj sets it and createLetters
     * reads it.
     */
    private int mCurrentLetterIndex = 0;
    private Bitmap img_cloud, mGrowBitmap;

    private Typeface mIndulekha;
    private FPSTextureView mFPSTextureView = null;
    private List<Letters> mAllLetters;
    private SpriteSheetDrawer mTreeSpriteSheetDrawer;
    /**
     * Frame numbers for the tree sprite sheet: 0 to 19 play the growth and 19 to 25 the shrink, so
     * both lists share frame 19.
     */
    private List<Integer> mGrowUpList, mGrowDownList;
    /**
     * Hit-test targets for the clouds; each carries the letter id that the touch handler compares
     * with correctId.
     */
    private List<BitmapDrawer> mBitmapDrawers = new ArrayList<BitmapDrawer>();
    private Container mRainContainer = new Container();
    private Container mTreeContainer = new Container();
    private Container mLetterContainer = new Container();
    /**
     * The cloud letter size comes from a dimension resource; new clouds get a vertical position
     * between cloudLowY (a quarter of the screen height) and cloudHighY (half of it).
     */
    private int mCloudTextSize, cloudLowY, cloudHighY;
    private float mFrameWidth, mFrameHeight;
    private ArrayList<LetterGame> mLetterGames;
    private LetterGameView mLetterGameView;
    private int mWidth, mHeight, mTreeOneXpos, mTreeOneYpos, mTreeTwoXpos,
            mTreeTwoYpos, mTreeThreeXpos, mTreeThreeYpos, mTreeFourXpos,
            mTreeFourYpos, mTreeFiveXpos, mTreeFiveYpos, mTreeSixXpos,
            mTreeSixYpos;
    /**
     * Index into mLetterGames used for the last cloud; it is passed as the exclusion when the next
     * index is picked.
     */
    private int letterPreviousPos = 0;
    private DisplayObject mTreeSprite1, mTreeSprite2, mTreeSprite3,
            mTreeSprite4, mTreeSprite5, mTreeSprite6, bitmapTween;
    private DisplayObject mTweenRainSprite;
    /**
     * Letter id that counts as a correct tap, set by createLetters from the current letter.
     */
    private String correctId;
    private String whichLetter;

    private CountDownTimerService countDownTimerService;
    private final String TAG = "PurchaseFragment";
    /**
     * Message codes that TimerCountDownLisener sends to mHandler for a tick and for the end of the
     * countdown.
     */
    private final static int HANDLER_CHANGED =0;
    private final static int HANDLER_FINISHED =1;
    /**
     * One tick every 1000 ms over 60000 ms, which gives a 60 second round.
     */
    private long timer_interval =1000, timer_total = 60000;
    /**
     * isVisible gates sound effects while paused; isDialogVisible stops onResume from restarting
     * the timer and drawing while a dialog waits for an answer.
     */
    private boolean isVisible = true, isDialogVisible = false;
    private MusicPlayerController mMusicPlayerController;
    /**
     * Cleared in onBackPressed so a delayed congratulations dialog is not shown after leaving.
     */
    private boolean isActivityAlive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.letter_touch_game);
        mMusicPlayerController = new MusicControllerIMPL(this, this);
        // The timer is a shared instance from getInstance and receives this activity's listener
        // and timing; it is not started here, because onResume is the first place that calls
        // startCountDown.
        countDownTimerService = CountDownTimerService.getInstance(new TimerCountDownLisener(), timer_interval, timer_total);

        // The order matters: the positions from setWidthHeight feed createTree and createRain,
        // createBitmaps must fill mGrowBitmap before createTree, letter data and img_cloud must
        // exist before createLetters, and initializeUI must find the view before the containers
        // are used.
        setWidthHeight();
        createBitmaps();
        createTree();
        initializeLettersData();
        initializeUI();

        createRain();
        createLetters();
        initializeListner();

        startNewGame();
    }

    /**
     * Resets the round: fresh cloud lists, drawing started, the game view sized and the tap count
     * cleared. Clouds still in mLetterContainer from an earlier round keep moving and remove
     * themselves when their tween ends, because the removals from the new lists then do nothing.
     */
    private void startNewGame() {
        mDisList = new ArrayList<DisplayObject>();
        mBitmapDrawers = new ArrayList<BitmapDrawer>();
        mFPSTextureView.tickStart();
        mLetterGameView.initialize(mWidth, mHeight);
        totalClick = 0;
    }

    /***
     * To initiate the listner for OnTouchEvent
     */
    private void initializeListner() {
        mFPSTextureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                // The list is checked in order and the first cloud hit ends the loop, so one touch
                // affects at most one cloud even when clouds overlap.
                int totalSize = mBitmapDrawers.size();
                for (int i = 0; i < totalSize; i++) {
                    final int position = i;
                    BitmapDrawer bd = mBitmapDrawers.get(position);
                    if (bd.isCollition(x, y)) {

                        if (bd.getLetterID().equals(correctId)) {
                            collitionSuccess(position, bd, totalSize);

                        } else {
                            playAudioWrong();
                            // A wrong tap shrinks the most recently grown tree, which is tree
                            // number totalClick, and lowers the count; with no tree grown it only
                            // plays the sound and removes the cloud.
                            if (totalClick >= 1) {
                                growRemovePlant(false, totalClick);
                                totalClick--;
                            }

                            // The wrong cloud disappears at once; the same index is valid in both
                            // lists because they are kept in step.
                            mLetterContainer.removeChild(mDisList.get(position));
                            mDisList.remove(position);
                            mBitmapDrawers.remove(position);
                        }
                        break;
                    }
                }

                return true;
            }

        });
    }

    /**
     * Handles a correct tap. It grows the next tree, flies the cloud to (mWidth / 1.6, mHeight /
     * 3) while showing rain, and after 1200 ms removes the cloud and rain and accepts touches
     * again. A disabled View does not call its touch listener, so taps are ignored during that
     * wait.
     */
    private void collitionSuccess(final int position, final BitmapDrawer bd, int totalSize) {
        mFPSTextureView.setEnabled(false);
        playAudioCorrect();
        // The count is raised before growRemovePlant, so the first correct tap grows tree 1 and
        // the sixth grows tree 6.
        totalClick++;
        growRemovePlant(true, totalClick);

        // Gives the hit cloud a new tween towards a fixed point in the upper right part of the
        // scene, with a one second alpha step and a one second pause, which fits inside the 1200
        // ms before its removal.
        mDisList.get(position).with(bd).tween()
                .transform((float) (mWidth / 1.6), mHeight / 3).alpha(1000, 1)
                .waitTime(1000).end();

        createRainSprite();

        if (position < totalSize) {
            final DisplayObject hit = mDisList.get(position);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The lists can change during the 1200 ms wait, as finished clouds leave them
                    // or a new game replaces them, so the hit cloud is removed by reference.
                    mLetterContainer.removeChild(hit);
                    mDisList.remove(hit);
                    mBitmapDrawers.remove(bd);

                    removeRainSprite();
                    mFPSTextureView.setEnabled(true);
                }
            }, 1200);

        }

        // After the sixth correct tap the round ends. The 1400 ms wait runs after the 1200 ms
        // cleanup, then drawing and the timer stop, all six trees shrink and the congratulations
        // sound and dialog follow.
        if (totalClick == 6) {

            totalClick = 0;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFPSTextureView.tickStop();
                    countDownTimerService.stopCountDown();
                    for (int i = 1; i <= 6; i++) {
                        growRemovePlant(false, i);
                    }
                    playAudioCongrats();
                }
            }, 1400);

        }

    }

    /***
     * To create a simple Animation
     */
    private void createRain() {

        // Builds the rain animation once; createRainSprite and removeRainSprite only add it to and
        // remove it from mRainContainer.
        mTweenRainSprite = new DisplayObject();
        Bitmap spriteBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.rain);

        // Halves the rain sheet; getResizedBitmap recycles spriteBitmap, so only rainBitmap may be
        // used afterwards.
        Bitmap rainBitmap = getResizedBitmap(spriteBitmap,
                spriteBitmap.getWidth() / 2, spriteBitmap.getHeight() / 2);
        // The sheet holds five frames side by side, so one frame is a fifth of the scaled width
        // and its full height.
        long rainWidth = rainBitmap.getWidth() / 5;
        long rainHeight = rainBitmap.getHeight();

        SpriteSheetDrawer spriteSheetDrawer = new SpriteSheetDrawer(
                rainBitmap, rainWidth, rainHeight, 5, 5).spriteLoop(true);
        mTweenRainSprite.with(spriteSheetDrawer).tween().tweenLoop(true)
                .transform(getwidth(1.33), getHeight(1.85)).end();

    }

    /***
     * To init UI
     */
    private void initializeUI() {
        mLetterGameView = (LetterGameView) findViewById(R.id.letter_game);
        mFPSTextureView = (FPSTextureView) findViewById(R.id.growtree_texture_view);
        ImageView backButton = (ImageView) findViewById(R.id.img_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The three containers are added to the texture view in the order rain, trees, letters;
        // the clouds and the trees stay in their own containers so each group can be changed
        // alone.
        mFPSTextureView.addChild(mRainContainer);
        mFPSTextureView.addChild(mTreeContainer);
        mFPSTextureView.addChild(mLetterContainer);
    }

    /***
     * To create a Tree
     *
     */
    private void createTree() {

        // Fills 0 to 19 for the grow frames and 19 to 25 for the shrink frames, both ends
        // included.
        mGrowUpList = new ArrayList<Integer>();
        for (int i = 0; i <= 19; i++) {

            mGrowUpList.add(i);
        }

        mGrowDownList = new ArrayList<Integer>();
        for (int i = 19; i <= 25; i++) {
            mGrowDownList.add(i);
        }

        mTreeSprite1 = new DisplayObject();
        mTreeSprite2 = new DisplayObject();
        mTreeSprite3 = new DisplayObject();
        mTreeSprite4 = new DisplayObject();
        mTreeSprite5 = new DisplayObject();
        mTreeSprite6 = new DisplayObject();

        // All six trees first share one drawer that plays the shrink frames once without looping.
        // growRemovePlant later builds a new drawer for each call, so changing one tree does not
        // restart the others.
        mTreeSpriteSheetDrawer = new SpriteSheetDrawer(mGrowBitmap,
                mFrameWidth, mFrameHeight, 25, 5).customFrameList(mGrowDownList)
                .spriteLoop(false);

        mTreeSprite1.with(mTreeSpriteSheetDrawer).tween().tweenLoop(false)
                .transform(mTreeOneXpos, mTreeOneYpos).end();
        mTreeSprite2.with(mTreeSpriteSheetDrawer).tween().tweenLoop(false)
                .transform(mTreeTwoXpos, mTreeTwoYpos).end();
        mTreeSprite3.with(mTreeSpriteSheetDrawer).tween().tweenLoop(false)
                .transform(mTreeThreeXpos, mTreeThreeYpos).end();
        mTreeSprite4.with(mTreeSpriteSheetDrawer).tween().tweenLoop(false)
                .transform(mTreeFourXpos, mTreeFourYpos).end();
        mTreeSprite5.with(mTreeSpriteSheetDrawer).tween().tweenLoop(false)
                .transform(mTreeFiveXpos, mTreeFiveYpos).end();
        mTreeSprite6.with(mTreeSpriteSheetDrawer).tween().tweenLoop(false)
                .transform(mTreeSixXpos, mTreeSixYpos).end();

        mTreeContainer.addChild(mTreeSprite1);
        mTreeContainer.addChild(mTreeSprite2);
        mTreeContainer.addChild(mTreeSprite3);
        mTreeContainer.addChild(mTreeSprite4);
        mTreeContainer.addChild(mTreeSprite5);
        mTreeContainer.addChild(mTreeSprite6);

    }

    /***
     * To load the cloud and the tree sprite bitmaps
     */
    private void createBitmaps() {
        img_cloud = BitmapFactory.decodeResource(getResources(),
                R.drawable.inner_game_cloud);
        Bitmap growSprite = BitmapFactory.decodeResource(getResources(),
                R.drawable.treegrow);
        // The tree sheet is scaled to 400 dp square; with 80 dp frames from setWidthHeight that is
        // 5 frames per row and per column, which matches the 25 and 5 passed to SpriteSheetDrawer.
        mGrowBitmap = Bitmap.createScaledBitmap(growSprite,
                (int) convertDpToPixels(400), (int) convertDpToPixels(400),
                false);
    }

    /***
     * To initialize The letters Which is coming from intent
     */
    private void initializeLettersData() {

        // The empty list is replaced at once by the application's shared letter list.
        mAllLetters = new ArrayList<Letters>();
        mAllLetters = AksharamalaApp.getInstance().getAllLetters();
        Bundle bundle = getIntent().getExtras();
        // getExtras returns a Bundle only when the starting Intent had extras, so this activity
        // expects to be started with them; without the letter key the letter from R.string.s1 is
        // used.
        if (bundle.containsKey(getResources().getString(R.string.which_letter))) {
            whichLetter=bundle.getString(getResources().getString(R.string.which_letter));
        }else
        {
            whichLetter=getString(R.string.s1);
        }

        // The result is not kept; the call is made because getLetterObj sets mCurrentLetterIndex,
        // which createLetters reads.
        getLetterObj(whichLetter).getLetterId();
        mIndulekha = Typeface.create(AksharamalaApp.getInstance().getFont(),
                Typeface.NORMAL);

    }

    /***
     * To set the height of various objects
     */
    private void setWidthHeight() {
        // Screen size comes from the application object. The tree positions below all use getwidth
        // and getHeight, so mWidth, mHeight and the frame size must be set first.
        mWidth = AksharamalaApp.getInstance().getWidth();
        mHeight = AksharamalaApp.getInstance().getHeight();
        mFrameWidth = convertDpToPixels(80);
        mFrameHeight = convertDpToPixels(80);
        mTreeOneXpos = getwidth(1.54);
        mTreeOneYpos = getHeight(1.20);
        mTreeTwoXpos = getwidth(1.40);
        mTreeTwoYpos = getHeight(1.25);
        mTreeThreeXpos = getwidth(1.3);
        mTreeThreeYpos = getHeight(1.16);
        mTreeFourXpos = getwidth(1.19);
        mTreeFourYpos = getHeight(1.23);
        mTreeFiveXpos = getwidth(1.1);
        mTreeFiveYpos = getHeight(1.19);
        mTreeSixXpos = getwidth(1.03);
        mTreeSixYpos = getHeight(1.21);

        mCloudTextSize = getResources().getDimensionPixelSize(
                R.dimen.canvas_letter);
        cloudLowY = mHeight / 4;
        cloudHighY = mHeight / 2;

    }

    /**
     * Scales a bitmap to the given size with a Matrix and recycles the source, so the caller must
     * not use bm after this call.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, false);
        bm.recycle();
        return resizedBitmap;
    }

    /**
     * Returns the left x that puts the centre of an 80 dp frame at mWidth / value. Example: mWidth
     * 1080, density 2 (frame 160 px) and value 1.54 give 701.3 - 80 = 621.
     */
    private int getwidth(double value) {
        return (int) ((mWidth / value) - (mFrameWidth / 2.0f));
    }

    /**
     * Same as getwidth for the vertical position. Example: mHeight 1920, frame 160 px and value
     * 1.20 give 1600 - 80 = 1520.
     */
    private int getHeight(double value) {
        return (int) ((mHeight / value) - (mFrameHeight / 2.0f));
    }

    /**
     * Multiplies dp by the display density; 80 dp on a screen with density 2.0 gives 160 px.
     */
    private float convertDpToPixels(double dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = (float) (dp * metrics.density);

        return px;
    }

    private void createRainSprite() {
        mRainContainer.addChild(mTweenRainSprite);
    }

    private void removeRainSprite() {
        mRainContainer.removeChild(mTweenRainSprite);
    }

    /***
     * To grow or shrink one of the six trees.
     *
     * @param grow true plays the grow frames, false the shrink frames
     * @param plant  the tree number, 1 to 6
     */
    private void growRemovePlant(boolean grow, int plant) {

        List<Integer> frames;
        if (grow) {
            frames = mGrowUpList;
        } else {

            frames = mGrowDownList;
        }
        mTreeSpriteSheetDrawer = new SpriteSheetDrawer(mGrowBitmap,
                mFrameWidth, mFrameHeight, 25, 5).customFrameList(frames)
                .spriteLoop(false);
        if (plant == 1) {
            mTreeSprite1.with(mTreeSpriteSheetDrawer).tween().tweenLoop(false)
                    .transform(mTreeOneXpos, mTreeOneYpos)
                    .toX(100, mTreeOneXpos).toY(100, mTreeOneYpos).end();
        } else if (plant == 2) {
            mTreeSprite2.with(mTreeSpriteSheetDrawer).tween().tweenLoop(false)
                    .transform(mTreeTwoXpos, mTreeTwoYpos)
                    .toX(100, mTreeTwoXpos).toY(100, mTreeTwoYpos).end();
        } else if (plant == 3) {
            mTreeSprite3.with(mTreeSpriteSheetDrawer).tween().tweenLoop(false)
                    .transform(mTreeThreeXpos, mTreeThreeYpos)
                    .toX(100, mTreeThreeXpos).toY(100, mTreeThreeYpos).end();
        } else if (plant == 4) {
            mTreeSprite4.with(mTreeSpriteSheetDrawer).tween().tweenLoop(false)
                    .transform(mTreeFourXpos, mTreeFourYpos)
                    .toX(100, mTreeFourXpos).toY(100, mTreeFourYpos).end();
        } else if (plant == 5) {
            mTreeSprite5.with(mTreeSpriteSheetDrawer).tween().tweenLoop(false)
                    .transform(mTreeFiveXpos, mTreeFiveYpos)
                    .toX(100, mTreeFiveXpos).toY(100, mTreeFiveYpos).end();
        } else if (plant == 6) {
            mTreeSprite6.with(mTreeSpriteSheetDrawer).tween().tweenLoop(false)
                    .transform(mTreeSixXpos, mTreeSixYpos)
                    .toX(100, mTreeSixXpos).toY(100, mTreeSixYpos).end();
        }

    }

    /***
     * To create the main letter from the whole letters
     */
    private void createLetters() {

        // The correct id is always the current letter, which createLetters adds twice.
        correctId = mAllLetters.get(mCurrentLetterIndex).getLetterId();
        if (mCurrentLetterIndex >= 0) {
            mLetterGames = new ArrayList<LetterGame>();
            // Builds four choices: the current letter, two neighbours and the current letter
            // again, so half of the choices are correct. Near the end of the list the neighbours
            // come from before it. For 10 letters, index 3 gives 3, 4, 5, 3 and index 8 gives 8,
            // 7, 6, 8.
            if (mCurrentLetterIndex == mAllLetters.size()
                    || mCurrentLetterIndex == mAllLetters.size() - 1
                    || mCurrentLetterIndex == mAllLetters.size() - 2) {

                letterAdd(mCurrentLetterIndex);
                letterAdd(mCurrentLetterIndex - 1);
                letterAdd(mCurrentLetterIndex - 2);
                letterAdd(mCurrentLetterIndex);
            } else {
                letterAdd(mCurrentLetterIndex);
                letterAdd(mCurrentLetterIndex + 1);
                letterAdd(mCurrentLetterIndex + 2);
                letterAdd(mCurrentLetterIndex);
            }
        }
    }

    /**
     * Wraps one letter as a game choice with its id and its cloud bitmap. Every choice is marked
     * not correct, because a tap is judged by comparing ids with correctId.
     */
    public void letterAdd(int position) {
        LetterGame letterGame = new LetterGame();
        letterGame.setResId(mAllLetters.get(position).getLetterId());
        letterGame.setBitmap(createSingleImage(mAllLetters.get(position)
                .getLetter()));
        letterGame.setCorrect(false);
        mLetterGames.add(letterGame);
    }

    /***
     * Draws the letter text on a scaled copy of the cloud bitmap.
     */
    private Bitmap createSingleImage(String letterText) {

        // Each cloud is a quarter of the screen wide and a sixth of it high, so on a 1080 x 1920
        // screen it is 270 x 320 px. The letter is drawn onto this copy in dark grey with the
        // letter font and the size from resources.
        Bitmap result = Bitmap.createScaledBitmap(img_cloud, mWidth / 4,
                mHeight / 6, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(result, 0f, 0f, null);
        Utils.fontAsBitmap(canvas, letterText, mIndulekha, mCloudTextSize,
                Color.DKGRAY);
        return result;
    }

    /***
     * Which letter we called it finds on that perticular search string.
     *
     * @param search
     * @return
     */
    private Letters getLetterObj(String search) {
        // Returns the first letter whose id contains the search text and sets mCurrentLetterIndex
        // to its index. Letters with a null id are skipped. With no match it returns the first
        // letter and leaves the index as it was.
        Letters res = mAllLetters.get(0);
        for (Letters d : mAllLetters) {
            if (d.getLetterId() != null && d.getLetterId().contains(search)) {
                mCurrentLetterIndex = mAllLetters.indexOf(d);
                res = d;
                break;
            }
        }
        return res;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Event bus registration lasts from onStart to onStop, so dialog answers are only received
        // while the activity is started.
        AksharamalaApp.getEventBus().unregister(this);
        mMusicPlayerController.unbindService();

    }

    @Override
    public void onStart() {
        super.onStart();
        AksharamalaApp.getEventBus().register(this);
        mMusicPlayerController.bindService();

    }


    private void playAudioWrong() {
        if (!isVisible) return;
        // Looks up the sound by its name in the raw resource folder and plays it through the music
        // service; nothing plays while the activity is paused.
        int ID = getResources().getIdentifier(getString(R.string.wrong), getString(R.string.raw), getPackageName());
        mMusicPlayerController.startPlay(ID);
    }

    private void playAudioCorrect() {
        if (!isVisible) return;
        int ID = getResources().getIdentifier(getString(R.string.correct), getString(R.string.raw), getPackageName());
        mMusicPlayerController.startPlay(ID);
    }


    /**
     * Created on the main thread, so timer callbacks sent here run on the main thread, where the
     * cloud lists and containers are changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_CHANGED:
                    final long time = formateTimer(countDownTimerService.getCountingTime());

                    // A new cloud appears only when the whole seconds value is even, which is
                    // about every two seconds.
                    if (time % 2 == 0) {
                        Random r = new Random();
                        // nextInt needs a positive bound, which holds when mHeight is at least 4,
                        // because the bound is mHeight / 2 - mHeight / 4. The result lies from
                        // mHeight / 4 up to, but not including, mHeight / 2.
                        int y = r.nextInt(cloudHighY - cloudLowY) + cloudLowY;
                        // The returned index is used directly in mLetterGames, which always holds
                        // four choices, and it is stored for use as the next exclusion.
                        letterPreviousPos = Utils.getRandomWithExclusion(0, 3, new int[]{letterPreviousPos});
                        Bitmap bmpLetter = mLetterGames.get(letterPreviousPos).getBitmap();

                        final BitmapDrawer bd = new BitmapDrawer(bmpLetter);
                        bd.setLetterID(mLetterGames.get(letterPreviousPos)
                                .getResId());
                        bitmapTween = new DisplayObject();
                        final DisplayObject cloud = bitmapTween;
                        // The cloud starts one cloud width left of the screen and moves in 7000 ms
                        // to one width past the right edge; a 270 px cloud on a 1080 px screen
                        // goes from -270 to 1350. When the tween ends the callback removes the
                        // cloud.
                        bitmapTween.with(bd).tween()
                                .transform(0 - bmpLetter.getWidth(), y)
                                .toX(7000, (mWidth + bmpLetter.getWidth()))
                                .call(new AnimCallBack() {
                                    @Override
                                    public void call() {
                                        // Called on the frame thread; the lists belong to the
                                        // main thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mLetterContainer.removeChild(cloud);
                                                mDisList.remove(cloud);
                                                mBitmapDrawers.remove(bd);
                                            }
                                        });
                                    }
                                }).end();
                        // The drawer and the object are added together so that an index points to
                        // the same cloud in both lists.
                        mBitmapDrawers.add(bd);
                        mDisList.add(bitmapTween);

                        mLetterContainer.addChild(bitmapTween);
                    }
                    mLetterGameView.updateTime(String.valueOf(time));

                    break;
                case HANDLER_FINISHED:

                    // Time ran out: a replay dialog that cannot be cancelled is shown.
                    // commitAllowingStateLoss lets it be added even after state was saved, and
                    // isDialogVisible stops onResume from restarting the timer until the player
                    // answers.
                    LettersGameDialogFragment dlg = LettersGameDialogFragment.newInstance(getString(R.string.letters_game_replay));
                    dlg.setCancelable(false);
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction=manager.beginTransaction();
                    transaction.add(dlg,getString(R.string.null_value));
                    transaction.commitAllowingStateLoss();
                    isDialogVisible=true;

                    break;
            }
        }
    };

    @Override
    public void onServiceConnected() {
        // Not Neccessary
    }

    /**
     * The sound is skipped while paused, but the next-letter dialog still follows 1500 ms later
     * unless the player left with the back button.
     */
    private void playAudioCongrats() {
        if (isVisible) {
            int ID = getResources().getIdentifier(getString(R.string.congrats), getString(R.string.raw), getPackageName());
            mMusicPlayerController.startPlay(ID);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set before the alive check, so a later onResume does not restart the timer even
                // when no dialog was shown.
                isDialogVisible =true;
                if(isActivityAlive){
                    LettersGameDialogFragment mDlg=LettersGameDialogFragment.newInstance(getApplicationContext().getString(R.string.letters_game_next));
                    getSupportFragmentManager().beginTransaction().add(mDlg,getApplicationContext().getString(R.string.txn_tag)).commitAllowingStateLoss();
                }

            }
        }, 1500);
    }

    @Subscribe
    public void DialogResult(String result)
    {
        isActivityAlive = true;
        isDialogVisible =false;
        totalClick=0;
        if(result.equals(getString(R.string.letters_game_next))) {

            if(mCurrentLetterIndex < mAllLetters.size()){
                mCurrentLetterIndex++;
            }else {
                mCurrentLetterIndex = 0;
            }
            Intent intent = new Intent(this, FillitUpActivity.class);
            intent.putExtra(getString(R.string.from_which_activity), getString(R.string.LetterTouchGame));
            intent.putExtra(getString(R.string.which_letter), whichLetter);
            startActivity(intent);
            finish();

        }else if(result.equals(getString(R.string.letters_game_replay))) {
        for (int i = 1; i <= 6; i++) {
            growRemovePlant(false, i);
        }
            totalClick=0;
            countDownTimerService.startCountDown();
            startNewGame();
        }
    }



    /***
     * Converts the counting time in milliseconds to seconds for the screen.
     *
     * @param time the counting time in milliseconds
     * @return the time in seconds, 0 when the full time is given
     */
    private long formateTimer(long time) {
        // Whole seconds, rounded down: 59999 ms gives 59. The full 60000 ms gives 0.
        long seconds = time / 1000;
        if (time == timer_total) {
            seconds = 0;
        }
        return seconds;
    }

    /**
     * Only turns timer events into Handler messages, so all game work runs in mHandler on the main
     * thread.
     */
    private class TimerCountDownLisener implements CountDownTimerListenerAK {
        @Override
        public void onTimeChange() {
            mHandler.sendEmptyMessage(HANDLER_CHANGED);
        }

        @Override
        public void onTimeFinish() {
            mHandler.sendEmptyMessage(HANDLER_FINISHED);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the activity as gone so a pending congratulations dialog is not added, and stops
        // the shared countdown.
        isActivityAlive = false;
        countDownTimerService.stopCountDown();
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        isActivityAlive = true;
        // While a dialog waits for an answer, drawing and the countdown stay stopped; the dialog
        // answer restarts them.
        if(!isDialogVisible) {
            isDialogVisible = false;
            mFPSTextureView.tickStart();
            countDownTimerService.startCountDown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops drawing and pauses the countdown so the round does not use up time while hidden,
        // and stops sound effects from playing.
        isVisible = false;
        mFPSTextureView.tickStop();
        countDownTimerService.pauseCountDown();
    }
}
