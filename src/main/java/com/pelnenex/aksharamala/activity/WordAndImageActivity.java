/*
 * Pages through every word the app holds, one per page, showing the word's text and playing its
 * audio. loadData fetches the words from the application object, installs the pager adapter,
 * returns to mSelectedPosition and plays that word's audio after 200 ms. Swipes and the arrow
 * buttons change pages, and each selection updates the text, the sound and which arrows show. For
 * unpaid users the next arrow stays visible, and pressing it on the last word starts a purchase; a
 * purchase result carrying Utils.purchaseCode reloads the data. The music service is bound from
 * onStart to onStop.
 */
package com.pelnenex.aksharamala.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.adapters.WordAndImagePager;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.common.WeakHandler;
import com.pelnenex.aksharamala.implementation.MusicControllerIMPL;
import com.pelnenex.aksharamala.implementation.PurchaseIMPL;
import com.pelnenex.aksharamala.model.activity_parser.Words;
import com.pelnenex.aksharamala.presenter.MusicPlayerController;

import java.util.ArrayList;

public class WordAndImageActivity extends AppCompatActivity implements View.OnClickListener, MusicPlayerController.ServiceListner {

    private TextView tvLetter;

    private ViewPager mViewPager;

    private ImageView imgPrevious;

    private ImageView imgNext;

    private MusicControllerIMPL mMusicPlayerController;

    private PurchaseIMPL mPurchaseIMPL;

    private ArrayList<Words> mWordsArrayList;

    /**
     * Index of the page on screen; it survives a reload, so loadData returns to the same word.
     */
    private int mSelectedPosition = 0;

    private AksharamalaApp aksharamalaApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_word_image);
        mMusicPlayerController = new MusicControllerIMPL(this, this);
        mPurchaseIMPL = new PurchaseIMPL();
        inityializeUI();
        loadData();
    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onStart() {
        super.onStart();
        AksharamalaApp.getEventBus().register(this);
        mMusicPlayerController.bindService();
    }

    @Override
    public void onStop() {
        super.onStop();
        AksharamalaApp.getEventBus().unregister(this);
        mMusicPlayerController.unbindService();
    }

    private void loadData() {
        mWordsArrayList = new ArrayList<>();
        aksharamalaApp = (AksharamalaApp) getApplicationContext();
        // This replaces the list created above. loadData runs again from onActivityResult after a
        // purchase result, which sets a new adapter; the page listener is removed before it is
        // added, so it is registered once.
        mWordsArrayList = aksharamalaApp.getAllWords();
        WordAndImagePager wordandImagePager = new WordAndImagePager(this, mWordsArrayList);
        mViewPager.setAdapter(wordandImagePager);
        mViewPager.removeOnPageChangeListener(viewPagerPageChangeListener);
        mViewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        setCurrentItem(mSelectedPosition);
        // The first word's audio is looked up by name among raw resources and played 200 ms after
        // the pager is set up.
        new WeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMusicPlayerController.startPlay(getResources().getIdentifier(mWordsArrayList.get(mSelectedPosition).getWordAudio(), getString(R.string.raw), getPackageName()));
            }
        }, 200);
    }

    private void inityializeUI() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        final ImageView imgBack = (ImageView) findViewById(R.id.img_back_button);
        imgPrevious = (ImageView) findViewById(R.id.img_previous);
        imgNext = (ImageView) findViewById(R.id.img_next);
         tvLetter = (TextView) findViewById(R.id.tv_Letter);
        final Typeface malyalamFont = AksharamalaApp.getInstance().getFont();
        tvLetter.setTypeface(malyalamFont);
        imgBack.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        // The pager opens on the first page, so there is nothing to go back to yet.
        imgPrevious.setVisibility(View.INVISIBLE);
    }

    /**
     * Jumps without animation. The text comes from mSelectedPosition, and when the page really
     * changes, onPageSelected shows the new word and updates that field.
     */
    private void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position, false);
        displayMetaInfo(mSelectedPosition);
    }

    /**
     * Updates the word, plays its audio and toggles the navigation arrows
     * when a page is selected.
     */
    private final ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Arrow rules with 10 words: page 0 hides previous, page 9 hides next, pages 1 to 8 show
        // both. When unpaid, next is forced visible so it can open the purchase.
        @Override
        public void onPageSelected(int position) {
            displayMetaInfo(position);
            // The audio resource is resolved from the word's audio name within the raw type.
            int resID = getResources().getIdentifier(mWordsArrayList.get(position).getWordAudio(), getString(R.string.raw), getPackageName());
            mMusicPlayerController.startPlay(resID);
            mSelectedPosition = position;
            if (position == 0) {
                imgPrevious.setVisibility(View.INVISIBLE);
                imgNext.setVisibility(View.VISIBLE);
            } else if (position == mWordsArrayList.size() - 1) {
                imgPrevious.setVisibility(View.VISIBLE);
                imgNext.setVisibility(View.INVISIBLE);
            } else {
                imgPrevious.setVisibility(View.VISIBLE);
                imgNext.setVisibility(View.VISIBLE);
            }
            //To show Next button which shows purchase dialog
            if (!aksharamalaApp.isPayed())
                imgNext.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private void Purchase (){
        mPurchaseIMPL.purchase(this,getClass().getSimpleName(),getString(R.string.null_value));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result code is Utils.purchaseCode and an intent came back;
        // requestCode is not checked.
        if (resultCode == Utils.purchaseCode && data != null) {
            loadData();
        }
    }

    /**
     * Initiate load meta information into the UI.
     */
    private void displayMetaInfo(int position) {
        tvLetter.setText(mWordsArrayList.get(position).getWord());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_back_button:
                onBackPressed();
                break;

            case R.id.img_previous:
                if (mSelectedPosition > 0)
                    setCurrentItem(mSelectedPosition - 1);
                break;
            case R.id.img_next:
                // Moves forward one page; the pager itself keeps the index within its pages.
                if (mSelectedPosition < mWordsArrayList.size() ) {
                    setCurrentItem(mSelectedPosition + 1);
                }
                // This check runs after the move, so when unpaid it fires once the last word is
                // reached or already shown.
                if (!aksharamalaApp.isPayed() && mSelectedPosition == mWordsArrayList.size()-1) {
                    Purchase();
                }

                break;
            default:
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
