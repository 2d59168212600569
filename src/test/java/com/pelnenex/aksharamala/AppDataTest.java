/*
 * Robolectric tests on AksharamalaApp's parsed data. The first test checks the three letter groups
 * and that every story page names an existing raw sound and drawable. The second test checks the
 * free subset against the paid one. The helpers flatten letter or word lists into id lists so the
 * comparisons are exact and in order.
 */
package com.pelnenex.aksharamala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.pelnenex.aksharamala.model.Letters;
import com.pelnenex.aksharamala.model.activity_parser.Words;
import com.pelnenex.aksharamala.model.story.StoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

    private static List<String> letterIds(List<Letters> letters) {
        List<String> ids = new ArrayList<>();
        for (Letters l : letters) {
            ids.add(l.getLetterId());
        }
        return ids;
    }

    /**
     * All word ids of the given letters, letter by letter, in list order.
     */
    private static List<String> wordIds(List<Letters> letters) {
        List<String> ids = new ArrayList<>();
        for (Letters l : letters) {
            for (Words w : l.getWordList()) {
                ids.add(w.getWordId());
            }
        }
        return ids;
    }

    private static List<String> ids(List<Words> words) {
        List<String> ids = new ArrayList<>();
        for (Words w : words) {
            ids.add(w.getWordId());
        }
        return ids;
    }

    @Test
    public void loadsLetterGroupsAndStories() throws Exception {
        // The data is parsed on a background thread, so every test waits for it first.
        AksharamalaApp app = TestSupport.awaitData();
        assertEquals(3, app.getParsedLetters().size());
        assertEquals(Arrays.asList("s_1", "s_2", "s_3", "s_4", "s_5", "s_6", "s_7"), letterIds(app.getAllSwaram()));
        assertEquals(Arrays.asList("v_1", "v_2", "v_3", "v_4"), letterIds(app.getAllVynjanam()));
        assertEquals(Arrays.asList("c_1", "c_2"), letterIds(app.getAllChillu()));

        // Each story is looked up by its upper-cased display name, while the resource patterns are
        // filled with the name as written.
        int[] names = {R.string.story_first, R.string.story_second, R.string.story_third,
                R.string.story_fourth, R.string.story_fifth};
        for (int name : names) {
            String story = app.getString(name);
            List<StoryItem> pages = app.getStory(story.toUpperCase());
            assertNotEquals(0, pages.size());
            for (StoryItem page : pages) {
                // getIdentifier returns 0 for a missing resource; the pattern itself is the
                // failure message.
                assertNotEquals(page.getAudio(), 0, app.getResources().getIdentifier(
                        String.format(page.getAudio(), story), app.getString(R.string.raw), app.getPackageName()));
                assertNotEquals(page.getImage(), 0, app.getResources().getIdentifier(
                        String.format(page.getImage(), story), app.getString(R.string.drawable), app.getPackageName()));
            }
        }
        // An unknown story name gives null, not an empty list.
        assertNull(app.getStory("no_such_story"));
    }

    @Test
    public void freeSubsetUntilPaid() throws Exception {
        AksharamalaApp app = TestSupport.awaitData();
        List<Letters> swaram = app.getAllSwaram();
        List<Letters> all = new ArrayList<>(swaram);
        all.addAll(app.getAllVynjanam());
        all.addAll(app.getAllChillu());
        // The free tier is expected to be the first five swaram letters and their words.
        List<String> firstFive = letterIds(swaram.subList(0, 5));

        assertEquals(firstFive, letterIds(app.getAllLetters()));
        assertEquals(firstFive, letterIds(app.getSwaramOnlySix()));
        assertEquals(wordIds(swaram.subList(0, 5)), ids(app.getAllWords()));
        // The app is a shared singleton, so finally restores the free state even if an assertion
        // fails.
        try {
            app.setPaymentStatus(true);
            assertEquals(letterIds(all), letterIds(app.getAllLetters()));
            assertEquals(wordIds(all), ids(app.getAllWords()));
            // Paying widens getAllLetters and getAllWords, but getSwaramOnlySix still returns the
            // same five letters.
            assertEquals(firstFive, letterIds(app.getSwaramOnlySix()));
        } finally {
            app.setPaymentStatus(false);
        }
        assertEquals(firstFive, letterIds(app.getAllLetters()));
    }
}
