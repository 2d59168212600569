/*
 * Shows one letter at a time so a child can trace it on a ConnectDotsView, or switches to a blank
 * SlateDrawView for free drawing, with a bottom tab panel that slides up and down over the screen.
 * loadLetters builds one list from the app's three letter groups and loads the parsed dot points;
 * mCurrentLetterIndex picks the letter. updateChara and newLetter remove the old dots view and
 * bubble sprite, then createLetterrView and createPList build the new ones and playAudio schedules
 * the letter's sound. The flags mSlateStatus, isExpandView, allowExpansion, mActivityStatus and
 * isAllowClick are shared between click handling, tab callbacks and lifecycle methods, and decide
 * which surface, panel position and follow-up action apply. The music service is bound in onStart
 * and unbound in onStop, and the letter itself is first drawn in onResume, not in onCreate.
 */
package com.pelnenex.aksharamala.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.adapters.LettersPagerAdapter;
import com.pelnenex.aksharamala.common.ClickManager;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.fragment.colorPickerFragment;
import com.pelnenex.aksharamala.games.activity.LetterTouchGame;
import com.pelnenex.aksharamala.games.letter.ConnectDotsView;
import com.pelnenex.aksharamala.implementation.MusicControllerIMPL;
import com.pelnenex.aksharamala.implementation.PurchaseIMPL;
import com.pelnenex.aksharamala.interfaces.NextActivityListener;
import com.pelnenex.aksharamala.model.Letters;
import com.pelnenex.aksharamala.model.poins_parser.ParsePoints;
import com.pelnenex.aksharamala.presenter.MusicPlayerController;
import com.pelnenex.aksharamala.tween_library.DisplayObject;
import com.pelnenex.aksharamala.tween_library.FPSTextureView;
import com.pelnenex.aksharamala.tween_library.drawer.SpriteSheetDrawer;
import com.pelnenex.aksharamala.widgets.SlateDrawView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>This Activity contains buttons to control the operations related to letters.</p>
 * <p>It provides:
 * <ul><li>Tracing the current letter on ConnectDotsView</li>
 * <li>Free drawing on SlateDrawView</li>
 * <li>Playing the sound of the current letter</li></ul></p>
 */

