/*
 * Tells the shared SoundManager which asset files to play for the balloon game's hit, miss and
 * finish events. It gives no music path, since this game has no background music.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.baloon;

import android.content.Context;

import com.pelnenex.aksharamala.games.aksharaballoongame.sound.GameEvent;
import com.pelnenex.aksharamala.games.aksharaballoongame.sound.SoundManager;

import java.util.HashMap;

/**
 * Sounds of the balloon game, from the "sfx/" assets.
 */
public class BalloonSoundManager extends SoundManager {

    public BalloonSoundManager(Context context) {
        super(context);
    }

    @Override
    protected String getMusicFileAssetPath() {
        // The balloon game has no background music.
        return null;
    }

    @Override
    protected void loadEventSounds(HashMap<GameEvent, Integer> map) {
        // Maps each of the three balloon events to one sound file, using the context stored by
        // SoundManager.
        loadEventSound(mContext, BalloonGameEvent.BalloonHit, "balloon_hit.wav");
        loadEventSound(mContext, BalloonGameEvent.BalloonMissed, "balloon_missed.wav");
        loadEventSound(mContext, BalloonGameEvent.GameFinished, "balloon_game_finished.wav");
    }
}
