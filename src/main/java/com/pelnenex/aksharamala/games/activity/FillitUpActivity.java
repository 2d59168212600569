/*
 * Runs a fill-in-the-missing-letter game. One word is shown at a time with its letter replaced by
 * dots, next to a clue image, and three letter tiles can be dragged onto the word. loadData
 * flattens every letter's words into items and picks the list to play from mFrom. populateUI sets
 * the clue first, then the tiles, because the tile tags read the selected* fields that the clue
 * step fills in. A correct drop in placeLetter starts gameSuccess, whose delayed steps advance
 * currentPosition and either repopulate or show the result dialog. While the activity is started
 * it is registered on the event bus, and any String posted there finishes it.
 */
package com.pelnenex.aksharamala.games.activity;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.fragment.AksharakootuDialogFragment;
import com.pelnenex.aksharamala.implementation.MusicControllerIMPL;
import com.pelnenex.aksharamala.model.AksharakootuItems;
import com.pelnenex.aksharamala.model.Letters;
import com.pelnenex.aksharamala.presenter.MusicPlayerController;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FillitUpActivity extends AppCompatActivity implements MusicPlayerController.ServiceListner{
    /**
     * currentPosition indexes whichever list populateUI plays. mTotalItems is that list's size.
     * wrongDropCount counts failed drops in the current round for the star rating.
     */
    private int currentPosition = 0,mTotalItems,wrongDropCount = 0;
    private TextView tv_text,tv_one,tv_two,tv_three;
    private ImageView img_one,img_two,img_three,img_clue;
    /**
     * These are set by setClueTextandImage for the current item and read by checkforTag,
     * placeLetter and playAudioPosition.
     */
    private String selectedLetter,selectedWord,selectedId,selectedAudio;
    private AksharamalaApp mAksharamalaApp;
    private List<AksharakootuItems> mAksharakootuItemsList,mAksharakootuSelectedList;
    private ArrayList<Integer> excludeRows;
    private MusicPlayerController mMusicPlayerController;
    /**
     * While false, which is from onPause until onResume, playAudio and playAudioPosition do
     * nothing.
     */
    private boolean isActivityAlive = true;
    private String mFrom,mSearchLetter;  // if coming from letter selection game from get Letter..
    String TAG="FillitUpActivitypp";
    /**
     * Cleared by onBackPressed and set again by onResume. gameSuccess shows the end dialog only
     * while it is true.
     */
    private boolean isNotDestroyed=true;
    private AksharakootuItems mCurrentLetter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_fillitup);
        // The controller gets this activity as its listener; it is bound in onStart and unbound in
        // onStop.
        mMusicPlayerController = new MusicControllerIMPL(this,this);
        mAksharamalaApp = (AksharamalaApp) getApplicationContext();
        initializeUI();
        loadData();
    }


    private void initializeUI(){
        tv_text = (TextView) findViewById(R.id.tv_fillitup_text);
        tv_one = (TextView) findViewById(R.id.tv_fiu_one);
        tv_two = (TextView) findViewById(R.id.tv_fiu_two);
        tv_three = (TextView) findViewById(R.id.tv_fiu_three);
        img_one = (ImageView) findViewById(R.id.img_fiu_one);
        img_two = (ImageView) findViewById(R.id.img_fiu_two);
        img_three = (ImageView) findViewById(R.id.img_fiu_three);
        img_clue = (ImageView) findViewById(R.id.img_clue);
        tv_one.setOnTouchListener(mOnTouchListener);
        tv_two.setOnTouchListener(mOnTouchListener);
        tv_three.setOnTouchListener(mOnTouchListener);
        tv_one.setOnDragListener(mOnDragListener);
        tv_two.setOnDragListener(mOnDragListener);
        tv_three.setOnDragListener(mOnDragListener);
        tv_text.setOnDragListener(mOnDragListener);
        Typeface malyalamFont = AksharamalaApp.getInstance().getFont();
        tv_one.setTypeface(malyalamFont);
        tv_two.setTypeface(malyalamFont);
        tv_three.setTypeface(malyalamFont);
        tv_text.setTypeface(malyalamFont);
    }

    private void loadData(){
        // When the source extra is absent, the select-game source is assumed. When the letter
        // extra is absent, the s1 letter id is used.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey(getResources().getString(R.string.from_which_activity))) {
            mFrom = bundle.getString(getResources().getString(R.string.from_which_activity));
        } else {
            mFrom = getString(R.string.SelectGameActivity);
        }

        if (bundle.containsKey(getResources().getString(R.string.which_letter))) {
            mSearchLetter = bundle.getString(getResources().getString(R.string.which_letter));
        } else {
            mSearchLetter = getString(R.string.s1);
        }

        // Works on a copy of the app's letter list.
        List<Letters> allLetters = new ArrayList<>(AksharamalaApp.getInstance().getAllLetters());
        if (mFrom.equals(getString(R.string.SelectGameActivity))) {
            FullLetterWordModel(allLetters,null);
        } else if (mFrom.equals(getString(R.string.LetterTouchGame))) {
            FullLetterWordModel(allLetters,mSearchLetter);
        }
        populateUI(currentPosition);
    }


    /**
     * Makes one item per (letter, word) pair. When whichLetter is given, items whose letter id
     * equals it also go into the selected list as the same objects. For example, letters with 2
     * and 3 words give 5 items; choosing the second letter puts 3 of them in the selected list.
     * Only the list that will be played is shuffled.
     */
    private void FullLetterWordModel(List<Letters> allLetters, String whichLetter) {
        mAksharakootuItemsList = new ArrayList<>();
        mAksharakootuSelectedList = new ArrayList<>();
        for (int i = 0; i < allLetters.size(); i++) {
            for (int j = 0; j < allLetters.get(i).getWordList().size(); j++) {
                AksharakootuItems aksharakootuItems = new AksharakootuItems();
                aksharakootuItems.setLetter(allLetters.get(i).getLetter());
                aksharakootuItems.setLetterId(allLetters.get(i).getLetterId());
                aksharakootuItems.setWord(allLetters.get(i).getWordList().get(j).getWord());
                aksharakootuItems.setWordId(allLetters.get(i).getWordList().get(j).getWordId());
                aksharakootuItems.setWordAudio(allLetters.get(i).getWordList().get(j).getWordAudio());
                aksharakootuItems.setWordImgGame(allLetters.get(i).getWordList().get(j).getWordImgGame());
                mAksharakootuItemsList.add(aksharakootuItems);
                if(whichLetter!=null && whichLetter.equals(allLetters.get(i).getLetterId())){
                    mAksharakootuSelectedList.add(aksharakootuItems);
                }
            }
        }
        if (mFrom.equals(getString(R.string.LetterTouchGame))) {
            Collections.shuffle(mAksharakootuSelectedList);
        } else {
            Collections.shuffle(mAksharakootuItemsList);
        }

    }


    /**
     * Finds the first item whose letter id contains chara as a substring, not as an exact match,
     * and sets currentPosition and mCurrentLetter. With no match it returns 0 and leaves both
     * unchanged.
     */
    private int getItemPosition(String chara) {
        int itemPos = 0;
        for (AksharakootuItems d : mAksharakootuItemsList) {
            if (null != d.getLetterId() && d.getLetterId().contains(chara)) {
                itemPos = mAksharakootuItemsList.indexOf(d);
                currentPosition = itemPos;
                mCurrentLetter = d;
                break;
            }
        }
        return itemPos;
    }


    /**
     * Each round starts with the wrong-drop count at zero. The clue is set before the tiles so
     * that checkforTag sees the new selectedWord.
     */
    private void populateUI(int itemPos) {
        setImageVisibilityAndStatus();
        wrongDropCount = 0;
        if(mFrom.equals(getString(R.string.LetterTouchGame))){
            mTotalItems = mAksharakootuSelectedList.size();
            setClueTextandImage(mAksharakootuSelectedList,mAksharakootuSelectedList.get(itemPos));
            setTextViewLetters(mAksharakootuSelectedList.get(itemPos));
        }else{
            mTotalItems = mAksharakootuItemsList.size();
            setClueTextandImage(mAksharakootuItemsList, mAksharakootuItemsList.get(itemPos));
            setTextViewLetters(mAksharakootuItemsList.get(itemPos));
        }
    }

    private void setClueTextandImage(List<AksharakootuItems> itemsList,AksharakootuItems currentLetter) {
        selectedLetter = currentLetter.getLetter();
        selectedWord = currentLetter.getWord();
        selectedId = currentLetter.getLetterId();
        selectedAudio = currentLetter.getWordAudio();
        String formatedWord;
        // The first branch tests the item at currentPosition; when populateUI passes
        // currentPosition this is the same item as currentLetter. For letter id v5, or for the one
        // listed word, a fixed character is replaced by dots. Otherwise String.replace changes
        // every occurrence of the letter, so a word with the letter twice shows two gaps.
        if(itemsList.get(currentPosition).getLetterId().equalsIgnoreCase(getString(R.string.v5)))/* change for ai*/{
            formatedWord = selectedWord.replace("§",getString(R.string.dots));
        }else if(selectedWord.equals("ap¯Èn")){/* change for ee*/
            formatedWord = selectedWord.replace("È",getString(R.string.dots));
        }else{
            formatedWord = selectedWord.replace(selectedLetter, getString(R.string.dots));
        }

        // A space resource is appended after the word with its gap.
        tv_text.setText(formatedWord+getResources().getString(R.string.space));
        Uri imageUri = Utils.createImageUri(currentLetter.getWordImgGame());
        img_clue.setImageURI(imageUri);
    }

    /**
     * All three tiles become visible and enabled, and all three star images are hidden.
     */
    private void setImageVisibilityAndStatus() {
        tv_one.setVisibility(View.VISIBLE);
        tv_two.setVisibility(View.VISIBLE);
        tv_three.setVisibility(View.VISIBLE);
        img_one.setVisibility(View.INVISIBLE);
        img_two.setVisibility(View.INVISIBLE);
        img_three.setVisibility(View.INVISIBLE);
        tv_one.setEnabled(true);
        tv_two.setEnabled(true);
        tv_three.setEnabled(true);
    }

    private void setTextViewLetters(AksharakootuItems aksharakootuItems) {
        // excludeRows starts empty each round.
        excludeRows = new ArrayList<>();
        // The three tiles read positions 0 to 2, so this relies on getList returning three
        // letters.
        List<String> letterArray=getList(aksharakootuItems.getLetter());
        // Shuffling moves the correct letter to a random tile. The text is what is shown; the tag
        // is what placeLetter looks for in the word.
        Collections.shuffle(letterArray);
        tv_one.setText(letterArray.get(0));
            tv_one.setTag(checkforTag(letterArray.get(0)));
        tv_two.setText(letterArray.get(1));
            tv_two.setTag(checkforTag(letterArray.get(1)));
        tv_three.setText(letterArray.get(2));
            tv_three.setTag(checkforTag(letterArray.get(2)));
    }

    /**
     * The correct letter comes first, then up to two distinct random letters from the whole pool.
     * The pool is gone through in shuffled order, so it gives fewer than three only when the pool
     * has fewer than three distinct letters.
     */
    private List<String> getList(String selectedLetter) {
        List<String> strings = new ArrayList<>();
        strings.add(selectedLetter);
        List<AksharakootuItems> pool = new ArrayList<>(mAksharakootuItemsList);
        Collections.shuffle(pool);
        // The pool has one entry per word, so a letter with many words is more likely to be picked
        // as a distractor.
        for(int i=0;i<mAksharakootuItemsList.size();i++) {
            if(!strings.contains(pool.get(i).getLetter())){
                strings.add(pool.get(i).getLetter());
                if(strings.size()==3)
                return strings;
            }
        }
        return strings;

    }

    /**
     * Returns three positions: FirstitemPos, then two drawn by Utils.getRandomWithExclusion over 0
     * to mTotalItems-1. Each draw passes excludeRows, which grows by the first and second
     * positions.
     */
    private ArrayList<Integer> generateRandomItems(int FirstitemPos) {
        ArrayList<Integer> mItems = new ArrayList<>();
        mItems.add(FirstitemPos);
        excludeRows.add(FirstitemPos);
        int SeconditemPos = Utils.getRandomWithExclusion(0, mTotalItems - 1, excludeRows);
        mItems.add(SeconditemPos);
        excludeRows.add(SeconditemPos);
        int ThirdItemPos = Utils.getRandomWithExclusion(0, mTotalItems - 1, excludeRows);
        mItems.add(ThirdItemPos);
        return mItems;
    }

    /**
     * Maps a tile's displayed letter to the string placeLetter searches for in the word. One fixed
     * letter maps to another character. A second maps to a different character only for the same
     * word that setClueTextandImage treats specially, and keeps its own value otherwise. Any other
     * letter is its own tag.
     */
    private String checkforTag(String letter) {
        String tag = null;
//        for changing ai
        if(letter.equals("M")){
            tag="§";
        }
        ////////for changing ee//////
        else if(letter.equals("i")){
            if(selectedWord.equals("ap¯Èn")){
                tag="È";
            }else{
                tag="i";
            }
        }
        else {
            tag = letter;
        }
        return tag;
    }

    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN starts a drag. The clip label is the tile's view id as a string,
            // which the drop handler compares against each tile id. The shadow is drawn at four
            // times the tile's size.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData.Item item = new ClipData.Item("");
                String mimeTypes[] = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                ClipData dragData = new ClipData(String.valueOf(v.getId()), mimeTypes, item);
                final View.DragShadowBuilder myShadow = new AKShadowBuilder(v, 4);
                // startDragAndDrop is used on API 24 and above, and startDrag before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    v.startDragAndDrop(dragData, myShadow, null, 0);
                } else {
                    v.startDrag(dragData, myShadow, null, 0);
                }
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * This listener is attached to the three tiles and to the word, and each gets drag events
     * because it returns true.
     */
    private final View.OnDragListener mOnDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // findViewAtPosition returns a tile only when its global visible rectangle
                    // contains the event point. A tile found this way hides the view that received
                    // the event. The word is never hidden, since its id matches no tile.
                    View view = findViewAtPosition(v, (int) event.getX(), (int) event.getY());
                    if (null != view) {
                        int id = view.getId();
                        if (id == R.id.tv_fiu_one) {
                            v.setVisibility(View.INVISIBLE);
                        } else if (id == R.id.tv_fiu_two) {
                            v.setVisibility(View.INVISIBLE);
                        } else if (id == R.id.tv_fiu_three) {
                            v.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                // Delivered only to the view under the drop point. Only the word takes a drop; a
                // tile refuses it. The label matches at most one tile.
                case DragEvent.ACTION_DROP:
                    // A tile returns false here, so the drop is refused and no placement happens.
                    if (v.getId() != R.id.tv_fillitup_text) {
                        return false;
                    }
                    TextView target = (TextView) v;
                    target.setTypeface(mAksharamalaApp.getMalayalamFont());
                    if (event.getClipDescription().getLabel().equals(String.valueOf(R.id.tv_fiu_one))) {
                        String tag = (String) tv_one.getTag();
                        placeLetter(target,tag,tv_one);
                    }
                    if (event.getClipDescription().getLabel().equals(String.valueOf(R.id.tv_fiu_two))) {
                        String tag = (String) tv_two.getTag();
                        placeLetter(target,tag,tv_two);
                    }
                    if (event.getClipDescription().getLabel().equals(String.valueOf(R.id.tv_fiu_three))) {
                        String tag = (String) tv_three.getTag();
                        placeLetter(target,tag,tv_three);
                    }
                    break;
                // Every tile receives this event, so after any drag, right or wrong, each tile
                // asks for the wrong sound and becomes visible again.
                case DragEvent.ACTION_DRAG_ENDED:
                    if (v.getId() != R.id.tv_fillitup_text) {
                        playAudio(getString(R.string.wrong));
                        v.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return true;
        }

    };

    /**
     * Searches depth-first and returns the first leaf view whose global visible rectangle contains
     * (x, y). ViewGroups are only searched, never returned, and null means no leaf matched.
     */
    private View findViewAtPosition(View parent, int x, int y) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                View viewAtPosition = findViewAtPosition(child, x, y);
                if (viewAtPosition != null) {
                    return viewAtPosition;
                }
            }
            return null;
        } else {
            Rect rect = new Rect();
            parent.getGlobalVisibleRect(rect);
            if (rect.contains(x, y)) {
                return parent;
            } else {
                return null;
            }
        }
    }



    /**
     * For letter ids v5 and v_30, any tag contained in the word is accepted. Otherwise the tag
     * must equal the selected letter, ignoring case, and also appear in the word. Only the last
     * branch awards stars, so for the first two the stars stay hidden and the count is reset later
     * by populateUI.
     */
    private void placeLetter(TextView target,String tag,TextView tv_source){
        if(selectedId.equalsIgnoreCase(getString(R.string.v5))&& selectedWord.contains(tag)){
            tv_source.setText("");
            tv_text.setText(selectedWord);
            playAudio(getString(R.string.correct));
            setTextClickDisabled();
            gameSuccess();
            target.invalidate();
        }else if(selectedId.equalsIgnoreCase(getString(R.string.v_30))&& selectedWord.contains(tag)){
            tv_source.setText("");
            tv_text.setText(selectedWord);
            playAudio(getString(R.string.correct));
            setTextClickDisabled();
            gameSuccess();
            target.invalidate();
        }else if(selectedLetter.equalsIgnoreCase(tag)&& selectedWord.contains(tag)){
            tv_source.setText("");
            tv_text.setText(selectedWord);
            playAudio(getString(R.string.correct));
            setTextClickDisabled();
            setStarRating();
            gameSuccess();
            target.invalidate();
        }
        else{
            // A wrong drop keeps the round open and lowers the coming star rating.
            playAudio(getString(R.string.wrong));
            wrongDropCount++;
        }
    }

    /**
     * A disabled view does not pass touches to its OnTouchListener, so no new drag can start while
     * gameSuccess runs.
     */
    private void setTextClickDisabled() {
        tv_one.setEnabled(false);
        tv_two.setEnabled(false);
        tv_three.setEnabled(false);
    }

    // Show the stars according to the  times the user has tried.
    private void setStarRating() {
        // With 0 wrong drops three stars show, with 1 two, and with 2 or more one.
        if (wrongDropCount == 0) {
            img_one.setVisibility(View.VISIBLE);
            img_two.setVisibility(View.VISIBLE);
            img_three.setVisibility(View.VISIBLE);
        } else if (wrongDropCount == 1) {
            img_one.setVisibility(View.VISIBLE);
            img_two.setVisibility(View.VISIBLE);
        } else {
            img_one.setVisibility(View.VISIBLE);
        }
        wrongDropCount = 0;
    }

    /**
     * Each step is posted from the one before it. After 1 s the word's audio plays, 1 s later the
     * congratulation sound, and after 3 s more and then 1 s the round advances, so about 6 s after
     * the drop.
     */
    private void gameSuccess() {
        Log.i(TAG,"---------------------gameSuccess---------------------------");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
        playAudioPosition();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playAudio(getString(R.string.congrats));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPosition++;
                // After the last item, currentPosition wraps to 0 and the end dialog is added.
                // commitAllowingStateLoss lets the add go through even if the activity's state has
                // already been saved.
                if (currentPosition < mTotalItems) {
                    populateUI(currentPosition);
                } else {
                    currentPosition = 0;
                    if (isNotDestroyed) {
                        AksharakootuDialogFragment mDlg = AksharakootuDialogFragment.newInstance(getString(R.string.FillitUpActivity));
                        getSupportFragmentManager().beginTransaction().add(mDlg, getApplicationContext().getString(R.string.txn_tag)).commitAllowingStateLoss();
                    }
                }
            }
        }, 1000);
                            }
                        }, 3000);
                    }
                }, 1000);
            }
        }, 1000);
    }


    @Override
    public void onBackPressed() {
        isNotDestroyed=false;
        // This checks the platform fragment manager's back stack, not the support one that the end
        // dialog is added to.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }




    private void playAudio(String musicName) {
        if (isActivityAlive) {
            // getIdentifier turns the sound name into a raw resource id and returns 0 when there
            // is none; the id is passed to the controller as it is.
            int ID = getResources().getIdentifier(musicName, getString(R.string.raw), getPackageName());
            mMusicPlayerController.startPlay(ID);
        }
    }

    private void playAudioPosition() {
        if (isActivityAlive) {
            // Plays the current item's word audio, which is set by setClueTextandImage.
            int ID = getResources().getIdentifier(selectedAudio, getString(R.string.raw), getPackageName());
            mMusicPlayerController.startPlay(ID);
        }
    }


    // Audio is only played while the activity is in the foreground.
    @Override
    public void onPause() {
        super.onPause();
        isActivityAlive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNotDestroyed=true;
        isActivityAlive = true;
    }


    /**
     * Otto delivers by parameter type, so any String posted on the bus while registered finishes
     * the activity.
     */
    @Subscribe
    public void DialogResult(String result) {
        finish();
    }

    public void onBackClick(View v){
        onBackPressed();
    }


    @Override
    public void onStart() {
        super.onStart();
        AksharamalaApp.getEventBus().register(this);
        // The event bus registration and the service binding are undone in the same order by
        // onStop.
        mMusicPlayerController.bindService();
    }

    @Override
    public void onStop() {
        super.onStop();
        AksharamalaApp.getEventBus().unregister(this);
        mMusicPlayerController.unbindService();

    }

    @Override
    public void onServiceConnected() {

    }
}
