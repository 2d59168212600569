/*
 * Plays short sound effects for GameEvent values through a SoundPool, and keeps the on/off setting
 * in the default SharedPreferences. A subclass names each event's sound file by calling
 * loadEventSound from its loadEventSounds. That hook runs during construction, and only while
 * sound is enabled. toggleSoundStatus flips the setting, builds or releases the pool and map to
 * match, and saves the new value.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.HashMap;

public abstract class SoundManager {

    /**
     * Most sounds the pool plays at once; both pool constructors use it.
     */
    private static final int MAX_STREAMS = 10;
    private static final float DEFAULT_MUSIC_VOLUME = 0.6f;
    /**
     * Kept so that toggleSoundStatus can write the preference later.
     */
    protected Context mContext;

    private static final String SOUNDS_PREF_KEY = "com.pelnenex.aksharamala.games.balloongame.sound.boolean";
    private static final String MUSIC_PREF_KEY = "com.pelnenex.aksharamala.games.balloongame.sound.boolean";
    /**
     * While this is false, mSoundPool and mSoundsMap may be null, since a disabled start never
     * builds them. playSoundForGameEvent checks this flag before touching either.
     */
    private boolean mSoundEnabled;

    private MediaPlayer mBgPlayer;
    private SoundPool mSoundPool;
    /**
     * Maps each event to the sample id that SoundPool.load returned. GameFinished does not
     * override equals or hashCode, so a lookup finds a sound only when it uses the same event
     * instance that was loaded.
     */
    private HashMap<GameEvent, Integer> mSoundsMap;


    public SoundManager(Context context) {
        // A missing preference counts as enabled. The flag is read before loadIfNeeded because
        // that method depends on it. loadEventSounds runs inside this superclass constructor, so
        // subclass fields set in the subclass constructor are still unset there.
        mSoundEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SOUNDS_PREF_KEY, true);
        mContext = context;
        loadIfNeeded();
    }

    protected abstract String getMusicFileAssetPath();

    protected abstract void loadEventSounds(HashMap<GameEvent, Integer> map);

    /**
     * Only params[0] is used: a file name under the assets folder "sfx/". An empty params array
     * throws ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
     */
    protected void loadEventSound(Context context, GameEvent gameEvent, String ... params) {
        try {
            AssetFileDescriptor afd = context.getAssets().openFd("sfx/" + params[0]);
            // Priority 1. If the file cannot be opened, the event gets no map entry, and
            // playSoundForGameEvent then plays nothing for it.
            int id = mSoundPool.load(afd, 1);
            afd.close();
            mSoundsMap.put(gameEvent, id);
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    public void playSoundForGameEvent(GameEvent gameEvent) {
        if (mSoundEnabled) {
            Integer id = mSoundsMap.get(gameEvent);
            if (id != null) {
                // Plays at full left and right volume, priority 0, no loop (0 means play once) and
                // normal rate 1.0.
                mSoundPool.play(id, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        }
    }



    private void loadIfNeeded() {
        if (mSoundEnabled) {
            loadSounds();
        }
    }

    private void loadSounds() {
        createSoundPool();
        mSoundsMap = new HashMap<>();
        loadEventSounds(mSoundsMap);
    }

    private void createSoundPool() {
        // Before Lollipop the pool uses the legacy music stream constructor; later versions use
        // the builder with game-usage audio attributes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mSoundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(MAX_STREAMS).build();
        }
    }




    public void pauseBgMusic() {
    }


    public void resumeBgMusic() {
        // There is no player while no music has been loaded.
        if (mBgPlayer != null) {
            mBgPlayer.start();
        }
    }


    private void unloadMusic() {
        mBgPlayer.stop();
        mBgPlayer.release();
    }

    private void unloadSounds() {
        // The pool is dropped and the map emptied. Playback stays safe because mSoundEnabled is
        // now false, and loadSounds rebuilds both when sound is turned back on.
        mSoundPool.release();
        mSoundPool = null;
        mSoundsMap.clear();
    }

    public void toggleSoundStatus() {
        mSoundEnabled = !mSoundEnabled;
        if (mSoundEnabled) {
            loadSounds();
        } else {
            unloadSounds();
        }
        // apply() writes the new value in the background; the next constructor reads it to decide
        // whether to load sounds.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(SOUNDS_PREF_KEY, mSoundEnabled).apply();
    }

    public boolean getSoundStatus() {
        return mSoundEnabled;
    }


}
