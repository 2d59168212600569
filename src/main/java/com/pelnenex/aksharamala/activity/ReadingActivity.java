/*
 * Shows a letter-reading screen with three parts: an upper pager of letters, a word pager with a
 * caption for the current letter's words, and a bottom panel of letter-category tabs that slides
 * up and down. Letter lists come from the application object into mLetterPagerObjects, and the
 * selected letter's words fill mImagePagerObjects. Page-change listeners then keep the positions,
 * arrows, captions and selected tab in step. Audio is found by raw resource name and played
 * through a music controller that is bound in onResume and unbound in onPause. Unpaid users get a
 * shorter letter list and are sent to a purchase flow, and that flow's result rebuilds the full
 * list.
 */
package com.pelnenex.aksharamala.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.adapters.LettersPagerAdapter;
import com.pelnenex.aksharamala.adapters.ReadActivityLetterPager;
import com.pelnenex.aksharamala.adapters.ReadActivityWordPager;
import com.pelnenex.aksharamala.common.ClickManager;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.implementation.MusicControllerIMPL;
import com.pelnenex.aksharamala.implementation.PurchaseIMPL;
import com.pelnenex.aksharamala.model.Letters;
import com.pelnenex.aksharamala.model.activity_parser.Words;
import com.pelnenex.aksharamala.presenter.MusicPlayerController;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the arrow, ear and pen icons, and as the service listener for
 * the music controller it creates.
 */
public class ReadingActivity extends AppCompatActivity implements View.OnClickListener, MusicPlayerController.ServiceListner {

