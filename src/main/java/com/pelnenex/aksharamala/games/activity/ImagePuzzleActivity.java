/*
 * Runs a drag-and-drop picture puzzle, one word at a time, over a shuffled copy of the app's word
 * list. On each resume, an AsyncTask cuts the current word's image into four slices twice. The
 * shuffled copy fills the four draggable pieces and the ordered copy tags the four drop slots,
 * with the faded full image behind them. A touch starts a drag whose clip label carries the
 * piece's view id, and the drop handler uses that label to find the piece. placeImage then scores
 * the drop, and after four correct drops a chain of delayed handlers shows the word, plays audio
 * and moves to the next word or shows the closing dialog.
 */
package com.pelnenex.aksharamala.games.activity;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.PictureSlice;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.fragment.ErrorDialogFragment;
import com.pelnenex.aksharamala.implementation.MusicControllerIMPL;
import com.pelnenex.aksharamala.model.activity_parser.Words;
import com.pelnenex.aksharamala.presenter.MusicPlayerController;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Two-by-two picture puzzle for one word at a time. imgDrag1-4 hold the four slices in shuffled
 * order and are dragged; imgDrop1-4 are the drop slots, in slice order. A drop counts only when
 * the slot's tag equals the dragged view's tag.
 */
public class ImagePuzzleActivity extends FragmentActivity implements MusicPlayerController.ServiceListner {
    /**
     * mLayoutTop holds the drop slots and background and is hidden once the word is revealed;
     * mLayoutBottom is the tray of draggable pieces.
     */
    private LinearLayout mLayoutBottom, mLayoutTop;
    private MusicPlayerController mMusicPlayerController;
    private ImageView img_background, imgDrag1, imgDrag2, imgDrag3, imgDrag4, imgDrop1, imgDrop2, imgDrop3, imgDrop4;
    private TextView tvWord;
    /**
     * Shuffled once in loadData; currentPosition indexes into it.
     */
    private ArrayList<Words> mWords;
    /**
     * Holds the last valid index, not the count; with 10 words it is 9.
     */
    private int mTotalWordSize;
    private int currentPosition = 0;
    /**
     * Slices in grid order; index i has position i, which becomes the tag of drop slot i+1.
     */
    private ArrayList<PictureSlice> mPictureSlices;
    /**
     * A second, separately cut set of slices in random order, used to fill and tag the drag views.
     */
    private ArrayList<PictureSlice> mPictureSlicesShuffled;
    /**
     * Counts correct drops in the current puzzle; reaching 4 starts the completion sequence, and
     * it is reset both there and in onResume.
     */
    private int mCountCorrected = 0;
    /**
     * Cleared in onStop and set in onResume; while false, playAudio plays nothing.
     */
    private boolean isAppALive = true;
    private Runnable mAlertRunnable;
    /**
     * Set once a puzzle is completed; while true, onResume does not rebuild the puzzle.
     */
    private boolean isDialogOpen = false;
    /**
     * Cleared by onBackPressed so that a pending completion runnable does not add the closing
     * dialog.
     */
    private boolean isActivityAlive = true;

    /**
     * Sets up a full-screen window with no title, then finds the views and loads the word list.
     * The first puzzle is built in onResume, not here, so it runs only after loadData has filled
     * mWords.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_puzzle);
        mMusicPlayerController = new MusicControllerIMPL(this, this);
        initializeUI();
        loadData();

    }

    /**
     * Left empty: the activity takes no action when the music service connects.
     */
    @Override
    public void onServiceConnected() {

    }

