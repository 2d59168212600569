/*
 * Shows a story as a grid of shuffled picture tiles that the player drags back into the story's
 * order. onCreate builds the screen, then a background task reads the story puzzle JSON, picks the
 * word list named by the intent extra and builds one tile per word before shuffling them into the
 * grid. The grid's drag callbacks drive the title text: currentitem records the tile being
 * dragged, onDragStart highlights that tile's word in white, and onDragStop repaints every word
 * black and checks the order. When the order is right, a congratulation sound plays and a dialog
 * is added a second later. A String posted on the app event bus while the activity is started
 * finishes it.
 */
package com.pelnenex.aksharamala.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.fragment.AksharakootuDialogFragment;
import com.pelnenex.aksharamala.games.ImagePuzzleGame.DragController;
import com.pelnenex.aksharamala.games.ImagePuzzleGame.DynGridView;
import com.pelnenex.aksharamala.games.ImagePuzzleGame.DynGridViewAdapter;
import com.pelnenex.aksharamala.games.ImagePuzzleGame.DynGridViewItemData;
import com.pelnenex.aksharamala.implementation.MusicControllerIMPL;
import com.pelnenex.aksharamala.model.activity_parser.Words;
import com.pelnenex.aksharamala.model.story.StoryPuzzle;
import com.pelnenex.aksharamala.presenter.MusicPlayerController;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoryPuzzleActivity extends AppCompatActivity implements
        DynGridView.DynGridViewListener, MusicPlayerController.ServiceListner {
    /**
     * Tiles in shuffled order, handed to the grid adapter; onDragStart and onDragStop read it by
     * grid position.
     */
    private ArrayList<DynGridViewItemData> mDynGridViewItemDatas = null;

    /**
     * Story words in their correct order as read from the JSON; each tile's label is one of these
     * words.
     */
    private ArrayList<Words> mChar_Image_Audio;

    private DynGridView mGridView = null;

    /**
     * Story to load, taken from the intent extra; when the extra is absent it falls back to the
     * aksharakalari string, which matches none of the three stories.
     */
    private String mWhichGame;

    /**
     * Grid position of the tile being dragged; written by currentitem and read in onDragStart.
     */
    private int mPosition;

    private TextView tvTitle;

    /**
     * Set false on back press and true again on resume; the delayed runnable in playAudio checks
     * it before adding the dialog.
     */
    private boolean isActivityAlive = true;

    private MusicPlayerController mMusicPlayerController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_storypuzzle);
        mMusicPlayerController = new MusicControllerIMPL(this, this);
        initializeUI();
        // The loader starts only after initializeUI because onPostExecute needs mGridView and
        // tvTitle to exist.
        AsyncTaskRunner runner = new AsyncTaskRunner();
        runner.execute();
    }

    private void initializeUI() {
        final RelativeLayout global_panel = (RelativeLayout) findViewById(R.id.re_story_puzzle);
        tvTitle = (TextView) findViewById(R.id.tv_full_story);
        final ImageView img_back_button = (ImageView) findViewById(R.id.img_back_button);
        img_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setTypeface(AksharamalaApp.getInstance().getFont());
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        mGridView = new DynGridView(this);
        mGridView.setVerticalScrollBarEnabled(false);
        // StoryPuzzleHomeActivity puts the story name under this same string-resource key.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey(getResources().getString(R.string.which_game)))
            mWhichGame = bundle.getString(getResources().getString(
                    R.string.which_game));
        else
            mWhichGame = getString(R.string.aksharakalari);
        final RelativeLayout.LayoutParams midParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The grid is created in code rather than in the layout, and sized to wrap its content.
        global_panel.addView(mGridView, midParams);
    }

    /**
     * An {@link AsyncTask} used for loading the puzzle pieces of the selected story.
     */
    private class AsyncTaskRunner extends
            AsyncTask<Object, Object, ArrayList<DynGridViewItemData>> {

        @Override
        protected ArrayList<DynGridViewItemData> doInBackground(Object... params) {
            mChar_Image_Audio = new ArrayList<>();
            // The story name is compared against string resources, so a name matching none of the
            // three keeps the empty list built just above.
            StoryPuzzle storyPuzzle = Utils.loadJSONFromAsset(getString(R.string.image_puzzle_games_json), StoryPuzzle.class);
            try {
                if (mWhichGame.equals(getString(R.string.crow))) {
                    mChar_Image_Audio = storyPuzzle != null ? storyPuzzle.getCrow() :null;
                } else if (mWhichGame.equals(getString(R.string.dog))) {
                    mChar_Image_Audio = storyPuzzle != null ? storyPuzzle.getDog() : null;
                } else if (mWhichGame.equals(getString(R.string.monkey))) {
                    mChar_Image_Audio = storyPuzzle != null ? storyPuzzle.getMonkey() :null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mDynGridViewItemDatas = new ArrayList<>();
            // Tile size for a 1080x1920 screen: height 1920 / 3.5 = 548.57, cut to 548 by
            // intValue; width 1080 / 3 = 360.
            Double h = AksharamalaApp.getInstance().getHeight() / 3.5;// for
            // 3rows

            Double w = (double) (AksharamalaApp.getInstance().getWidth() / 3);
            int width = w.intValue();
            int height = h.intValue();
            // Each tile carries its word as label, the word's image URI, and its index in the
            // correct story order as id.
            for (int i = 0, length = mChar_Image_Audio.size(); i < length; i++) {
                Uri imageUri = Utils.createImageUri(mChar_Image_Audio.get(i).getWordImage());
                final DynGridViewItemData item = new DynGridViewItemData(
                        mChar_Image_Audio.get(i).getWord(), width, height, 1, imageUri, i);
                mDynGridViewItemDatas.add(item);
            }

            // this is to make the items appear randomly.
            Collections.shuffle(mDynGridViewItemDatas);

            return mDynGridViewItemDatas;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Object... text) {
        }

        @Override
        protected void onPostExecute(ArrayList<DynGridViewItemData> result) {
            // Runs on the UI thread; the adapter receives the same list the field holds, which
            // equals result.
            DynGridViewAdapter dynGridViewAdapter = new DynGridViewAdapter(
                    StoryPuzzleActivity.this, mDynGridViewItemDatas);
            mGridView.setAdapter(dynGridViewAdapter);
            // Three columns match the one-third-width tile size.
            mGridView.setNumColumns(3);
            mGridView.setSelection(2);
            mGridView.setDynGridViewListener(StoryPuzzleActivity.this);
            DragController dragController = new DragController(StoryPuzzleActivity.this);
            mGridView.setDragController(dragController);
            // Before any drag, the title shows the whole story as plain text.
            setTvTitle(mChar_Image_Audio);
        }
    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Joins the words in story order with no separator between them.
     */
    private void setTvTitle(ArrayList<Words> mItemList) {
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mItemList.size(); i++) {
            stringBuilder.append(mItemList.get(i).getWord());
        }
        tvTitle.setText(stringBuilder.toString());
    }

    @Override
    public void onItemClick(View v, int position, int id) {

    }

    @Override
    public void onItemsChanged(int positionOne, int positionTwo) {

    }

    @Override
    public void onItemDeleted(int position, int id) {

    }

    @Override
    public void onSwipeLeft() {

    }

    @Override
    public void onSwipeRight() {

    }

    @Override
    public void onSwipeUp() {

    }

    @Override
    public void onSwipeDown() {

    }

    /**
     * Each story word gets its own coloured span, white if it equals the dragged tile's label and
     * black otherwise, and the first six spans are joined into the title. Example: dragging a tile
     * whose label is the story's fourth word turns span 3 white.
     */
    @Override
    public void onDragStart() {
        final List<Spannable> spannableArrayList = new ArrayList<>();
        for (int i = 0; i < mChar_Image_Audio.size(); i++) {
            if (mDynGridViewItemDatas.get(mPosition).getLabel()
                    .equals(mChar_Image_Audio.get(i).getWord())) {
                final Spannable wordSpan = new SpannableString(
                        mChar_Image_Audio.get(i).getWord());
                wordSpan.setSpan(new ForegroundColorSpan(
                                Color.WHITE),
                        0,
                        mChar_Image_Audio.get(i).getWord().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableArrayList.add(wordSpan);
            } else {
                final Spannable wordSpan = new SpannableString(mChar_Image_Audio
                        .get(i).getWord());
                wordSpan.setSpan(new ForegroundColorSpan(
                                Color.BLACK), 0,
                        mChar_Image_Audio.get(i).getWord().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableArrayList.add(wordSpan);
            }
        }
        final CharSequence finalText = TextUtils.concat(spannableArrayList.get(0), spannableArrayList.get(1), spannableArrayList.get(2),
                spannableArrayList.get(3), spannableArrayList.get(4), spannableArrayList.get(5));
        tvTitle.setText(finalText);
    }

    /**
     * Disables the grid so no further drags start, resolves the raw sound by name, and plays it;
     * 1000 ms later the result dialog is added only if the activity is still alive.
     */
    private void playAudio(String musicName) {
        mGridView.setEnabled(false);
        int ID = getResources().getIdentifier(musicName, getString(R.string.raw), getPackageName());
        mMusicPlayerController.startPlay(ID);
        // Show the result dialog fragment after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive) {
                    AksharakootuDialogFragment mDlg = AksharakootuDialogFragment
                            .newInstance(getString(R.string.story_puzzle_activity));
                    // commitAllowingStateLoss lets the add go through even if the activity state
                    // has already been saved.
                    getSupportFragmentManager().beginTransaction()
                            .add(mDlg, getApplicationContext().getString(R.string.txn_tag))
                            .commitAllowingStateLoss();
                }
            }
        },1000);
    }

    /**
     * Clears any drag highlight by repainting every word black, then checks the tiles against the
     * story.
     */
    @Override
    public void onDragStop() {
        final List<Spannable> spannableArrayList = new ArrayList<>();
        for (int i = 0; i < mChar_Image_Audio.size(); i++) {
            final Spannable wordSpan = new SpannableString(mChar_Image_Audio
                    .get(i).getWord());
            wordSpan.setSpan(new ForegroundColorSpan(
                            Color.BLACK), 0,
                    mChar_Image_Audio.get(i).getWord().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableArrayList.add(wordSpan);
        }
        final CharSequence finalText = TextUtils.concat(spannableArrayList.get(0), spannableArrayList.get(1), spannableArrayList.get(2),
                spannableArrayList.get(3), spannableArrayList.get(4), spannableArrayList.get(5));
        tvTitle.setText(finalText);
        // Counts as solved when grid slots 0 to 4 hold the story's first five words in that order,
        // compared by label text.
        if ((mDynGridViewItemDatas.get(0).getLabel().equals(mChar_Image_Audio.get(0).getWord()))
                && (mDynGridViewItemDatas.get(1).getLabel().equals(mChar_Image_Audio.get(1).getWord()))
                && (mDynGridViewItemDatas.get(2).getLabel().equals(mChar_Image_Audio.get(2).getWord()))
                && (mDynGridViewItemDatas.get(3).getLabel().equals(mChar_Image_Audio.get(3).getWord()))
                && (mDynGridViewItemDatas.get(4).getLabel().equals(mChar_Image_Audio.get(4).getWord()))
                ) {
            playAudio(getString(R.string.congrats));
        }
    }

    @Override
    public void currentitem(int id, int positionForView) {
        // Remembered so the next onDragStart knows which tile's word to highlight.
        mPosition = positionForView;
    }

    @Subscribe
    public void DialogResult(String result) {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration and service binding here are undone in onStop, so they stay paired for each
        // start.
        AksharamalaApp.getEventBus().register(this);
        mMusicPlayerController.bindService();
    }

    @Override
    public void onStop() {
        super.onStop();
        AksharamalaApp.getEventBus().unregister(this);
        mMusicPlayerController.unbindService();
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared before leaving so a pending dialog runnable skips adding the dialog.
        isActivityAlive = false;
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityAlive = true;
    }
}