    private TabLayout mTabLayout;
    private AksharamalaApp aksharamalaApp;
    private LinearLayout mDragView;
    private ImageView img_word_left_arrow, img_word_right_arrow, img_letter_left_arrow, img_letter_right_arrow;
    private TextView tv_word, tv_phonetics;
    private ViewPager mReadLetterViewPager;
    private ViewPager mReadImageViewPager;
    private ArrayList<Words> mImagePagerObjects;
    private List<Letters> mLetterPagerObjects;
    private ReadActivityWordPager mImagePagerAdapter = null;
    private ReadActivityLetterPager letterpageradapter;
    private MusicPlayerController mMusicPlayerController;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener;
    private PurchaseIMPL mPurchaseIMPL;
    /**
     * Id of the letter to open first, replaced in initializeUI by the intent extra or the s1
     * string resource.
     */
    private String mWhichChara = "s_1";
    /**
     * Indexes into mImagePagerObjects and mLetterPagerObjects, kept current by the two pager
     * listeners and read by the arrow, ear and pen handlers.
     */
    private int mWordPosition = 0, mLetterPosition = 0;
    /**
     * Set false by setTabCategory just before it selects a tab in code, so the tab callback that
     * follows resets the flag instead of expanding the panel.
     */
    private boolean allowExpansion = true;
    /**
     * True while the bottom panel sits in its raised position, which makes back press collapse the
     * panel instead of leaving the screen.
     */
    private boolean isExpandView = false;
    String TAG = "ReadingActivity";
    /**
     * True only between onResume and onPause; playAudio checks it, so delayed audio posts that
     * fire after pausing play nothing.
     */
    private boolean activityAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, otherwise the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_reading);
        // Any exception during setup is printed and not rethrown, so a failure here leaves the
        // screen only partly set up.
        try {
            mMusicPlayerController = new MusicControllerIMPL(this, this);
            aksharamalaApp = (AksharamalaApp) getApplicationContext();
            mPurchaseIMPL = new PurchaseIMPL();
            // Must run before initializeUI, because initializeUI registers the two listener fields
            // created here and they would otherwise still be null.
            initListners();
            initializeUI();
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tab listener, which sends user tab selections and reselections to
     * tabAnimationLogic, and a page listener for the bottom pager whose callbacks do nothing.
     */
    private void initListners() {
        mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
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
        };
        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Not implemented
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Not implemented
            }

        };
    }

    /**
     * Binds views and click handlers, reads the requested letter id from the intent, and builds
     * the bottom category pager and its tabs; mLetterPagerObjects is created empty here and filled
     * in loadData.
     */
    private void initializeUI() {
        mDragView = (LinearLayout) findViewById(R.id.dragView);
        tv_phonetics = (TextView) findViewById(R.id.tv_phonetics);
        tv_word = (TextView) findViewById(R.id.tv_word);
        ImageView img_ear = (ImageView) findViewById(R.id.img_ear);
        ImageView img_pen = (ImageView) findViewById(R.id.img_pen);
        img_letter_left_arrow = (ImageView) findViewById(R.id.img_left_arrow);
        // Starting arrow visibility only; displayArrowLogic sets the real state once loadData
        // knows the positions.
        img_letter_left_arrow.setVisibility(View.INVISIBLE);
        img_letter_right_arrow = (ImageView) findViewById(R.id.img_right_arrow);
        img_word_left_arrow = (ImageView) findViewById(R.id.img_word_left_arrow);
        img_word_right_arrow = (ImageView) findViewById(R.id.img_word_right_arrow);
        img_word_right_arrow.setVisibility(View.INVISIBLE);
        img_ear.setOnClickListener(this);
        img_pen.setOnClickListener(this);
        img_letter_left_arrow.setOnClickListener(this);
        img_letter_right_arrow.setOnClickListener(this);
        img_word_left_arrow.setOnClickListener(this);
        img_word_right_arrow.setOnClickListener(this);
        tv_word.setTypeface(aksharamalaApp.getFont());
        mLetterPagerObjects = new ArrayList<Letters>();

        Bundle bundle = getIntent().getExtras();
        // The extra's key is the which_letter string resource, the same key the pen handler uses
        // when it opens DrawingActivity.
        if (bundle.containsKey(getResources().getString(R.string.which_letter))) {
            mWhichChara = bundle.getString(getResources().getString(R.string.which_letter));
        } else {
            mWhichChara = getString(R.string.s1);
        }

        mReadLetterViewPager = (ViewPager) findViewById(R.id.read_letter_view_pager);
        mReadImageViewPager = (ViewPager) findViewById(R.id.read_image_view_pager);
        ViewPager bottom_read_view_pager = (ViewPager) findViewById(R.id.bottom_read_view_pager);


        // One tab title per parsed letter, taken from its value; the array stays null when nothing
        // was parsed.
        String[] mTabsTitle = null;
        if (AksharamalaApp.getInstance().getParsedLetters() != null && AksharamalaApp.getInstance().getParsedLetters().size() > 0) {
            mTabsTitle = new String[AksharamalaApp.getInstance().getParsedLetters().size()];
            for (int i = 0; i < AksharamalaApp.getInstance().getParsedLetters().size(); i++) {
                mTabsTitle[i] = AksharamalaApp.getInstance().getParsedLetters().get(i).getValue();
            }
        }
        LettersPagerAdapter pagerAdapter = new LettersPagerAdapter(this, getSupportFragmentManager(), mTabsTitle, getResources().getString(R.string.readingactivity));

        if (bottom_read_view_pager != null) {
            bottom_read_view_pager.setAdapter(pagerAdapter);
        }
        bottom_read_view_pager.setCurrentItem(0);   // Default First Tab 1
        bottom_read_view_pager.addOnPageChangeListener(onPageChangeListener);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.background));
        mTabLayout.setSelectedTabIndicatorHeight(getResources().getInteger(R.integer.tad_indicator_size));
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

            /*Creating CustomView for tab*/

        if (mTabLayout != null) {
            // setupWithViewPager creates the tabs from the adapter, so the custom tab views can
            // only be attached after this call.
            mTabLayout.setupWithViewPager(bottom_read_view_pager);
            TabLayout.Tab tab;
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                tab = mTabLayout.getTabAt(i);
                if (tab != null)
                    tab.setCustomView(pagerAdapter.getTabView(i));
            }
            /*  mark the first tab's custom view as selected */
            if (mTabLayout.getTabAt(0) != null && mTabLayout.getTabAt(0).getCustomView() != null) {
                mTabLayout.getTabAt(0).getCustomView().setSelected(true);
            }
        }

        // Added after all setup, so only tab changes made from here on reach tabAnimationLogic.
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);

    }

    /**
     * With allowExpansion true, a user tab click raises the panel if it is collapsed. With it
     * false, the call only consumes the flag. For example, setTabCategory clears it, and changeTab
     * selects a tab 10 ms later. The callback then sets the flag back to true and the panel stays
     * where it is.
     */
    private void tabAnimationLogic() {
        if (allowExpansion) {
            if (!isExpandView)
                setTabExpanded();
        } else {
            allowExpansion = true;
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus gain and loss, and each time it puts the panel back in its
        // collapsed position unless it is expanded. For example, an app height of 1960 gives
        // 1960*4/4.9 = 1600 px.
        mDragView.setVisibility(View.VISIBLE);
        // The offset here comes from the application's stored height, while setTabColapsed and
        // updateChara use the panel's own measured height.
        if (!isExpandView) mDragView.setTranslationY((float) (aksharamalaApp.getHeight() * 4 / 4.9));
    }

    /**
     * Copies the word list of the letter at position into a new list; it does not touch the word
     * pager's adapter.
     */
    private void loadWords(int position) {
        mImagePagerObjects = new ArrayList<Words>();
        for (Words w : mLetterPagerObjects.get(position).getWordList()) {
            mImagePagerObjects.add(w);
        }
    }

    /**
     * The letter arrows hide at either end of the list, and the first test wins, so a one-letter
     * list shows only the right arrow. With 6 letters and position 5, the left arrow shows and the
     * right is hidden. A single word hides both word arrows. With 3 words and position 1, both
     * show.
     */
    private void displayArrowLogic() {
        if (mLetterPosition == 0) {
            img_letter_left_arrow.setVisibility(View.INVISIBLE);
            img_letter_right_arrow.setVisibility(View.VISIBLE);
        } else if (mLetterPosition == mLetterPagerObjects.size() - 1) {
            img_letter_left_arrow.setVisibility(View.VISIBLE);
            img_letter_right_arrow.setVisibility(View.INVISIBLE);
        } else {
            img_letter_left_arrow.setVisibility(View.VISIBLE);
            img_letter_right_arrow.setVisibility(View.VISIBLE);
        }
        if (mImagePagerObjects.size() == 1) {
            img_word_left_arrow.setVisibility(View.INVISIBLE);
            img_word_right_arrow.setVisibility(View.INVISIBLE);
        } else if (mWordPosition == 0) {
            img_word_left_arrow.setVisibility(View.INVISIBLE);
            img_word_right_arrow.setVisibility(View.VISIBLE);
        } else if (mWordPosition == mImagePagerObjects.size() - 1) {
            img_word_left_arrow.setVisibility(View.VISIBLE);
            img_word_right_arrow.setVisibility(View.INVISIBLE);
        } else {
            img_word_left_arrow.setVisibility(View.VISIBLE);
            img_word_right_arrow.setVisibility(View.VISIBLE);
        }


    }

    /**
     * The paid order (swaram, then vynjanam, then chillu) fixes the pager positions. Unpaid users
     * see only getSwaramOnlySix, so a requested id outside it falls back to position 0.
     */
    private void loadData() {
        if (aksharamalaApp.isPayed()) {
            mLetterPagerObjects.addAll(aksharamalaApp.getAllSwaram());
            mLetterPagerObjects.addAll(aksharamalaApp.getAllVynjanam());
            mLetterPagerObjects.addAll(aksharamalaApp.getAllChillu());
        } else {
            mLetterPagerObjects.addAll(aksharamalaApp.getSwaramOnlySix());
        }

        mLetterPosition = indexOfLetterId(mLetterPagerObjects, mWhichChara);
        loadWords(mLetterPosition);
        letterpageradapter = new ReadActivityLetterPager(this, mLetterPagerObjects);
        mReadLetterViewPager.setAdapter(letterpageradapter);
        mReadLetterViewPager.setCurrentItem(mLetterPosition);
        mReadLetterViewPager.addOnPageChangeListener(letterPagerPageChangeListener);
        // The phonetics text is prefixed with the space string resource here and in
        // loadLetterPager.
        tv_phonetics.setText(getString(R.string.space) + mLetterPagerObjects.get(mLetterPosition).getLetterPhonetics());
        mImagePagerAdapter = new ReadActivityWordPager(this, mImagePagerObjects);
        mReadImageViewPager.setAdapter(mImagePagerAdapter);
        mReadImageViewPager.setCurrentItem(0);
        mReadImageViewPager.addOnPageChangeListener(imagePagerPageChangeListener);
        // The caption is taken from the first word, so the selected letter needs at least one
        // word.
        tv_word.setText(mImagePagerObjects.get(0).getWord());
        displayArrowLogic();
        // Plays the opening letter and its first word, then selects the category tab without
        // raising the panel.
        laodLetterAndWordWithDelay(mLetterPosition, 0);
        setTabCategory(mLetterPosition);
    }

    /**
     * Both delays count from the call, so the letter sounds at 700 ms and the word 900 ms later,
     * at 1600 ms. Each new Handler posts to the calling thread's looper.
     */
    private void laodLetterAndWordWithDelay(final int letter, final int word) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playAudio(getString(R.string.letter), letter);
            }
        }, 700);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playAudio(getString(R.string.word), word);
            }
        }, 1600);
    }

    /**
     * Returns the position of the first letter whose id equals name, found with indexOf on the
     * matched item. It returns 0 when there is no match, so an unknown id opens the first letter.
     */
    private int indexOfLetterId(List<Letters> list, String name) {
        int position = 0;
        for (Letters item : list) {
            if (item.getLetterId().equals(name)) {
                position = list.indexOf(item);
                break;
            }
        }
        return position;
    }

    /**
     * Clears the expanded flag, then hands this activity, its simple class name and the letter id
     * to the purchase implementation.
     */
    private void Purchase(String whichChara) {
        isExpandView = false;
        mPurchaseIMPL.purchase(this, this.getClass().getSimpleName(), whichChara);
    }

    /**
     * The select is posted 10 ms later rather than run at once; TAB_NUMBER is 0, 1 or 2 as chosen
     * by setTabCategory.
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
     * Maps the letter id to a tab by the first matching test: "s_" gives tab 0, "v_" gives tab 1,
     * and any other id containing "c" gives tab 2. For example, "v_3" selects tab 1.
     * allowExpansion is cleared first so that this selection does not raise the panel.
     */
    private void setTabCategory(int position) {
        allowExpansion = false;
        if (mLetterPagerObjects.get(position).getLetterId().contains("s_")) {
            changeTab(0);
        } else if (mLetterPagerObjects.get(position).getLetterId().contains("v_")) {
            changeTab(1);
        } else if (mLetterPagerObjects.get(position).getLetterId().contains("c")) {
            changeTab(2);
        }

    }


    /**
     * Runs when the letter page changes by swipe, by arrow click, or by setCurrentItem in
     * newLetter and onActivityResult; it restarts the words at index 0.
     */
    private final ViewPager.OnPageChangeListener letterPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            mLetterPosition = position;
            mWordPosition = 0;
            loadLetterPager(position);
            displayArrowLogic();
            setTabCategory(position);
            // Unpaid users keep the right arrow visible even on the last letter, because a
            // right-arrow click also starts the purchase flow.
            if(!aksharamalaApp.isPayed())
                img_letter_right_arrow.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Points mImagePagerObjects at the letter's own word list (the cast needs it to be an
     * ArrayList) and gives the word pager a new adapter, so it restarts at page 0. The letter
     * sounds at 300 ms and word 0 at 800 ms.
     */
    private void loadLetterPager(final int position) {
        tv_phonetics.setText(getString(R.string.space) + mLetterPagerObjects.get(position).getLetterPhonetics());
        mImagePagerObjects = new ArrayList<Words>();
        mImagePagerObjects = (ArrayList<Words>) mLetterPagerObjects.get(position).getWordList();
        mImagePagerAdapter = new ReadActivityWordPager(this, mImagePagerObjects);
        mReadImageViewPager.setAdapter(mImagePagerAdapter);
        mImagePagerAdapter.notifyDataSetChanged();
        tv_word.setText(mImagePagerObjects.get(0).getWord());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playAudio(getString(R.string.letter), position);
                // Repeats the single-word arrow rule after the delay, so both word arrows end up
                // hidden for one-word letters.
                if (mImagePagerObjects.size() == 1) {
                    img_word_left_arrow.setVisibility(View.INVISIBLE);
                    img_word_right_arrow.setVisibility(View.INVISIBLE);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playAudio(getString(R.string.word), 0);

                    }
                }, 500);

            }
        }, 300);

    }

    /**
     * Runs when a word page is selected, by swipe or by the word arrows; it updates the position,
     * arrows, audio and caption for that word.
     */
    private final ViewPager.OnPageChangeListener imagePagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            mWordPosition = position;
            displayArrowLogic();
            playAudio(getString(R.string.word), position);
            tv_word.setText((mImagePagerObjects.get(position)).getWord());
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };


    /**
     * Sets mLetterPosition before the payment check, and drops the panel to 4/4.9 of its own
     * height. Unpaid users only move to ids s_1 through s_5, and any other id goes to Purchase.
     */
    public void updateChara(String chara) {
        mLetterPosition = indexOfLetterId(mLetterPagerObjects, chara);
        isExpandView = false;
        mDragView.setTranslationY((float) (mDragView.getHeight() * 4 / 4.9));
        if (aksharamalaApp.isPayed())              // if paid
            newLetter();
        else {
            if (chara.equals("s_1") || chara.equals("s_2") || chara.equals("s_3") || chara.equals("s_4") || chara.equals("s_5"))
                newLetter();
            else {
                Purchase(chara);
            }
        }
    }

    /**
     * Rebuilds the word list and arrows for mLetterPosition and moves the letter pager there. If
     * that changes the page, letterPagerPageChangeListener reloads the word pager. Called from
     * onResume as well.
     */
    public void newLetter() {
        loadWords(mLetterPosition);
        displayArrowLogic();
        mReadLetterViewPager.setCurrentItem(mLetterPosition);
        mImagePagerAdapter.notifyDataSetChanged();


    }

    @Override
    public void onServiceConnected() {

    }

    /**
     * which is compared against the word and letter string resources, and the audio name is turned
     * into a raw resource id with getIdentifier. getIdentifier returns 0 when no such resource
     * exists, and an unmatched which also leaves ID at 0. Errors such as an index out of range are
     * printed and not thrown.
     */
    private void playAudio(String which, final int index) {
        try {
            if (activityAlive) {
                int ID = 0;

                if (which.equals(getString(R.string.word))) {
                    ID = getResources().getIdentifier(mImagePagerObjects.get(index).getWordAudio(), getString(R.string.raw), getPackageName());
                } else if (which.equals(getString(R.string.letter))) {
                    ID = getResources().getIdentifier(mLetterPagerObjects.get(index).getLetterAudio(), getString(R.string.raw), getPackageName());
                }
                mMusicPlayerController.startPlay(ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks are handled only when ClickManager.getInstance().isClickable(500) returns true.
        if (ClickManager.getInstance().isClickable(500)) {
            switch (v.getId()) {
                case R.id.img_left_arrow: {
                    if (mLetterPosition > 0)
                        mReadLetterViewPager.setCurrentItem(mLetterPosition - 1, false);
                }
                break;
                case R.id.img_right_arrow: {
                    if (mLetterPosition < mLetterPagerObjects.size()) {
                        mReadLetterViewPager.setCurrentItem(mLetterPosition + 1, false);
                    }
                    // For unpaid users every right-arrow click also starts the purchase flow with
                    // the id s_6.
                    if (!aksharamalaApp.isPayed()) {
                        Purchase("s_6");
                    }

                }
                break;
                case R.id.img_pen: {
                    isExpandView = false;
                    // Passes the current letter id and the drawing_activity marker to
                    // DrawingActivity, then finishes this screen.
                    Intent intent = new Intent(this, DrawingActivity.class);
                    intent.putExtra(getResources().getString(R.string.which_letter), mLetterPagerObjects.get(mLetterPosition).getLetterId());
                    intent.putExtra(getString(R.string.from_which_activity), getString(R.string.drawing_activity));
                    startActivity(intent);
                    finish();

                }
                break;
                case R.id.img_word_left_arrow: {
                    if (mWordPosition > 0)
                        mReadImageViewPager.setCurrentItem(mWordPosition - 1, false);

                }
                break;
                case R.id.img_word_right_arrow: {
                    if (mWordPosition < mImagePagerObjects.size())
                        mReadImageViewPager.setCurrentItem(mWordPosition + 1, false);

                }
                break;
                case R.id.img_ear: {
                    // The positions are read when each runnable fires, not at click time: the
                    // letter plays at 10 ms and the word at 1000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playAudio(getString(R.string.letter), mLetterPosition);
                        }
                    }, 10);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playAudio(getString(R.string.word), mWordPosition);
                        }
                    }, 1000);
                }
                break;

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClickBack(View v) {
        // Goes through onBackPressed, so an expanded panel collapses instead of closing the
        // screen.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While the panel is raised, back lowers it and reselects the current letter's category
        // tab; otherwise the activity handles back as usual.
        if (isExpandView) {
            setTabColapsed();
            setTabCategory(mLetterPosition);
        } else {
            super.onBackPressed();

        }
    }

    /**
     * Lowers the panel to 4/4.9 of its height, about 81.6 percent; a 490 px panel moves down 400
     * px.
     */
    private void setTabColapsed() {
        isExpandView = false;
        mDragView.setTranslationY((float) (mDragView.getHeight() * 4 / 4.9));


    }

    /**
     * Raises the panel to 1/5.5 of its height; a 550 px panel sits 100 px down.
     */
    private void setTabExpanded() {
        isExpandView = true;
        mDragView.setTranslationY((float) (mDragView.getHeight() / 5.5));

    }

    @Override
    public void onStop() {
        super.onStop();
        isExpandView = false;
        // Paired with the register call in onStart, so the activity receives event-bus events only
        // while started.
        AksharamalaApp.getEventBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before newLetter so any audio started from here can play; the music service is bound
        // again on every resume.
        activityAlive = true;
        mMusicPlayerController.bindService();
        newLetter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared along with the unbind, so delayed audio runnables still queued become no-ops.
        activityAlive = false;
        mMusicPlayerController.unbindService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removes any touch listener from the letter pager whenever a result comes back.
        mReadLetterViewPager.setOnTouchListener(null);
        // For purchase results carrying a non-empty letter id, the full three-group letter list is
        // rebuilt without checking isPayed, and the pager moves to that letter. When no data
        // returns, the panel is lowered and the current category tab is reselected.
        if (requestCode == Utils.purchaseCode) {
            if (data != null) {
                String currentletter = data.getStringExtra(getString(R.string.which_letter));
                if (!currentletter.isEmpty()) {
                    try {
                        mLetterPagerObjects.clear();
                        mLetterPagerObjects = new ArrayList<Letters>();
                        mLetterPagerObjects.addAll(aksharamalaApp.getAllSwaram());
                        mLetterPagerObjects.addAll(aksharamalaApp.getAllVynjanam());
                        mLetterPagerObjects.addAll(aksharamalaApp.getAllChillu());
                        mLetterPosition = indexOfLetterId(mLetterPagerObjects, currentletter);
                        // indexOfLetterId returns an index below size for any non-empty list, with 0
                        // when the id is not found. This test therefore fails only when the list
                        // is empty (0 < 0).
                        if (mLetterPosition < mLetterPagerObjects.size()) {
                            letterpageradapter = new ReadActivityLetterPager(this, mLetterPagerObjects);
                            mReadLetterViewPager.setAdapter(letterpageradapter);
                            mReadLetterViewPager.setCurrentItem(mLetterPosition, false);
                            displayArrowLogic();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                setTabColapsed();
                setTabCategory(mLetterPosition);
            }
        }
    }


//Event Bus

    @Override
    public void onStart() {
        super.onStart();
        // Registers with the application's event bus on every start; onStop unregisters it.
        AksharamalaApp.getEventBus().register(this);
    }


}