    private void initializeUI() {
        mLayoutBottom = (LinearLayout) findViewById(R.id.ll_puzzle_bottom);
        mLayoutTop = (LinearLayout) (findViewById(R.id.ll_puzzle_top));
        img_background = (ImageView) findViewById(R.id.img_puzzle_background);

        imgDrag1 = (ImageView) findViewById(R.id.img_puzzle_drag_one);
        imgDrag2 = (ImageView) findViewById(R.id.img_puzzle_drag_two);
        imgDrag3 = (ImageView) findViewById(R.id.img_puzzle_drag_three);
        imgDrag4 = (ImageView) findViewById(R.id.img_puzzle_drag_four);

        imgDrop1 = (ImageView) findViewById(R.id.img_puzzle_drop_one);
        imgDrop2 = (ImageView) findViewById(R.id.img_puzzle_drop_two);
        imgDrop3 = (ImageView) findViewById(R.id.img_puzzle_drop_three);
        imgDrop4 = (ImageView) findViewById(R.id.img_puzzle_drop_four);
        tvWord = (TextView) findViewById(R.id.img_puzzle_word);

        // Touch listeners start drags from the four tray pieces only; the drop slots are never
        // drag sources.
        imgDrag1.setOnTouchListener(mOnTouchListener);
        imgDrag2.setOnTouchListener(mOnTouchListener);
        imgDrag3.setOnTouchListener(mOnTouchListener);
        imgDrag4.setOnTouchListener(mOnTouchListener);

        imgDrop1.setOnDragListener(mOnDragListener);
        imgDrop2.setOnDragListener(mOnDragListener);
        imgDrop3.setOnDragListener(mOnDragListener);
        imgDrop4.setOnDragListener(mOnDragListener);

        // Tray pieces also get the drag listener so they receive DRAG_STARTED and DRAG_EXITED and
        // can hide or show themselves. A piece dropped onto a tray view reaches placeImage with a
        // non-slot target and is scored as wrong.
        imgDrag1.setOnDragListener(mOnDragListener);
        imgDrag2.setOnDragListener(mOnDragListener);
        imgDrag3.setOnDragListener(mOnDragListener);
        imgDrag4.setOnDragListener(mOnDragListener);
    }

    /**
     * Copies the app's word list before shuffling, so the application's own list keeps its order.
     * It also gives the word label the Malayalam font held by the application.
     */
    private void loadData() {
        AksharamalaApp aksharamalaApp = (AksharamalaApp) getApplicationContext();
        tvWord.setTypeface(aksharamalaApp.getMalayalamFont());
        mWords = new ArrayList<>(aksharamalaApp.getAllWords());
        Collections.shuffle(mWords);
        mTotalWordSize = mWords.size() - 1;
    }

