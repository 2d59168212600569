/*
 * Application subclass that acts as the app-wide data store. At startup it records the screen
 * size, caches a Malayalam typeface, and starts a background thread that parses the
 * letter-and-word JSON asset and five story assets. Parsed letters are split by group index into
 * swaram, vynanjanam and chillu lists, plus combined letter and word lists, which screens read
 * through the static instance. A payment flag in shared preferences decides whether the word and
 * letter getters return the full lists or a five-letter free subset. Because parsing runs
 * asynchronously, data read before the thread finishes can be empty or null.
 */
package com.pelnenex.aksharamala;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.pelnenex.aksharamala.common.EventBus;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.model.LetterAndWord;
import com.pelnenex.aksharamala.model.Letters;
import com.pelnenex.aksharamala.model.activity_parser.Words;
import com.pelnenex.aksharamala.model.story.Story;
import com.pelnenex.aksharamala.model.story.StoryItem;

import io.fabric.sdk.android.Fabric;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class AksharamalaApp extends Application {

    private static final String PREFS_NAME = "Aksharamala";
    /**
     * Set in onCreate, so getInstance returns null before that point.
     */
    private static AksharamalaApp mInstance;
    private static Context mContext;
    private static EventBus mEventBus;
    private static String PAYMENT_STATUS;
    /**
     * Top-level groups parsed from the letters JSON; only indexes 0, 1 and 2 feed the letter-type
     * lists.
     */
    private ArrayList<LetterAndWord> mLetterAndWords;
    /**
     * Story items for each of the five story assets, filled by the background thread; each stays
     * null until assigned or if its asset fails to load.
     */
    private ArrayList<StoryItem> mFirstStory;
    private ArrayList<StoryItem> mSecondStory;
    private ArrayList<StoryItem> mThirdStory;
    private ArrayList<StoryItem> mFourthStory;
    private ArrayList<StoryItem> mFifthStory;
    private SharedPreferences settings;
    /**
     * A single editor reused by every setPaymentStatus call.
     */
    private SharedPreferences.Editor sharedPayment;
    private Resources mRes;
    private Typeface mIndulekaFont;
    private ArrayList<Words> mFullWordsList;
    /**
     * Words of the first five swaram letters only, returned to unpaid users.
     */
    private ArrayList<Words> mFreeWordsList;
    private ArrayList<Letters> mSwaramLettersList;
    private ArrayList<Letters> mVynanjanamLettersList;
    private ArrayList<Letters> mChilluLettersList;
    /**
     * Holds swaram, then vynanjanam, then chillu letters in JSON order; the free tier takes its
     * first five entries.
     */
    private ArrayList<Letters> mFullLettersList;
    /**
     * Holds the shorter screen side, so the sizes read as landscape whatever the current
     * orientation.
     */
    private int mHeight;
    private int mWidth;

    public static EventBus getEventBus() {
        return mEventBus;
    }

    public static synchronized AksharamalaApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is started before the rest of startup runs.
        Fabric.with(this, new Crashlytics());
        // The instance is published before init because the loader thread reaches resources
        // through getInstance().
        mInstance = this;
        settings = mInstance.getSharedPreferences(PREFS_NAME, 0); // 0 - for private mode
        sharedPayment = getSharedPreferences(PREFS_NAME, 0).edit();
        init();
    }

    private void init() {
        mContext = this;
        mRes = getResources();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int tempH = displayMetrics.heightPixels;
        int tempW = displayMetrics.widthPixels;

        // Example: a portrait 1080x1920 display gives mHeight 1080 and mWidth 1920, and a
        // landscape display of the same size gives the same values.
        if (tempH > tempW) {
            mHeight = tempW;
            mWidth = tempH;
        } else {
            mHeight = tempH;
            mWidth = tempW;
        }
        mEventBus = new EventBus();
        // These lists are created before the loader thread starts because parsing appends into
        // them.
        mFullWordsList = new ArrayList<>();
        mSwaramLettersList = new ArrayList<>();
        mVynanjanamLettersList = new ArrayList<>();
        mChilluLettersList = new ArrayList<>();
        mFreeWordsList = new ArrayList<>();
        mFullLettersList = new ArrayList<>();
        // Returns at once; letters and stories arrive later on the worker thread.
        loadStotyFromAsset();
        mIndulekaFont = Typeface.createFromAsset(getResources().getAssets(), getString(R.string.indulekha_font));
    }

    private void loadStotyFromAsset() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The letter lists are filled under the app's lock, which their getters also take,
                // so a screen asking while parsing runs waits for the whole lists.
                synchronized (AksharamalaApp.this) {
                    try (InputStreamReader is = new InputStreamReader(getInstance().getRes().getAssets().open(getString(R.string.letters_and_words_json)))) {
                        JsonReader reader = new JsonReader(is);
                        Gson gson = new Gson();
                        LetterAndWord[] tempLetterAndWords = gson.fromJson(reader, LetterAndWord[].class);
                        // Copying into a new ArrayList gives a resizable list, since Arrays.asList
                        // alone is fixed size.
                        mLetterAndWords = new ArrayList<>(Arrays.asList(tempLetterAndWords));
                        setParsedLetters(mLetterAndWords);

                    } catch (Exception e) {
                        Utils.aksharamalaLog("Exception", e.toString());
                    }
                }
                // Stories load outside the lock, so the letter getters are not held up by them;
                // getStory returns null for a story not yet assigned.
                mFirstStory = loadStoryOf(getString(R.string.story_first) + getString(R.string.json_ext));
                mSecondStory = loadStoryOf(getString(R.string.story_second) + getString(R.string.json_ext));
                mThirdStory = loadStoryOf(getString(R.string.story_third) + getString(R.string.json_ext));
                mFourthStory = loadStoryOf(getString(R.string.story_fourth) + getString(R.string.json_ext));
                mFifthStory = loadStoryOf(getString(R.string.story_fifth) + getString(R.string.json_ext));
            }
        });
        thread.start();
    }

    /**
     * Returns null when the asset cannot be read or parsed, because the exception is caught and
     * only printed.
     */
    public ArrayList<StoryItem> loadStoryOf(String title) {
        ArrayList<StoryItem> storyItems = null;
        try {
            Story mStory = Utils.loadJSONFromAsset(title, Story.class);
            storyItems = mStory.getStory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storyItems;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Not synchronized, so it can return null while the loader is still parsing.
     */
    public ArrayList<LetterAndWord> getParsedLetters() {
        return mLetterAndWords;
    }

    private void setParsedLetters(ArrayList<LetterAndWord> parsedLetters) {
        this.mLetterAndWords = parsedLetters;
        pasrseAllWords();
    }

    /**
     * Splits group 0 into swaram, group 1 into vynanjanam and group 2 into chillu, appending each
     * letter to the combined list and collecting all their words. Groups beyond index 2 are
     * ignored, and a missing group leaves its list empty.
     */
    private void pasrseAllWords() {
        ArrayList<Words> mWordsList = new ArrayList<>();
        int mSize = mLetterAndWords.size();
        if (mSize >= 1) {
            for (Letters l : mLetterAndWords.get(0).getItems()) {
                mSwaramLettersList.add(l);
                mFullLettersList.add(l);
                for (Words w : l.getWordList()) {
                    mWordsList.add(w);
                }
            }
            // Free words come from the first five swaram letters; with fewer than five items this
            // throws IndexOutOfBoundsException, which the loader catches.
            for (int i = 0; i < 5; i++) {
                Letters l = mLetterAndWords.get(0).getItems().get(i);
                for (Words w : l.getWordList()) {
                    mFreeWordsList.add(w);
                }
            }
        }
        if (mSize >= 2) {
            for (Letters l : mLetterAndWords.get(1).getItems()) {
                mVynanjanamLettersList.add(l);
                mFullLettersList.add(l);
                for (Words w : l.getWordList()) {
                    mWordsList.add(w);
                }
            }
        }
        if (mSize >= 3) {
            for (Letters l : mLetterAndWords.get(2).getItems()) {
                mChilluLettersList.add(l);
                mFullLettersList.add(l);
                for (Words w : l.getWordList()) {
                    mWordsList.add(w);
                }
            }
        }
        // The collected list replaces the empty one from init in a single assignment.
        mFullWordsList = mWordsList;
    }

    /**
     * Paid users get every word; other users get only the words of the first five swaram letters.
     */
    public synchronized ArrayList<Words> getAllWords() {
        return isPayed() ? mFullWordsList : mFreeWordsList;
    }

    public synchronized ArrayList<Letters> getAllSwaram() {
        return mSwaramLettersList;
    }

    public synchronized ArrayList<Letters> getAllVynjanam() {
        return mVynanjanamLettersList;
    }

    public synchronized ArrayList<Letters> getAllChillu() {
        return mChilluLettersList;
    }

    /**
     * Unpaid users get a new list of the first five combined letters, which are the first five
     * swaram letters when group 0 has at least five; this needs at least five parsed letters.
     */
    public synchronized ArrayList<Letters> getAllLetters() {
        ArrayList<Letters> list = null;
        if (isPayed()) {
            list = mFullLettersList;
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                list.add(mFullLettersList.get(i));
            }
        }
        return list;
    }

    /**
     * Creates a new Typeface on each call, unlike getFont, which returns the one cached in init.
     */
    public Typeface getMalayalamFont() {
        return Typeface.createFromAsset(getAssets(), getString(R.string.indulekha_font));
    }

    public boolean isPayed() {
        // Defaults to false, so a fresh install is treated as unpaid.
        boolean isPayed = settings.getBoolean(PAYMENT_STATUS, false);
        return isPayed;
    }

    public void setPaymentStatus(boolean status) {
        sharedPayment.putBoolean(PAYMENT_STATUS, status);
        // apply writes to disk asynchronously, but isPayed sees the new value at once through the
        // same preferences instance.
        sharedPayment.apply();
    }

    /**
     * Needs at least five swaram letters; otherwise get throws IndexOutOfBoundsException.
     */
    public synchronized ArrayList<Letters> getSwaramOnlySix() {
        ArrayList<Letters> data = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            data.add(mSwaramLettersList.get(i));
        }
        return data;
    }

    public ArrayList<StoryItem> getStory(String whichStory) {
        // The title match ignores case. An unknown title returns null, and so does a known one
        // whose story has not loaded yet.
        return whichStory.equalsIgnoreCase(getString(R.string.story_first)) ? mFirstStory :
                whichStory.equalsIgnoreCase(getString(R.string.story_second)) ? mSecondStory :
                        whichStory.equalsIgnoreCase(getString(R.string.story_third)) ? mThirdStory :
                                whichStory.equalsIgnoreCase(getString(R.string.story_fourth)) ? mFourthStory :
                                        whichStory.equalsIgnoreCase(getString(R.string.story_fifth)) ? mFifthStory : null;
    }

    public Resources getRes() {
        return mRes;
    }

    public Typeface getFont() {
        return mIndulekaFont;
    }

    public String getAppVersionName() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pkgInfo = null;
        String versionName;
        try {
            pkgInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to the zero string resource when the package lookup fails.
            versionName = getString(R.string.zero);
        }

        return versionName;
    }
}
