/*
 * Plays the picture puzzle: a word's picture is cut into four quarters that are dragged onto four
 * slots. Once all four are in place, the word, its sound and congrats follow, then the next
 * picture. A MediaStore shadow decodes the app's drawables so the pieces hold real pixels, and
 * homes finds each piece's slot by comparing it with the quarters of the background. Drags and
 * recorded sounds reuse FillitUpActivityTest's helpers. One test plays every word through to the
 * closing dialog; the other leaves and returns mid-round.
 */
package com.pelnenex.aksharamala.games.activity;

import static com.pelnenex.aksharamala.games.activity.FillitUpActivityTest.dragAndDrop;
import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.fragment.ErrorDialogFragment;
import com.pelnenex.aksharamala.model.activity_parser.Words;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
// Legacy graphics: drags under native graphics find no valid surface and never start.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ImagePuzzleActivityTest.RealPictures.class)
public class ImagePuzzleActivityTest {

    /** The host's part: MediaStore decodes the app's android.resource picture as a device does. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealPictures {
        /**
         * The uri's last path segment is taken as a drawable name and decoded from the app's
         * resources.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) {
            return picture(uri.getLastPathSegment());
        }
    }

    static Bitmap picture(String name) {
        // Looks the name up with getIdentifier in this package; both the shadow and the check on
        // the shown picture use it.
        Resources r = RuntimeEnvironment.getApplication().getResources();
        return BitmapFactory.decodeResource(r, r.getIdentifier(name, "drawable", RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static final int[] PIECES = {R.id.img_puzzle_drag_one, R.id.img_puzzle_drag_two, R.id.img_puzzle_drag_three, R.id.img_puzzle_drag_four};
    private static final int[] SLOTS = {R.id.img_puzzle_drop_one, R.id.img_puzzle_drop_two, R.id.img_puzzle_drop_three, R.id.img_puzzle_drop_four};
    private AksharamalaApp mApp;
    private FillitUpActivityTest.Sounds mSounds;
    private ActivityController<ImagePuzzleActivity> mController;
    private ImagePuzzleActivity mGame;

    @Before
    public void open() throws Exception {
        mApp = TestSupport.awaitData();
        mSounds = FillitUpActivityTest.Sounds.install();
        // AsyncTask work runs inline, so the pictures are decoded before setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mController = Robolectric.buildActivity(ImagePuzzleActivity.class).setup();
        mGame = mController.get();
        // advance(0) runs whatever setup posted before the tests read the views.
        TestSupport.advance(0);
    }

    private ImageView image(int id) {
        return (ImageView) mGame.findViewById(id);
    }

    private static Bitmap bitmap(ImageView v) {
        // null when the view shows nothing; otherwise the drawable is taken to be a
        // BitmapDrawable.
        return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /** For each piece, the slot of the quarter of the shown picture it was cut from. */
    private int[] homes() {
        // Quarter q sits at column q % 2 and row q / 2 of the background; in a 200x100 picture, q
        // = 3 is the 100x50 block at (100, 50). Each piece must match a quarter, and no two pieces
        // may share one; a piece left at -1 fails the assertion.
        Bitmap whole = bitmap(image(R.id.img_puzzle_background));
        int w = whole.getWidth() / 2, h = whole.getHeight() / 2;
        int[] home = new int[4];
        Set<Integer> seen = new HashSet<>();
        for (int p = 0; p < 4; p++) {
            home[p] = -1;
            for (int q = 0; q < 4; q++) {
                if (Bitmap.createBitmap(whole, q % 2 * w, q / 2 * h, w, h).sameAs(bitmap(image(PIECES[p])))) {
                    home[p] = q;
                }
            }
            assertTrue(seen.add(home[p]) && home[p] >= 0);
        }
        return home;
    }