public class DrawingActivity extends AppCompatActivity implements View.OnClickListener, NextActivityListener,
        MusicPlayerController.ServiceListner {

    /**
     * Used to ignore clicks that follow each other too quickly
     */
    private long mLastClickTime = 0;

    /**
     * <p>If <b>true</b> the SlateDrawView is shown for free drawing.</p>
     * <p>If <b>false</b> the letter is shown for tracing on the ConnectDotsView.</p>
     */
    private boolean mSlateStatus;


    /**
     * Container for the activity view
     */
    private ImageView ivActivity, ivSlate, ivEraser, ivHear, ivReader;

    /**
     * Container for slate
     */
    private SlateDrawView ivSlateDraw;

    /**
     * Container for drawing the parsed points
     */
    private LinearLayout ivLetterDraw;

    /**
     * Container for current letter phonetics
     */
    private TextView tv_phonetics, tv_phonetics_title;

    /**
     * Container for left arrow and right arrow
     */
    private ImageView img_letter_left_arrow, img_letter_right_arrow;

    /**
     * Container for animation view
     */
    private FPSTextureView mBubbleView;

    /**
     * Container for displayed view of the animation
     */
    private DisplayObject mTweenSpriteSheet;

    /**
     * Used for slide animation
     */
    private LinearLayout mDragView;

    /**
     * Container which contains all the letters
     */
    private List<Letters> mAllLetters;

    /**
     * Letter passed in with the starting intent
     */
    private String whichLetter;

    /**
     * Contains the dotted points of all the letters
     */
    private ParsePoints parsedPoints;

    /**
     * Controls the music playback
     */
    private MusicPlayerController mMusicPlayerController;

    /**
     * Handles all the purchases
     */
    private PurchaseIMPL mPurchaseIMPL;

    /**
     * Used to get data which is globally being used
     */
    private AksharamalaApp aksharamalaApp;

    /**
     * WeakReference used to hold Context
     */
    private WeakReference<Context> mWeakContext;

    /**
     * If true, finishing a letter does not open the letter game
     */
    private boolean mActivityStatus = false;

    /**
     * Current index of the letter which is displayed at present
     */
    private int mCurrentLetterIndex = 0;

    /**
     * Container for displayed canvas on writing attempt
     */
    private ConnectDotsView mConnectDotsView = null;

    /**
     * Allows the tab view to expand when a tab is selected
     */
    private boolean allowExpansion = false;

    /**
     * Used to provide toggle slide view
     */
    private boolean isExpandView = false;

    /**
     * Controls click behavior
     */
    private boolean isAllowClick = true;

    /**
     * True until the first audio has been scheduled after resuming
     */
    private boolean firstTime = true;
    /**
     * Shows the letter again after the tab view collapses
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The null check is needed because this can be posted before createPList has built any
            // dots view; setTabColapsed posts it 200 ms after collapsing, and setTabExpanded
            // cancels it.
            if (mConnectDotsView != null) {
                mConnectDotsView.setVisible(true);
            }
        }
    };

    /**
     * Initial width of the brush
     */
    public static int sBrushWidth;

    /**
     * Initial color of the brush
     */
    public static int sPaintColor = Color.RED;

    /**
     * Container for handling tabbar elements
     */
    private TabLayout mTabLayout;

    /**
     * Looks up every view and routes all nine clickable images to this activity's onClick, which
     * debounces and then dispatches by view id. The slate and the left arrow start hidden;
     * updateLeftRightArrow sets the arrows for the real index once a letter is drawn.
     */
    private void initializeUI() {

        mDragView = (LinearLayout) findViewById(R.id.dragView);
        ivLetterDraw = (LinearLayout) findViewById(R.id.view_custom_draw);
        mBubbleView = (FPSTextureView) findViewById(R.id.bubble_view);

        ImageView ivColorPicker = (ImageView) findViewById(R.id.img_color_picker);
        ImageView img_back_button = (ImageView) findViewById(R.id.img_back_button);
        ivEraser = (ImageView) findViewById(R.id.img_eraser);
        ivSlate = (ImageView) findViewById(R.id.img_slate);
        ivReader = (ImageView) findViewById(R.id.img_reader);
        ivHear = (ImageView) findViewById(R.id.img_hear);
        ivActivity = (ImageView) findViewById(R.id.img_activity);
        ivSlateDraw = (SlateDrawView) findViewById(R.id.view_slatedraw);
        ivSlateDraw.setVisibility(View.INVISIBLE);
        img_letter_left_arrow = (ImageView) findViewById(R.id.img_left_arrow);
        img_letter_left_arrow.setVisibility(View.INVISIBLE);
        img_letter_right_arrow = (ImageView) findViewById(R.id.img_right_arrow);
        tv_phonetics = (TextView) findViewById(R.id.tv_phonetics);
        tv_phonetics_title = (TextView) findViewById(R.id.tv_phonetics_title);

        ivSlate.setImageResource(R.drawable.board_off);
        ivColorPicker.setOnClickListener(this);
        ivEraser.setOnClickListener(this);
        ivSlate.setOnClickListener(this);
        ivReader.setOnClickListener(this);
        ivHear.setOnClickListener(this);
        ivActivity.setOnClickListener(this);
        img_letter_left_arrow.setOnClickListener(this);
        img_letter_right_arrow.setOnClickListener(this);
        img_back_button.setOnClickListener(this);
        sBrushWidth = 18;
        // The width is kept in pixels from here on, for example 18 dp at density 1.75 becomes
        // (int)(31.5 + 0.5) = 32 px.
        sBrushWidth = dip2px(sBrushWidth);
    }

    /**
     * initializeUI must run before setLetterViewVisible, which dereferences the views it finds.
     * Any exception in the setup steps is printed and swallowed, so the activity stays open with
     * whatever was built up to that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_drawing);

        mWeakContext = new WeakReference<Context>(this);
        // The controller receives this activity both as context and as its service listener; it
        // only connects once onStart calls bindService.
        mMusicPlayerController = new MusicControllerIMPL(this, this);
        mPurchaseIMPL = new PurchaseIMPL();
        aksharamalaApp = (AksharamalaApp) getApplicationContext();

        try {
            initializeUI();
            setLetterViewVisible();
            loadLetters();
            createTabView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Clears isExpandView before handing the activity's simple class name and the requested letter
     * to the purchase helper.
     */
    private void Purchase(String whichLetter) {
        isExpandView = false;
        mPurchaseIMPL.purchase(mWeakContext.get(), getClass().getSimpleName(), whichLetter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag makes the next onWindowFocusChanged put the panel back into its
        // collapsed position when the user returns.
        isExpandView = false;
        mMusicPlayerController.unbindService();
    }

    @Override
    public void onStart() {
        super.onStart();

        mMusicPlayerController.bindService();
    }

    /**
     * Left empty: playback requests go straight to startPlay without waiting for this callback.
     */
    @Override
    public void onServiceConnected() {
    }

    /**
     * The list order (swaram, then vynjanam, then chillu) defines the indexes used by the arrows
     * and by setTabCategory's tabs 0, 1 and 2. getLetterObj is called only for its side effect of
     * moving mCurrentLetterIndex; its return value is discarded. Without the which_letter extra
     * the start letter is letter_s_a.
     */
    private void loadLetters() {
        parsedPoints = Utils.loadJSONFromAsset(getString(R.string.points_json), ParsePoints.class);

        mAllLetters = new ArrayList<>();
        mAllLetters.addAll(aksharamalaApp.getAllSwaram());
        mAllLetters.addAll(aksharamalaApp.getAllVynjanam());
        mAllLetters.addAll(aksharamalaApp.getAllChillu());

        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey(getResources().getString(R.string.which_letter))) {
            whichLetter = bundle.getString(getResources().getString(R.string.which_letter));
            getLetterObj(whichLetter);
        } else {
            getLetterObj(getString(R.string.letter_s_a));
        }
    }

    /**
     * The first selection after setTabCategory cleared allowExpansion only re-arms it, so the
     * programmatic tab change after a letter change does not open the panel; a later user tap
     * does, and only if the panel is not already open.
     */
    private void tabAnimationLogic() {

        if (allowExpansion) {
            if (!isExpandView) {
                setTabExpanded();
            }
        } else {
            allowExpansion = true;
        }

    }

    /**
     * Moves the panel down by height * 4 / 4.9, about 82 percent, e.g. 490 px high gives 400 px,
     * so only the top strip stays on screen. Removing pending callbacks first keeps at most one
     * delayed re-show queued.
     */
    private void setTabColapsed() {
        isExpandView = false;
        mDragView.setTranslationY((float) (mDragView.getHeight() * 4 / 4.9));

        mDragView.removeCallbacks(runnable);
        mDragView.postDelayed(runnable, 200);

    }

    /**
     * The dots view is hidden at once and any pending re-show is cancelled, so it cannot reappear
     * behind the open panel. The panel then moves up to height / 5.5 after 100 ms, e.g. 550 px
     * high gives 100 px.
     */
    private void setTabExpanded() {
        isExpandView = true;
        mDragView.removeCallbacks(runnable);
        if (mConnectDotsView != null) {
            mConnectDotsView.setVisible(false);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                mDragView.setTranslationY((float) (mDragView.getHeight() / 5.5));
            }
        }, 100);


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The panel is made visible here, once the window has focus and its size is known.
        mDragView.setVisibility(View.VISIBLE);
        // Runs on every focus change, gained or lost, and re-collapses the panel unless it is
        // expanded. It uses the app's stored height rather than the panel's own height.
        if (!isExpandView) mDragView.setTranslationY((float) (aksharamalaApp.getHeight() * 4 / 4.9));

    }

    /**
     * The bubble image is halved and cut into a grid four cells wide and two high, e.g. 800 x 400
     * becomes 400 x 200 with 100 x 100 cells. The cell sizes come from integer division before the
     * conversion to float. The tween starts at -1000, -1000, off screen. Callers remove the
     * previous sprite from mBubbleView before createPList adds a new one.
     */
    private void createBubble() {
        final Bitmap baseSpriteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble);
        Bitmap spriteBitmap = getResizedBitmap(baseSpriteBitmap, baseSpriteBitmap.getWidth() / 2,
                baseSpriteBitmap.getHeight() / 2);

        final float spriteCellWidth = spriteBitmap.getWidth() / 4;
        final float spriteCellHeight = spriteBitmap.getHeight() / 2;

        final SpriteSheetDrawer spriteSheetDrawer = new SpriteSheetDrawer(
                spriteBitmap,
                spriteCellWidth,
                spriteCellHeight,
                8,
                4)
                .spriteLoop(true);

        mTweenSpriteSheet = new DisplayObject();
        mTweenSpriteSheet.with(spriteSheetDrawer)
                .tween()
                .tweenLoop(true)
                .transform(-1000, -1000)
                .end();

        mBubbleView.addChild(mTweenSpriteSheet);
    }

    /**
     * Scales by newWidth / width and newHeight / height, e.g. 800 to 400 gives 0.5. The input
     * bitmap is recycled, so the caller must not use it afterwards.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        bm.recycle();
        return resizedBitmap;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reset so that the first sound after returning to this screen waits 1000 ms instead of
        // 500.
        firstTime = true;
        try {
            // In tracing mode the bubble ticks again and updateChara rebuilds the current letter
            // and plays its sound; this is also where the first letter appears after onCreate. In
            // slate mode only visibility is switched, so the free drawing is kept.
            if (!mSlateStatus) {
                if (mConnectDotsView != null) {
                    mConnectDotsView.setVisible(true);
                }
                mBubbleView.tickStart();
                if (ivSlateDraw != null) ivSlateDraw.setVisibility(View.INVISIBLE);
                updateChara(mAllLetters.get(mCurrentLetterIndex).getLetterId());
            } else {
                if (mConnectDotsView != null) {
                    mConnectDotsView.setVisible(false);
                }
                if (ivSlateDraw != null) ivSlateDraw.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pairs with tickStart in onResume, which only runs in tracing mode.
            mBubbleView.tickStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts startPlay with a delay of 1000 ms the first time after a resume and 500 ms otherwise.
     * The Handler is created on the calling thread, which here is the main thread.
     */
    private void playAudio(final int musicId) {
        int time = 500;
        if (firstTime) {
            firstTime = false;
            time = 1000;
        }

        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mMusicPlayerController.startPlay(musicId);
                }
            }, time);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the first letter whose id contains search as a substring, not the first with an
     * equal id, and moves mCurrentLetterIndex to it. If nothing matches it returns the first
     * letter and leaves the index unchanged; if the list is not built yet it returns null.
     */
    private Letters getLetterObj(String search) {

        Letters res = null;
        if (mAllLetters != null) {
            res = mAllLetters.get(0);
            for (Letters d : mAllLetters) {
                if ((d.getLetterId() != null) && (d.getLetterId().contains(search))) {
                    mCurrentLetterIndex = mAllLetters.indexOf(d);
                    res = d;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Hides the phonetics and both arrows and reapplies the stored brush width, so the slate draws
     * with the latest chosen size.
     */
    private void setSlateViewVisible() {
        tv_phonetics_title.setVisibility(View.INVISIBLE);
        tv_phonetics.setVisibility(View.INVISIBLE);
        ivSlateDraw.setVisibility(View.VISIBLE);
        ivSlateDraw.setStrokeWidth(sBrushWidth);
        img_letter_left_arrow.setVisibility(View.INVISIBLE);
        img_letter_right_arrow.setVisibility(View.INVISIBLE);

    }

    /**
     * Arrow visibility is not handled here; updateLeftRightArrow sets the arrows.
     */
    private void setLetterViewVisible() {
        tv_phonetics_title.setVisibility(View.VISIBLE);
        tv_phonetics.setVisibility(View.VISIBLE);
        ivSlateDraw.setVisibility(View.INVISIBLE);
        ivReader.setVisibility(View.VISIBLE);
        ivHear.setVisibility(View.VISIBLE);
        ivActivity.setVisibility(View.VISIBLE);
    }


    /**
     * Tab titles come from the app's parsed letters; if there are none, the adapter receives null
     * titles.
     */
    private void createTabView() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        final ViewPager bottom_read_view_pager = (ViewPager) findViewById(R.id.bottom_read_view_pager);
        String[] mTabsTitle = null;
        if (AksharamalaApp.getInstance().getParsedLetters() != null && AksharamalaApp.getInstance().getParsedLetters().size() > 0) {
            mTabsTitle = new String[AksharamalaApp.getInstance().getParsedLetters().size()];
            for (int i = 0; i < AksharamalaApp.getInstance().getParsedLetters().size(); i++) {
                mTabsTitle[i] = AksharamalaApp.getInstance().getParsedLetters().get(i).getValue();
            }
        }

        LettersPagerAdapter pagerAdapter = new LettersPagerAdapter(mWeakContext.get(), getSupportFragmentManager(), mTabsTitle, getResources().getString(R.string.drawingActivity));

        // Pages animate with the zoom-out transformer; the page change listener does nothing.
        bottom_read_view_pager.setPageTransformer(true, new Utils.zoomOutPageTransformer());
        bottom_read_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bottom_read_view_pager.setAdapter(pagerAdapter);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);

        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mWeakContext.get(), R.color.background));
        mTabLayout.setSelectedTabIndicatorHeight(getResources().getInteger(R.integer.tad_indicator_size));
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setBackground(ContextCompat.getDrawable(mWeakContext.get(), R.drawable.tab_color_selector));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        if (mTabLayout != null) {
            mTabLayout.setupWithViewPager(bottom_read_view_pager);
            // Custom tab views are set after setupWithViewPager, because that call fills the tabs
            // from the adapter.
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                final TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(pagerAdapter.getTabView(i));
                }
            }
        }

        // Both selection and reselection go through tabAnimationLogic, so tapping the current tab
        // can also open the panel.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabAnimationLogic();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tabAnimationLogic();
            }
        });

    }

    /**
     * Selects the tab 10 ms later. This fires onTabSelected, or onTabReselected if the tab is
     * already current, and both paths reach tabAnimationLogic with allowExpansion false.
     */
    private void changeTab(final int TAB_NUMBER) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabLayout.getTabAt(TAB_NUMBER).select();
            }
        }, 10);

    }


    /**
     * Arrows and tab are updated before the view is built. Any exception is printed and swallowed,
     * so the rest of the letter change still runs.
     */
    private void createLetterrView(String letterId) {
        try {
            updateLeftRightArrow();
            createPList(letterId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createPList(final String currentLetter) {

        // The phonetics come from the entry at mCurrentLetterIndex, which getLetterObj in the
        // caller has just set.
        tv_phonetics.setText(getString(R.string.space)
                + mAllLetters.get(mCurrentLetterIndex).getLetterPhonetics());

        // The new view gets this activity as its second argument and a drawable id resolved from
        // the letter's image path.
        mConnectDotsView = new ConnectDotsView(
                mWeakContext.get(), this, createIdDrawable
                (mAllLetters.get(mCurrentLetterIndex).getLetterImage()));

        // Points are filled 100 ms later, while the view is added and shown at once below. Each
        // entry is "x:y". With ten entries, indexes 0, 4, 8 and 9 are kept, giving four points.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                List<Point> points = new ArrayList<Point>();
                String[] strings = readPoints(currentLetter);
                // Keep every fourth point and the last one
                for (String s : strings) {
                    if (index % 4 == 0 || strings.length == index + 1) {
                        String[] split = s.split(":");
                        Point p = new Point(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
                        points.add(p);
                    }
                    index++;
                }
                // The color and width are read when the delayed task runs, so a change made in
                // those 100 ms is used.
                mConnectDotsView.setPoints(points, sPaintColor, sBrushWidth);
            }
        }, 100);

        // Callers remove the previous dots view from ivLetterDraw first, so one letter view is
        // shown at a time.
        ivLetterDraw.addView(mConnectDotsView);
        mConnectDotsView.invalidate();
        mConnectDotsView.setVisible(true);
        createBubble();
    }

    /**
     * Uses only the last path segment as the drawable name, e.g. "images/letter_a" gives
     * "letter_a"; getIdentifier returns 0 when no drawable has that name.
     */
    private int createIdDrawable(String imagePath) {
        String[] separated = imagePath.split("/");
        return getResources().getIdentifier(separated[separated.length - 1],
                getString(R.string.drawable), getPackageName());
    }

    /**
     * Unlike getLetterObj, this needs an exact match on the letter and returns the first such
     * entry's points, or null if none matches.
     */
    private String[] readPoints(String currentLetter) {
        String[] stringPoints = null;
        for (int i = 0; i < parsedPoints.getData().size(); i++) {
            if (parsedPoints.getData().get(i).getLetter().equals(currentLetter)) {
                stringPoints = parsedPoints.getData().get(i).getPoints();
                break;
            }
        }

        return stringPoints;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 700 ms of the last accepted click are dropped. The time is only updated on
        // accepted clicks: with clicks at 1000, 1500 and 1700 ms, the one at 1500 is ignored and
        // the one at 1700 goes through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 700) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        pressedOnClick(v);
    }

    private void pressedOnClick(final View view) {
        switch (view.getId()) {
            case R.id.img_back_button:
                onBackPressed();
                break;
            case R.id.img_reader:
                callReadActivity();
                break;
            case R.id.img_hear:
                // The letter's audio name is resolved as a raw resource id; getIdentifier gives 0
                // if it does not exist.
                final int resID = getResources().
                        getIdentifier(mAllLetters.get(mCurrentLetterIndex).getLetterAudio(),
                                getString(R.string.raw), getPackageName());
                playAudio(resID);
                break;
            case R.id.img_activity:
                activityImgClick();
                break;
            case R.id.img_color_picker:
                colorPickerFragment mDlg = new colorPickerFragment();
                mDlg.show(getSupportFragmentManager().beginTransaction(),
                        getString(R.string.null_value));
                break;
            case R.id.img_eraser:
                // Erases whichever surface is visible. On the slate the eraser icon is dimmed to
                // alpha 100, and later goes back to 255 through setPaintColor, updateChara,
                // newLetter or enableSlate.
                if (getVisibilitySlateDraw()) {
                    ivSlateDraw.eraseDrawing();
                    ivEraser.setImageAlpha(100);
                } else {
                    mConnectDotsView.clearBoard();
                }
                break;
            case R.id.img_slate:
                // While the slate is shown, the flag is cleared and enableSlate returns to letter
                // tracing; otherwise disableSlate sets the flag and shows the slate.
                if (mSlateStatus) {
                    mSlateStatus = false;
                    enableSlate();
                } else {
                    disableSlate();
                }
                break;
            case R.id.img_left_arrow:
                // Acting only on a visible arrow keeps the index from dropping below 0, because
                // updateLeftRightArrow hides the left arrow at index 0.
                if (img_letter_left_arrow.getVisibility() == View.VISIBLE) {
                    mCurrentLetterIndex--;
                    updateChara(mAllLetters.get(mCurrentLetterIndex).getLetterId());
                }
                break;
            case R.id.img_right_arrow:
                // Unpaid users can move forward only from indexes 0 to 3, so they reach index 4 at
                // most; from index 4 on, the purchase flow starts with the s6 letter.
                if (!aksharamalaApp.isPayed()) {
                    if (mCurrentLetterIndex >= 4) {
                        Purchase(getString(R.string.s6));
                    } else {
                        rightArrowLogic();
                    }
                } else {
                    rightArrowLogic();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Increments the index and wraps past the end, e.g. in a 50-letter list index 49 becomes 50,
     * which is out of range, so the first letter is drawn and the index goes back to 0.
     */
    private void rightArrowLogic() {
        if (img_letter_right_arrow.getVisibility() == View.VISIBLE) {
            mCurrentLetterIndex++;
            if (mCurrentLetterIndex < mAllLetters.size()) {
                updateChara(mAllLetters.get(mCurrentLetterIndex).getLetterId());
            } else {

                updateChara(mAllLetters.get(0).getLetterId());
                mCurrentLetterIndex = 0;
            }
        }
    }

    /**
     * Toggles mActivityStatus, which setNextLetterToActivity reads. The "on" icon means finishing
     * a letter will open the letter game, and "off" means it will not. The board is cleared and
     * the phonetics and arrows are shown again.
     */
    private void activityImgClick() {
        setLetterViewVisible();
        updateLeftRightArrow();
        mConnectDotsView.clearBoard();
        tv_phonetics.setVisibility(View.VISIBLE);
        tv_phonetics_title.setVisibility(View.VISIBLE);
        if (mActivityStatus) {
            ivActivity.setImageResource(R.drawable.activityicon_on);
            mActivityStatus = false;
        } else {
            ivActivity.setImageResource(R.drawable.activityicon_off);
            mActivityStatus = true;
        }
    }

    /**
     * Returns to tracing mode. The bounds check falls back to the first letter if the index has
     * run past the list.
     */
    private void enableSlate() {

        ivEraser.setImageAlpha(255);
        ivHear.setVisibility(View.VISIBLE);
        ivActivity.setVisibility(View.VISIBLE);
        if (mConnectDotsView != null) {
            mConnectDotsView.setVisible(true);
        }
        ivSlate.setImageResource(R.drawable.board_off);
        if (mCurrentLetterIndex < mAllLetters.size()) {
            updateChara(mAllLetters.get(mCurrentLetterIndex).getLetterId());
        } else {
            updateChara(mAllLetters.get(0).getLetterId());
            mCurrentLetterIndex = 0;
        }
        setLetterViewVisible();
    }

    /**
     * Hides the tracing-only buttons and the bubble, sets mSlateStatus and gives a cleared slate
     * the stored color and width.
     */
    private void disableSlate() {

        ivHear.setVisibility(View.INVISIBLE);
        ivActivity.setVisibility(View.INVISIBLE);
        if (mConnectDotsView != null) {
            mConnectDotsView.setVisible(false);
        }
        mBubbleView.removeChild(mTweenSpriteSheet);
        mSlateStatus = true;
        ivSlate.setImageResource(R.drawable.board_on);
        ivSlateDraw.clearSlate();
        ivSlateDraw.setStrokeWidth(sBrushWidth);
        ivSlateDraw.setPaintColor(sPaintColor);
        setSlateViewVisible();
    }

    private void updateLeftRightArrow() {

        // The tab is synced in both modes; the arrows only in tracing mode, where they are
        // visible.
        setTabCategory(mCurrentLetterIndex);

        if (!mSlateStatus) {
            // Index 0 shows only the right arrow, the last index shows only the left arrow, and
            // any index in between shows both.
            if (mCurrentLetterIndex <= 0) {
                img_letter_left_arrow.setVisibility(View.INVISIBLE);
                img_letter_right_arrow.setVisibility(View.VISIBLE);
            } else if (mCurrentLetterIndex >= mAllLetters.size() - 1) {
                img_letter_left_arrow.setVisibility(View.VISIBLE);
                img_letter_right_arrow.setVisibility(View.INVISIBLE);
            } else {
                img_letter_left_arrow.setVisibility(View.VISIBLE);
                img_letter_right_arrow.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean getVisibilitySlateDraw() {
        return ivSlateDraw.getVisibility() == View.VISIBLE;
    }

    /**
     * The color is stored statically so that new dots views and the slate pick it up, then applied
     * to whichever surface is visible.
     */
    public void setPaintColor(int drawColor) {
        sPaintColor = drawColor;
        if (getVisibilitySlateDraw()) {
            ivSlateDraw.setPaintColor(drawColor);
            ivEraser.setImageAlpha(255);
        } else {
            mConnectDotsView.setPaintColor(drawColor);
        }
    }

    /**
     * Takes dp, stores pixels statically and applies them to the visible surface, the same way
     * setPaintColor does.
     */
    public void setBrushWidth(int brushSize) {
        int stroke = dip2px(brushSize);
        sBrushWidth = stroke;
        if (getVisibilitySlateDraw()) {
            ivSlateDraw.setStrokeWidth(stroke);
        } else {
            mConnectDotsView.setStrokeWidth(stroke);
        }
    }

    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Opens ReadingActivity on the current letter, always in the swaram category, and finishes
     * this activity so that Back does not return here.
     */
    private void callReadActivity() {
        mConnectDotsView.clearBoard();
        Intent intent = new Intent(mWeakContext.get(), ReadingActivity.class);
        intent.putExtra(getString(R.string.which_letter),
                mAllLetters.get(mCurrentLetterIndex).getLetterId());
        intent.putExtra(getString(R.string.whichCategory), getString(R.string.swaram));
        startActivity(intent);
        finish();
    }


    /**
     * Restores the eraser icon, then removes the old sprite and pauses and removes the old dots
     * view before createLetterrView adds new ones, so views do not stack in ivLetterDraw. Unlike
     * newLetter, this does not change the slate flag or the panel position.
     */
    private void updateChara(final String chara) {

        ivEraser.setImageAlpha(255);

        if (mTweenSpriteSheet != null) mBubbleView.removeChild(mTweenSpriteSheet);

        if (mConnectDotsView != null) {
            mConnectDotsView.pause();
            ivLetterDraw.removeView(mConnectDotsView);
        }
        if ((mCurrentLetterIndex >= 0) ||
                (mCurrentLetterIndex <= mAllLetters.size())) {
            // getLetterObj also moves mCurrentLetterIndex to the matched letter, which createPList
            // then reads.
            createLetterrView(getLetterObj(chara).getLetterId());
            int resID = getResources().
                    getIdentifier(getLetterObj(chara).getLetterAudio()
                            , getString(R.string.raw), getPackageName());
            playAudio(resID);
        }
    }

    /**
     * Paid users can open any letter. Otherwise only the five letters s1 to s5 open, and any other
     * letter starts the purchase flow for that letter.
     */
    public void updateCharaFromLetter(String chara) {
        if (aksharamalaApp.isPayed()) {
            newLetter(chara);
        } else {
            if (chara.equals(getString(R.string.s1)) || chara.equals(getString(R.string.s2)) || chara.equals(getString(R.string.s3)) ||
                    chara.equals(getString(R.string.s4)) || chara.equals(getString(R.string.s5))) {
                newLetter(chara);
            } else {
                Purchase(chara);
            }
        }
    }

    /**
     * Ignored while isAllowClick is false, i.e. during the wait in setNextLetterToActivity. It
     * forces tracing mode and moves the panel to its collapsed position at once, without the
     * delayed re-show, then rebuilds the letter and plays its sound the same way updateChara does.
     */
    private void newLetter(final String chara) {

        if (isAllowClick) {

            ivEraser.setImageAlpha(255);
            isExpandView = false;
            mSlateStatus = false;
            ivHear.setVisibility(View.VISIBLE);
            ivActivity.setVisibility(View.VISIBLE);
            ivSlate.setImageResource(R.drawable.board_off);
            setLetterViewVisible();
            mDragView.setTranslationY((float) (mDragView.getHeight() * 4 / 4.9));

            if (mTweenSpriteSheet != null) mBubbleView.removeChild(mTweenSpriteSheet);

            if (mConnectDotsView != null) {
                mConnectDotsView.pause();
                ivLetterDraw.removeView(mConnectDotsView);
            }
            if ((mCurrentLetterIndex >= 0) ||
                    (mCurrentLetterIndex <= mAllLetters.size())) {
                createLetterrView(getLetterObj(chara).getLetterId());
                if (mConnectDotsView != null)
                    mConnectDotsView.setVisible(true);
                int resID = getResources().
                        getIdentifier(getLetterObj(chara).getLetterAudio()
                                , getString(R.string.raw), getPackageName());
                playAudio(resID);
            }
        }

    }


    /**
     * Runs at most once per 2000 ms through ClickManager. It replays the current sound and blocks
     * newLetter. If mActivityStatus is true it unblocks immediately; otherwise, after 1000 ms, it
     * opens LetterTouchGame for the letter, collapses the panel and unblocks. This activity is not
     * finished, so returning runs onResume, which redraws the letter.
     */
    @Override
    public void setNextLetterToActivity() {
        if (ClickManager.getInstance().isClickable(2000)) {
            int resID = getResources().
                    getIdentifier(mAllLetters.get(mCurrentLetterIndex).getLetterAudio(),
                            getString(R.string.raw), getPackageName());
            playAudio(resID);
            isAllowClick = false;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mActivityStatus) {
                        isAllowClick = true;
                    } else {
                        Intent intent = new Intent(
                                mWeakContext.get(), LetterTouchGame.class);
                        intent.putExtra(getString(R.string.which_letter),
                                mAllLetters.get(mCurrentLetterIndex).getLetterId());
                        startActivity(intent);
                        setTabColapsed();
                        isAllowClick = true;
                    }


                }
            }, mActivityStatus ? 0 : 1000);


        }
    }

    /**
     * Clears allowExpansion so that the following programmatic selection does not open the panel,
     * then picks the tab from marker substrings in the letter id. If no marker matches, no tab
     * changes and the next user tap only re-arms expansion.
     */
    private void setTabCategory(int position) {
        allowExpansion = false;
        if (mAllLetters.get(position).getLetterId().contains(getString(R.string.contains_s))) {
            changeTab(0);
        } else if (mAllLetters.get(position).getLetterId().contains(getString(R.string.contains_v))) {
            changeTab(1);
        } else if (mAllLetters.get(position).getLetterId().contains(getString(R.string.contains_c))) {
            changeTab(2);
        }
    }


    @Override
    public void onBackPressed() {
        // An open panel is closed first. In slate mode it is moved directly, without posting the
        // re-show, so the hidden dots view stays hidden; then the tab is synced again.
        if (isExpandView) {
            if (!mSlateStatus) {
                setTabColapsed();
            } else {
                isExpandView = false;
                mDragView.setTranslationY((float) (mDragView.getHeight() * 4 / 4.9));
            }
            setTabCategory(mCurrentLetterIndex);

        } else if (getIntent().getStringExtra(getString(R.string.from_which_activity)).equals
                (getString(R.string.drawing_activity))) {
            Intent intent = new Intent(
                    mWeakContext.get(), ReadingActivity.class);
            intent.putExtra(getString(R.string.which_letter),
                    mAllLetters.get(mCurrentLetterIndex).getLetterId());
            intent.putExtra(getString(R.string.whichCategory), getString(R.string.swaram));
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a purchase result with data, only the index is moved to the returned letter; the
        // redraw happens in onResume, which runs after this callback.
        if (requestCode == Utils.purchaseCode && (data != null)) {
            String currentletter = data.getStringExtra(getString(R.string.which_letter));
            if (!currentletter.isEmpty()) {
                getLetterObj(currentletter);
            }
        }
    }

}
