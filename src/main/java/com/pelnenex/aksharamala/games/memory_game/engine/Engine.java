/*
 * Singleton that listens on the memory game's EventBus, stores the selected theme, builds a
 * shuffled board when a difficulty is chosen, and judges tiles two at a time as FlipCardEvents
 * arrive. A ThemeSelectedEvent must come before the DifficultySelectedEvent, because the board is
 * filled from the stored theme. The board must also exist before GameFragment reads getActiveGame.
 * A match sends HidePairCardsEvent, plus GameWonEvent on the last pair; a miss sends
 * FlipDownCardsEvent after a delay. Each answer is also posted as a MusicStatusGame on the
 * app-wide event bus.
 */
package com.pelnenex.aksharamala.games.memory_game.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.MusicStatusGame;
import com.pelnenex.aksharamala.games.memory_game.common.Shared;
import com.pelnenex.aksharamala.games.memory_game.events.EventBus;
import com.pelnenex.aksharamala.games.memory_game.events.EventObserver;
import com.pelnenex.aksharamala.games.memory_game.events.engine.FlipDownCardsEvent;
import com.pelnenex.aksharamala.games.memory_game.events.engine.GameWonEvent;
import com.pelnenex.aksharamala.games.memory_game.events.engine.HidePairCardsEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.BackGameEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.DifficultySelectedEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.FlipCardEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.NextGameEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.ResetBackgroundEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.StartEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.ThemeSelectedEvent;
import com.pelnenex.aksharamala.games.memory_game.model.BoardArrangment;
import com.pelnenex.aksharamala.games.memory_game.model.BoardConfiguration;
import com.pelnenex.aksharamala.games.memory_game.model.Game;
import com.pelnenex.aksharamala.games.memory_game.model.GameState;
import com.pelnenex.aksharamala.games.memory_game.themes.Theme;
import com.pelnenex.aksharamala.games.memory_game.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the memory game: builds the board for the selected theme and difficulty and judges each
 * pair of flipped tiles.
 */
public class Engine implements EventObserver {

    /**
     * Milliseconds a wrong pair stays face up before FlipDownCardsEvent is sent. GameFragment
     * refuses new flips while two tiles are face up, so this is also how long taps are held off.
     */
    private static final int FLIP_DOWN_DELAY = 800;
    private static Engine mInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Theme mSelectedTheme;
    private Game mPlayingGame;
    private ImageView mBackgroundImage;
    /**
     * Id of the first tile of the current try, or -1 when the next FlipCardEvent starts a new try.
     */
    private int mFlippedId = -1;
    /**
     * Tiles not yet matched. Starts at numTiles and drops by 2 per pair, so 0 means the board is
     * cleared.
     */
    private int mToFlip;
    /**
     * Misses in the current game; reset for each new difficulty and turned into stars when the
     * game is won.
     */
    private int mWrongCount;

    private Engine() {
    }

    public static Engine getInstance() {
        if (mInstance == null) {
            mInstance = new Engine();
        }
        return mInstance;
    }

    /**
     * Registers only for the four events the engine acts on; the other onEvent overloads below
     * stay empty. listen skips duplicates, so calling start twice still delivers each event once.
     */
    public void start() {
        EventBus eventBus = Shared.getInstance().getEventBus();
        eventBus.listen(ResetBackgroundEvent.TYPE, this);
        eventBus.listen(ThemeSelectedEvent.TYPE, this);
        eventBus.listen(DifficultySelectedEvent.TYPE, this);
        eventBus.listen(FlipCardEvent.TYPE, this);
    }