    /** Drops every piece on its own slot, checking each sticks; a wrong slot first when asked. */
    private void solve(boolean tryWrong) {
        // The word label stays hidden while pieces are being placed.
        assertEquals(View.INVISIBLE, mGame.findViewById(R.id.img_puzzle_word).getVisibility());
        int[] home = homes();
        for (int p = 0; p < 4; p++) {
            ImageView piece = image(PIECES[p]);
            ImageView slot = image(SLOTS[home[p]]);
            if (tryWrong && p == 0) {
                // The next slot round from the home slot is always a wrong one; a drop there plays
                // wrong, leaves the slot empty and keeps the piece visible.
                ImageView other = image(SLOTS[(home[p] + 1) % 4]);
                dragAndDrop(piece, other);
                assertEquals("wrong", mSounds.last());
                assertNull(bitmap(other));
                assertEquals(View.VISIBLE, piece.getVisibility());
            }
            dragAndDrop(piece, slot);
            assertEquals("correct", mSounds.last());
            // A right drop copies the piece's pixels into the slot at full alpha and hides the
            // piece.
            assertTrue(bitmap(piece).sameAs(bitmap(slot)));
            assertEquals(255, slot.getImageAlpha());
            assertEquals(View.INVISIBLE, piece.getVisibility());
        }
    }

    /** After four right drops: the word with its picture and sound, then congrats; returns the word. */
    private Words showWord(Map<String, Words> words) {
        // The word appears 1000 ms after the fourth drop; it is looked up by its trimmed label,
        // and the background switches to that word's own picture.
        TestSupport.advance(1000);
        TextView word = (TextView) mGame.findViewById(R.id.img_puzzle_word);
        assertEquals(View.VISIBLE, word.getVisibility());
        assertEquals(View.GONE, mGame.findViewById(R.id.ll_puzzle_bottom).getVisibility());
        Words w = words.get(word.getText().toString().trim());
        assertEquals(w.getWordAudio(), mSounds.last());
        assertTrue(bitmap(image(R.id.img_puzzle_background)).sameAs(picture(w.getWordImage())));
        // Congrats follows 1000 ms later; another 3500 ms brings the next round.
        TestSupport.advance(1000);
        assertEquals("congrats", mSounds.last());
        TestSupport.advance(3500);
        return w;
    }

    private DialogFragment dialog() {
        return (DialogFragment) mGame.getSupportFragmentManager().findFragmentByTag(mApp.getString(R.string.txn_tag));
    }

    @Test
    public void everyWordPuzzleThenDialogCloses() {
        Map<String, Words> words = new HashMap<>();
        for (Words w : mApp.getAllWords()) {
            words.put(w.getWord(), w);
        }
        Set<String> done = new HashSet<>();
        // Only the first round includes a wrong drop; every word must come up once before the
        // dialog.
        for (int i = 0; i < words.size(); i++) {
            assertNull(dialog());
            solve(i == 0);
            assertTrue(done.add(showWord(words).getWord()));
        }
        assertEquals(words.keySet(), done);
        // The closing dialog, found by txn_tag, is an ErrorDialogFragment, and its ok click
        // finishes the game.
        assertTrue(dialog() instanceof ErrorDialogFragment);
        assertTrue(dialog().getDialog().findViewById(R.id.error_dialog_ok).performClick());
        TestSupport.advance(0);
        assertTrue(mGame.isFinishing());
    }

    /** Drops all but the last piece on their slots; returns the last piece's slot. */
    private int dropThree() {
        int[] home = homes();
        for (int p = 0; p < 3; p++) {
            dragAndDrop(image(PIECES[p]), image(SLOTS[home[p]]));
        }
        return home[3];
    }

    @Test
    public void returningMidRoundRestartsTheRound() {
        dropThree();
        // Leaving and returning mid-round empties every slot, so the round starts over.
        mController.pause().stop().start().resume();
        TestSupport.advance(0);
        for (int slot : SLOTS) {
            assertNull(bitmap(image(slot)));
        }
        int last = dropThree();
        // With only three pieces dropped, the word stays hidden even after 1000 ms; the fourth
        // drop in the restarted round is what completes it.
        TestSupport.advance(1000);
        assertEquals(View.INVISIBLE, mGame.findViewById(R.id.img_puzzle_word).getVisibility());
        dragAndDrop(image(PIECES[3]), image(SLOTS[last]));
        TestSupport.advance(1000);
        assertEquals(View.VISIBLE, mGame.findViewById(R.id.img_puzzle_word).getVisibility());
    }
}
