/*
 * Plays the fill-it-up letter game, where a clue shows a word with one letter replaced by dots and
 * three letter tiles can be dragged onto it. A fake music service records sound resource names, so
 * each step of a round can be checked: wrong or correct on the drop, then the word's audio, then
 * congrats, then the next clue or the result dialog. Started from the game menu, the game cycles
 * through every word. Started from a letter, it cycles through that letter's words.
 * ImagePuzzleActivityTest also uses Sounds and dragAndDrop.
 */
package com.pelnenex.aksharamala.games.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.fragment.AksharakootuDialogFragment;
import com.pelnenex.aksharamala.model.Letters;
import com.pelnenex.aksharamala.model.activity_parser.Words;
import com.pelnenex.aksharamala.service.Service_MusicPlayer;
import com.pelnenex.aksharamala.widgets.IService_MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FillitUpActivityTest {

    /** The music service's binder: records the raw names the screens play. */
    static final class Sounds extends IService_MusicPlayer.Stub {
        /**
         * Entry names of played resources, oldest first; an id of 0 is stored as "?".
         */
        final List<String> played = new ArrayList<>();

        /**
         * Every bind to Service_MusicPlayer afterwards returns this stub, so it must be installed
         * before the activity is built.
         */
        static Sounds install() {
            Sounds s = new Sounds();
            Application app = RuntimeEnvironment.getApplication();
            Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Service_MusicPlayer.class), s);
            return s;
        }

        @Override
        public void play(int id) {
            // getResourceEntryName gives the bare resource name, such as "wrong" or "congrats",
            // which is what the assertions compare.
            played.add(id == 0 ? "?" : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        }

        @Override
        public void stopPlaying() {
        }

        String last() {
            // Throws if nothing has played yet.
            return played.get(played.size() - 1);
        }
    }

    /** Touches the source, which starts a drag, and drops that drag on the target's listener. */
    static void dragAndDrop(View source, View target) {
        // Cleared so that a touch which starts no drag leaves null, and clip.getDescription()
        // below then throws instead of reusing an earlier drag's data.
        ShadowWindowManagerGlobal.clearLastDragClipData();
        long t = SystemClock.uptimeMillis();
        // A down touch at (1,1) in the source's own coordinates; the source's touch handling is
        // expected to start the drag, which the shadow records.
        source.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ClipData clip = ShadowWindowManagerGlobal.getLastDragClipData();
        // Only the drop event is delivered, straight to the target, with no started or entered
        // events before it.
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(clip).setClipDescription(clip.getDescription()).build());
    }

    private static final int[] TILES = {R.id.tv_fiu_one, R.id.tv_fiu_two, R.id.tv_fiu_three};
    private static final int[] STARS = {R.id.img_fiu_one, R.id.img_fiu_two, R.id.img_fiu_three};
    private AksharamalaApp mApp;
    private Sounds mSounds;
    private FillitUpActivity mGame;
    /**
     * Every word of every letter keyed by its text, and the letter each word belongs to; open
     * fills both from all letters.
     */
    private final Map<String, Words> mWords = new HashMap<>();
    private final Map<String, String> mLetterOf = new HashMap<>();

    private void open(int from, String letter) throws Exception {
        // from is a string resource naming the screen the game is opened from, sent with the
        // letter as intent extras.
        mApp = TestSupport.awaitData();
        for (Letters l : mApp.getAllLetters()) {
            for (Words w : l.getWordList()) {
                mWords.put(w.getWord(), w);
                mLetterOf.put(w.getWord(), l.getLetter());
            }
        }
        mSounds = Sounds.install();
        Intent intent = new Intent(mApp, FillitUpActivity.class)
                .putExtra(mApp.getString(R.string.from_which_activity), mApp.getString(from))
                .putExtra(mApp.getString(R.string.which_letter), letter);
        mGame = Robolectric.buildActivity(FillitUpActivity.class, intent).setup().get();
    }

    private TextView view(int id) {
        return (TextView) mGame.findViewById(id);
    }

    /** The word whose letter the clue hides. */
    private String word() {
        // A word matches when replacing its letter with the dots string and adding one trailing
        // space gives exactly the clue text; throws if no word matches.
        String clue = view(R.id.tv_fillitup_text).getText().toString();
        for (String w : mWords.keySet()) {
            if ((w.replace(mLetterOf.get(w), mApp.getString(R.string.dots)) + " ").equals(clue)) {
                return w;
            }
        }
        throw new AssertionError("no word for clue " + clue);
    }

    private TextView tile(boolean right) {
        // With right true it returns the tile showing the clue word's letter; with false it
        // returns the first tile showing any other letter.
        String letter = mLetterOf.get(word());
        for (int id : TILES) {
            if (view(id).getText().toString().equals(letter) == right) {
                return view(id);
            }
        }
        throw new AssertionError("no such tile");
    }

    private int starsShown() {
        int n = 0;
        for (int id : STARS) {
            n += mGame.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /** Drops {@code wrong} wrong tiles, then the right one; returns the word. */
    private String solve(int wrong) {
        String w = word();
        // The right letter plus the three tile texts must give three distinct letters, so exactly
        // one tile is right and the other two are distinct wrong ones.
        Set<String> letters = new HashSet<>(Arrays.asList(mLetterOf.get(w), view(TILES[0]).getText().toString(),
                view(TILES[1]).getText().toString(), view(TILES[2]).getText().toString()));
        assertEquals(3, letters.size());
        for (int i = 0; i < wrong; i++) {
            dragAndDrop(tile(false), view(R.id.tv_fillitup_text));
            assertEquals("wrong", mSounds.last());
            assertNotEquals(w + " ", view(R.id.tv_fillitup_text).getText().toString());
        }
        dragAndDrop(tile(true), view(R.id.tv_fillitup_text));
        assertEquals("correct", mSounds.last());
        // After the right drop the clue holds the bare word, with no trailing space, and every
        // tile is disabled.
        assertEquals(w, view(R.id.tv_fillitup_text).getText().toString());
        for (int id : TILES) {
            assertFalse(view(id).isEnabled());
        }
        return w;
    }

    /** After a right drop: the word's sound, congrats, then the next word or the dialog. */
    private void finishWord(String w) {
        // The word's audio plays at 1000 ms and congrats at 2000 ms; 4000 ms more brings the next
        // clue or the dialog.
        TestSupport.advance(1000);
        assertEquals(mWords.get(w).getWordAudio(), mSounds.last());
        TestSupport.advance(1000);
        assertEquals("congrats", mSounds.last());
        TestSupport.advance(4000);
    }

    private DialogFragment dialog() {
        return (DialogFragment) mGame.getSupportFragmentManager().findFragmentByTag(mApp.getString(R.string.txn_tag));
    }

    @Test
    public void menuGamePlaysEveryWordThenDialogFinishes() throws Exception {
        open(R.string.SelectGameActivity, "null");
        Set<String> played = new HashSet<>();
        for (int i = 0; i < mWords.size(); i++) {
            assertEquals(0, starsShown());
            // Only the first word takes a wrong drop. Stars are three less the wrong drops: 2 for
            // that word and 3 for clean ones.
            String w = solve(i == 0 ? 1 : 0);
            assertEquals(i == 0 ? 2 : 3, starsShown());
            assertTrue(played.add(w));
            assertNull(dialog());
            finishWord(w);
            // Tiles are enabled again for each next word; after the last word the dialog opens
            // instead.
            if (i < mWords.size() - 1) {
                assertTrue(view(R.id.tv_fiu_one).isEnabled());
            }
        }
        // In menu mode every word in the data comes up exactly once.
        assertEquals(mWords.keySet(), played);
        assertTrue(dialog() instanceof AksharakootuDialogFragment);
        assertTrue(dialog().getDialog().findViewById(R.id.aksharakootu_dialog_ok).performClick());
        // advance(0) runs the work the click posted before the finish check.
        TestSupport.advance(0);
        assertTrue(mGame.isFinishing());
    }

    @Test
    public void letterGamePlaysOnlyThatLettersWords() throws Exception {
        // The letter at index 1; its first two words are the ones this mode is expected to play.
        Letters aa = TestSupport.awaitData().getAllLetters().get(1);
        open(R.string.LetterTouchGame, aa.getLetterId());
        // The right tile let go over another tile fills nothing.
        String clue = view(R.id.tv_fillitup_text).getText().toString();
        dragAndDrop(tile(true), tile(false));
        assertEquals(clue, view(R.id.tv_fillitup_text).getText().toString());
        String first = solve(2);
        // Two wrong drops leave one star.
        assertEquals(1, starsShown());
        finishWord(first);
        // The second solve follows finishWord directly; the two words may come in either order.
        assertEquals(new HashSet<>(Arrays.asList(aa.getWordList().get(0).getWord(), aa.getWordList().get(1).getWord())),
                new HashSet<>(Arrays.asList(first, solve(0))));
        // Leaving before the timeline ends keeps the result dialog from opening.
        mGame.findViewById(R.id.img_back_button).performClick();
        assertTrue(mGame.isFinishing());
        TestSupport.advance(6000);
        assertNull(dialog());
    }
}