    /**
     * Cancels a pending flip-down first so it cannot fire after the game screen is gone. It then
     * unregisters and drops the view, so the singleton no longer holds it.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        EventBus eventBus = Shared.getInstance().getEventBus();
        eventBus.unlisten(ResetBackgroundEvent.TYPE, this);
        eventBus.unlisten(ThemeSelectedEvent.TYPE, this);
        eventBus.unlisten(DifficultySelectedEvent.TYPE, this);
        eventBus.unlisten(FlipCardEvent.TYPE, this);
        mBackgroundImage = null;
    }

    public void setBackgroundImageView(ImageView backgroundImage) {
        mBackgroundImage = backgroundImage;
    }

    public Game getActiveGame() {
        return mPlayingGame;
    }

    @Override
    public void onEvent(ResetBackgroundEvent event) {
        // Needs both a view to fill and a theme to take the background from; before either is set,
        // the event is ignored.
        if (mBackgroundImage == null || mSelectedTheme == null) {
            return;
        }
        Context context = Shared.getInstance().getContext();
        // The theme stores a drawable name, which is turned into a resource id here.
        int resId = context.getResources().getIdentifier(mSelectedTheme.backgroundImageUrl, "drawable",
                context.getPackageName());
        mBackgroundImage.setImageBitmap(Utils.scaleDown(resId, Utils.screenWidth(), Utils.screenHeight()));
    }

    @Override
    public void onEvent(ThemeSelectedEvent event) {
        mSelectedTheme = event.theme;
    }

    @Override
    public void onEvent(DifficultySelectedEvent event) {
        // Cancels a flip-down still pending from the previous game, so it cannot turn tiles on the
        // new board.
        mHandler.removeCallbacksAndMessages(null);
        mFlippedId = -1;
        mWrongCount = 0;
        mPlayingGame = new Game();
        mPlayingGame.theme = mSelectedTheme;
        mPlayingGame.boardConfiguration = new BoardConfiguration(event.difficulty);
        // The theme set by the last ThemeSelectedEvent supplies the images.
        mPlayingGame.boardArrangment = arrangeBoard(mPlayingGame.boardConfiguration.numTiles);
        mPlayingGame.gameState = new GameState();
        mToFlip = mPlayingGame.boardConfiguration.numTiles;
    }

    /**
     * Places each of numTiles / 2 theme images on two tiles, in shuffled order.
     */
    private BoardArrangment arrangeBoard(int numTiles) {
        // Copies before shuffling so the theme's own list keeps its order. The theme needs at
        // least numTiles / 2 images: the 18-tile hard board takes 9, exactly as many as the
        // animals theme has.
        List<String> images = new ArrayList<>(mSelectedTheme.tileImageUrls);
        Collections.shuffle(images);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < numTiles / 2; i++) {
            tiles.add(images.get(i));
            tiles.add(images.get(i));
        }
        // Example with 8 tiles: four images are picked and each is added twice, giving a, a, b, b,
        // c, c, d, d. This shuffle then spreads them over ids 0 to 7.
        Collections.shuffle(tiles);
        BoardArrangment boardArrangment = new BoardArrangment();
        boardArrangment.tileUrls = new HashMap<>();
        for (int id = 0; id < numTiles; id++) {
            boardArrangment.tileUrls.put(id, tiles.get(id));
        }
        return boardArrangment;
    }

    @Override
    public void onEvent(FlipCardEvent event) {
        int id = event.id;
        // On the first tile of a try, only its id is kept and nothing is sent.
        if (mFlippedId == -1) {
            mFlippedId = id;
            return;
        }
        EventBus eventBus = Shared.getInstance().getEventBus();
        // isPair returns false for the same id twice, so that counts as a miss.
        if (mPlayingGame.boardArrangment.isPair(mFlippedId, id)) {
            // The bus delivers synchronously, so GameFragment hides both tiles while this notify
            // runs.
            eventBus.notify(new HidePairCardsEvent(mFlippedId, id));
            mToFlip -= 2;
            if (mToFlip == 0) {
                int pairs = mPlayingGame.boardConfiguration.numTiles / 2;
                mPlayingGame.gameState.achievedScore = pairs;
                // Stars compare misses against pairs. On the easy board of 4 pairs, 0 to 4 misses
                // give 3 stars, 5 to 8 give 2, and 9 or more give 1.
                mPlayingGame.gameState.achievedStars = mWrongCount <= pairs ? 3 : mWrongCount <= 2 * pairs ? 2 : 1;
                eventBus.notify(new GameWonEvent(mPlayingGame.gameState));
                postAnswer(R.string.congrats);
            } else {
                postAnswer(R.string.correct);
            }
        } else {
            mWrongCount++;
            postAnswer(R.string.wrong);
            // Delayed so the player sees the second tile before both turn back.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Shared.getInstance().getEventBus().notify(new FlipDownCardsEvent());
                }
            }, FLIP_DOWN_DELAY);
        }
        // The try ends either way, so the next flip starts a new one.
        mFlippedId = -1;
    }

    /**
     * Sends the string resource's text as a MusicStatusGame on the app's own event bus, not the
     * memory game's EventBus.
     */
    private void postAnswer(int statusRes) {
        MusicStatusGame status = new MusicStatusGame();
        status.setAudioStatus(Shared.getInstance().getContext().getString(statusRes));
        AksharamalaApp.getEventBus().post(status);
    }

    /**
     * start does not register for these types, so these handlers only satisfy EventObserver.
     */
    @Override
    public void onEvent(StartEvent event) {
    }

    @Override
    public void onEvent(NextGameEvent event) {
    }

    @Override
    public void onEvent(BackGameEvent event) {
    }

    @Override
    public void onEvent(FlipDownCardsEvent event) {
    }

    @Override
    public void onEvent(HidePairCardsEvent event) {
    }

    @Override
    public void onEvent(GameWonEvent event) {
    }
}