    /**
     * Method to play a raw audio resource
     *
     * @param musicName - the name of the raw audio resource to play
     */
    private void playAudio(String musicName) {
        // After onStop this flag is false, so sounds from delayed runnables are dropped while the
        // activity is stopped.
        if (isAppALive) {
            // Resolves the sound by name among the raw resources, whose type name comes from a
            // string resource. getIdentifier returns 0 when no such name exists.
            int ID = getResources().getIdentifier(musicName, getString(R.string.raw), getPackageName());
            mMusicPlayerController.startPlay(ID);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on first start and on every return to the foreground. The current word's puzzle is
     * rebuilt from scratch with the progress count reset, unless a puzzle has already been
     * completed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isAppALive = true;
        isActivityAlive = true;
        if (!isDialogOpen) {
            mCountCorrected = 0;
            AsyncTaskRunner runner = new AsyncTaskRunner(currentPosition);
            runner.execute();
        }
    }

    /**
     * Async task which splits the image and sets up the drag and drop views
     */

    private class AsyncTaskRunner extends AsyncTask<Object, Object, ArrayList<PictureSlice>> {
        /**
         * Fixed when the task is created, so a later change to currentPosition does not affect
         * which image this task slices or shows.
         */
        final int position;

        public AsyncTaskRunner(int position) {
            this.position = position;
        }

        @Override
        protected ArrayList<PictureSlice> doInBackground(Object... params) {
            try {
                mPictureSlices = splitImage(position);
                mPictureSlicesShuffled = new ArrayList<>();
                mPictureSlicesShuffled = splitImage(position);
                Collections.shuffle(mPictureSlicesShuffled);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mPictureSlicesShuffled;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(ArrayList<PictureSlice> result) {
            tvWord.setVisibility(View.INVISIBLE);
            mLayoutBottom.setVisibility(View.VISIBLE);
            imgDrag1.setVisibility(View.VISIBLE);
            imgDrag2.setVisibility(View.VISIBLE);
            imgDrag3.setVisibility(View.VISIBLE);
            imgDrag4.setVisibility(View.VISIBLE);

            imgDrag1.setImageDrawable(null);
            imgDrag2.setImageDrawable(null);
            imgDrag3.setImageDrawable(null);
            imgDrag4.setImageDrawable(null);

            imgDrop1.setImageDrawable(null);
            imgDrop2.setImageDrawable(null);
            imgDrop3.setImageDrawable(null);
            imgDrop4.setImageDrawable(null);

            // Drag view k shows shuffled slice k and is tagged with that slice's grid position.
            // For example, if result[0] has position 2, imgDrag1 belongs in imgDrop3.
            imgDrag1.setImageBitmap(result.get(0).getBitmapImg());
            imgDrag1.setTag(result.get(0).getPosition());
            imgDrag2.setImageBitmap(result.get(1).getBitmapImg());
            imgDrag2.setTag(result.get(1).getPosition());
            imgDrag3.setImageBitmap(result.get(2).getBitmapImg());
            imgDrag3.setTag(result.get(2).getPosition());
            imgDrag4.setImageBitmap(result.get(3).getBitmapImg());
            imgDrag4.setTag(result.get(3).getPosition());

            // Drop slots are tagged 0 to 3 in grid order, so imgDrop1 is the top-left quarter and
            // imgDrop4 the bottom-right.
            imgDrop1.setTag(mPictureSlices.get(0).getPosition());
            imgDrop2.setTag(mPictureSlices.get(1).getPosition());
            imgDrop3.setTag(mPictureSlices.get(2).getPosition());
            imgDrop4.setTag(mPictureSlices.get(3).getPosition());
            // Empty slots are drawn at alpha 100 of 255 so they look faded, while filled slots are
            // set to 255 in placeImage.
            imgDrop1.setImageAlpha(100);
            imgDrop2.setImageAlpha(100);
            imgDrop3.setImageAlpha(100);
            imgDrop4.setImageAlpha(100);

            // Loads the full picture as a faint guide behind the slots; this loads the image a
            // third time, on the main thread.
            setOriginalImage(position);
        }
    }

    /**
     * This method is responsible for setting the original image as the background
     */
    private void setOriginalImage(int position) {
        // On IOException the bitmap stays null, so the background is simply cleared.
        mLayoutTop.setVisibility(View.VISIBLE);
        Bitmap bitmap = null;
        try {
            Uri imageUri = Utils.createImageUri(mWords.get(position).getWordImage());
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

        } catch (IOException e) {
            e.printStackTrace();
        }
        img_background.setImageBitmap(null);
        img_background.setImageBitmap(bitmap);
        // Alpha 100 keeps the guide faint during play; the completion sequence raises it to 225 to
        // show the whole picture.
        img_background.setImageAlpha(100);
    }

    /**
     * Function to split the bitmap of the word image into equal chunks
     *
     * @param position - the position of the current word
     * @return - the bitmap array of chunks
     */
    private ArrayList<PictureSlice> splitImage(int position) {
        // With 4 chunks, rows and cols are both (int) sqrt(4) = 2, giving a 2 by 2 grid; a
        // non-square count would be rounded down to a smaller grid.
        int chunkNumbers = 4;
        int arrayPosition = 0;
        ArrayList<PictureSlice> chunkedImages = new ArrayList<>(chunkNumbers);

        Uri imageUri = Utils.createImageUri(mWords.get(position).getWordImage());
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bitmap is scaled to its own width and height before cutting.
        Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, (bitmap != null) ? bitmap.getWidth() : 0, (bitmap != null) ? bitmap.getHeight() : 0, true);

        int rows, cols;
        int chunkHeight, chunkWidth;
        rows = cols = (int) Math.sqrt(chunkNumbers);
        // Integer division drops any remainder. A 301 by 200 image gives 150 by 100 chunks at x 0
        // and 150 and y 0 and 100, leaving the last pixel column unused.
        chunkHeight = bitmap.getHeight() / rows;
        chunkWidth = bitmap.getWidth() / cols;
        int yCoord = 0;

        // Slices are numbered row by row, left to right, so positions are 0 and 1 on the top row
        // and 2 and 3 on the bottom row.
        for (int row = 0; row < rows; row++) {
            int xCoord = 0;
            for (int col = 0; col < cols; col++) {
                PictureSlice pictureSlice = new PictureSlice();
                pictureSlice.setPosition(arrayPosition);
                pictureSlice.setBitmapImg(Bitmap.createBitmap(bitmapResized, xCoord, yCoord, chunkWidth, chunkHeight));
                xCoord += chunkWidth;
                chunkedImages.add(pictureSlice);
                arrayPosition++;
            }
            yCoord += chunkHeight;
        }
        return chunkedImages;
    }


    /**
     * This method is responsible for setting the dropped image to the drop view
     *
     * @param target    - the drop view
     * @param tag       - the tag of the dragged image view
     * @param dragImage - the current drag view
     */

    private void placeImage(ImageView target, int tag, ImageView dragImage) {
        // A drop counts only when the target is a drop slot and that slot's tag equals the dragged
        // piece's tag. A correct drop shows the ordered slice at full alpha, hides the piece,
        // plays the correct sound and counts one more match. Any other case, including a drop onto
        // a tray view, plays the wrong sound and shows the piece again.
        if (target.getId() == R.id.img_puzzle_drop_one && ((int) imgDrop1.getTag() == tag)) {
            target.setImageBitmap(mPictureSlices.get(0).getBitmapImg());
            target.setImageAlpha(255);
            dragImage.setVisibility(View.INVISIBLE);
            playAudio(getString(R.string.correct));
            mCountCorrected++;
        } else if (target.getId() == R.id.img_puzzle_drop_two && ((int) imgDrop2.getTag() == tag)) {
            target.setImageBitmap(mPictureSlices.get(1).getBitmapImg());
            target.setImageAlpha(255);
            dragImage.setVisibility(View.INVISIBLE);
            playAudio(getString(R.string.correct));
            mCountCorrected++;
        } else if (target.getId() == R.id.img_puzzle_drop_three && ((int) imgDrop3.getTag() == tag)) {
            target.setImageBitmap(mPictureSlices.get(2).getBitmapImg());
            target.setImageAlpha(255);
            dragImage.setVisibility(View.INVISIBLE);
            playAudio(getString(R.string.correct));
            mCountCorrected++;

        } else if (target.getId() == R.id.img_puzzle_drop_four && ((int) imgDrop4.getTag() == tag)) {
            target.setImageBitmap(mPictureSlices.get(3).getBitmapImg());
            target.setImageAlpha(255);
            dragImage.setVisibility(View.INVISIBLE);
            playAudio(getString(R.string.correct));
            mCountCorrected++;
        } else {
            playAudio(getString(R.string.wrong));
            dragImage.setVisibility(View.VISIBLE);
        }
        target.invalidate();
        // On the fourth match, three timed steps follow. After 1 s the whole picture and the word
        // appear and the word's audio plays. After another 1 s the congratulation sound plays.
        // After another 3.5 s the next puzzle starts, or the dialog appears after the last word.
        if (mCountCorrected == 4) {
            // Keeps onResume from rebuilding the puzzle while the completion sequence is running.
            isDialogOpen = true;
            Handler mAlertHandler = new Handler();
            mAlertRunnable = new Runnable() {
                @Override
                public void run() {

                    setOriginalImage(currentPosition);
                    mLayoutTop.setVisibility(View.GONE);
                    playAudio((mWords.get(currentPosition)).getWordAudio());
                    tvWord.setVisibility(View.VISIBLE);
                    tvWord.setText(mWords.get(currentPosition).getWord() + getResources().getString(R.string.space));
                    mLayoutBottom.setVisibility(View.GONE);
                    img_background.setImageAlpha(225);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            playAudio(getString(R.string.congrats));
                            // With 10 words, mTotalWordSize is 9. Positions 0 to 8 advance to the
                            // next word, and position 9 resets to 0 and shows the closing dialog.
                            if (currentPosition < mTotalWordSize) {
                                currentPosition++;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AsyncTaskRunner runner = new AsyncTaskRunner(currentPosition);
                                        runner.execute();

                                    }
                                }, 3500);

                            } else {
                                currentPosition = 0;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips the dialog if back was pressed during the 3.5 s
                                        // wait. commitAllowingStateLoss lets the dialog be added
                                        // even after the activity's state has been saved.
                                        if (isActivityAlive) {
                                            new ErrorDialogFragment();
                                            ErrorDialogFragment mDlg = ErrorDialogFragment.newInstance(getString(R.string.ImagePuzzleActivityDone));
                                            mDlg.setCancelable(false);
                                            (getSupportFragmentManager().beginTransaction())
                                                    .add(mDlg,
                                                            getApplicationContext().getString(R.string.txn_tag))
                                                    .commitAllowingStateLoss();
                                        }
                                    }
                                }, 3500);
                            }
                        }
                    }, 1000);

                }
            };
            mAlertHandler.postDelayed(mAlertRunnable, 1000);
            // Reset right after scheduling, so drops during the delay start a new count.
            mCountCorrected = 0;
        }
    }


    /**
     * Method for performing the drag operation
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        // Only ACTION_DOWN starts a drag, and only that action is reported as handled. The clip
        // label is the piece's view id as text, which the drop handler compares against each tray
        // id to find which piece was dragged.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = true;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData.Item item = new ClipData.Item("");
                String[] mimeType = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                ClipData dragData = new ClipData(String.valueOf(v.getId()), mimeType, item);
                AKShadowBuilder myShadow = new AKShadowBuilder(v, 2);
                // startDragAndDrop is used from Android N on, and the older startDrag on earlier
                // versions.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    v.startDragAndDrop(dragData, myShadow, null, 0);
                } else {
                    v.startDrag(dragData, myShadow, null, 0);
                }
            } else {
                result = false;
            }
            return result;
        }
    };

    /**
     * Method for performing the drop operation
     */
    private final View.OnDragListener mOnDragListener = new View.OnDragListener() {

        // Every view with this listener receives DRAG_STARTED, and it always returns true, so each
        // slot and piece also receives the later events of the drag.
        @Override
        public boolean onDrag(View v, DragEvent event) {
            ImageView target;
            View view;
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // For a plain ImageView, findViewAtPosition returns the view itself or null.
                    // The effect is that a tray piece hides itself when the event point falls
                    // within its on-screen rectangle, which makes the dragged piece vanish from
                    // the tray.
                    view = findViewAtPosition(v,(int)event.getX(),(int)event.getY());
                    if(view !=null) {
                        switch (view.getId()) {
                            case R.id.img_puzzle_drag_one:
                                v.setVisibility(View.INVISIBLE);
                                break;
                            case R.id.img_puzzle_drag_two:
                                v.setVisibility(View.INVISIBLE);
                                break;
                            case R.id.img_puzzle_drag_three:
                                v.setVisibility(View.INVISIBLE);
                                break;
                            case R.id.img_puzzle_drag_four:
                                v.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    target = (ImageView) v;
                    // The label set in onTouch identifies the dragged piece; its tag, its slice's
                    // grid position, is then checked against the target slot in placeImage.
                    if (event.getClipDescription().getLabel().equals(String.valueOf(R.id.img_puzzle_drag_one))) {
                        int tag = (int) imgDrag1.getTag();
                        placeImage(target, tag, imgDrag1);
                    } else if (event.getClipDescription().getLabel().equals(String.valueOf(R.id.img_puzzle_drag_two))) {
                        int tag = (int) imgDrag2.getTag();
                        placeImage(target, tag, imgDrag2);
                    } else if (event.getClipDescription().getLabel().equals(String.valueOf(R.id.img_puzzle_drag_three))) {
                        int tag = (int) imgDrag3.getTag();
                        placeImage(target, tag, imgDrag3);
                    } else if (event.getClipDescription().getLabel().equals(String.valueOf(R.id.img_puzzle_drag_four))) {
                        int tag = (int) imgDrag4.getTag();
                        placeImage(target, tag, imgDrag4);
                    } else {
                        // Reached only when the label matches none of the four tray ids.
                        playAudio(getString(R.string.wrong));
                        imgDrag4.setVisibility(View.VISIBLE);
                    }
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    // The view is shown again only when the event point lies outside its visible
                    // rectangle.
                    view = findViewAtPosition(v,(int)event.getX(),(int)event.getY());
                    if(view == null) {

                        v.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Searches depth-first for the first non-group view whose global visible rectangle contains
     * (x, y), visiting children in index order. It returns null when no view contains the point.
     */
    private View findViewAtPosition(View sponsoringView, int x, int y) {
        // Look for a child view that can handle this action
        View finalview =null;
        if (sponsoringView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)sponsoringView;

            for (int i = 0; i < vg.getChildCount(); ++i) {
                View child = vg.getChildAt(i);
                finalview = findViewAtPosition(child, x, y);
                if(finalview!=null) {
                    break;
                }
            }
        }
        else{
            Rect frame = new Rect();
            sponsoringView.getGlobalVisibleRect(frame);

            if (frame.contains(x, y)) {
                finalview= sponsoringView;
            }
        }
        return finalview;
    }

    /**
     * Clears isActivityAlive before leaving so that a pending completion runnable will not add the
     * dialog. It pops the framework fragment back stack first if that stack has entries.
     */
    @Override
    public void onBackPressed() {
        isActivityAlive = false;
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives the result posted by the dialog on the event bus
     *
     * @param msg - the result of the dialog
     */
    @Subscribe
    public void DialogResult(String msg) {
        if (msg.equals(getString(R.string.ImagePuzzleActivityDone))) {
            finish();
        }
    }


    /**
     * Handle the back button click
     *
     * @param view - The source view
     */
    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Pairs with onStart: the event bus registration and the service binding are undone here.
     * Audio is also muted until the next onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AksharamalaApp.getEventBus().unregister(this);
        mMusicPlayerController.unbindService();
        isAppALive = false;
    }

    /**
     * Registers on the event bus and binds the music service each time the activity becomes
     * visible, before onResume starts a puzzle.
     */
    @Override
    public void onStart() {
        super.onStart();
        AksharamalaApp.getEventBus().register(this);
        mMusicPlayerController.bindService();
    }

}
