/*
 * Runs the memory card game. onCreate puts a weak context, the engine and the event bus into the
 * Shared holder, starts the engine and paints a scaled background. It then posts start, theme and
 * difficulty events and opens the game screen. The difficulty buttons and the replay dialog post a
 * difficulty event again and reopen the game screen. Audio status messages from the app-wide bus
 * play a correct, wrong or congratulation sound, and the congratulation also shows a
 * non-cancelable dialog after a delay. The bus subscription lasts from onStart to onStop, and the
 * music service is bound from onResume to onPause.
 */
package com.pelnenex.aksharamala.games.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.MusicStatusGame;
import com.pelnenex.aksharamala.fragment.ErrorDialogFragment;
import com.pelnenex.aksharamala.games.memory_game.common.Shared;
import com.pelnenex.aksharamala.games.memory_game.engine.Engine;
import com.pelnenex.aksharamala.games.memory_game.engine.ScreenController;
import com.pelnenex.aksharamala.games.memory_game.events.EventBus;
import com.pelnenex.aksharamala.games.memory_game.events.ui.DifficultySelectedEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.StartEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.ThemeSelectedEvent;
import com.pelnenex.aksharamala.games.memory_game.themes.Theme;
import com.pelnenex.aksharamala.games.memory_game.themes.Themes;
import com.pelnenex.aksharamala.games.memory_game.utils.Utils;
import com.pelnenex.aksharamala.implementation.MusicControllerIMPL;
import com.pelnenex.aksharamala.presenter.MusicPlayerController;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class MemoryGameActivity extends FragmentActivity implements MusicPlayerController.ServiceListner {
    /**
     * Holds the last chosen difficulty: 1, 2 or 3, as set by the easy, medium and hard click
     * handlers. It is posted again when the dialog result asks for another round.
     */
    private int mDifficultLevel = 1;
    private MusicPlayerController mMusicPlayerController;
    /**
     * Only onBackPressed clears this flag, and onResume and DialogResult set it again. The delayed
     * congratulation runnable checks it, so no dialog is added after the user backs out.
     */
    private boolean activityAlive = true;
    private ImageView mBackgroundImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_memory);
        mBackgroundImage = (ImageView) findViewById(R.id.img_memgame_background);
        //Initialization Shared Instances
        WeakReference<Context> referContext = new WeakReference<Context>(this);
        // A weak reference does not by itself keep this activity reachable from the Shared
        // singleton.
        Shared.getInstance().setContext(referContext);
        Shared.getInstance().setEngine(new WeakReference<Engine>(Engine.getInstance()));
        Shared.getInstance().setEventBus(new WeakReference<EventBus>(EventBus.getInstance()));
        // The engine is started before the background view is handed to it and before any event is
        // posted; onDestroy stops it.
        Shared.getInstance().getEngine().start();
        Shared.getInstance().getEngine().setBackgroundImageView(mBackgroundImage);
        setBackgroundImage();
        // Start, theme and difficulty events are posted in that order, and then the game screen is
        // opened.
        Shared.getInstance().getEventBus().notify(new StartEvent());
        //Load the animals theme
        Theme themeAnimals = Themes.createAnimalsTheme(this);
        Shared.getInstance().getEventBus().notify(new ThemeSelectedEvent(themeAnimals));
        //Load the default difficulty level
        Shared.getInstance().getEventBus().notify(new DifficultySelectedEvent(mDifficultLevel));
        //Open the game screen
        ScreenController.getInstance().openScreen(ScreenController.Screen.GAME);
        // Created in onCreate, which runs before onResume binds its service.
        mMusicPlayerController = new MusicControllerIMPL(this, this);
    }

    /**
     * Each difficulty handler records its level, posts it on the game bus and then reopens the
     * game screen.
     */
    public void onClickGameEasy(View v) {
        mDifficultLevel = 1;
        Shared.getInstance().getEventBus().notify(new DifficultySelectedEvent(mDifficultLevel));
        ScreenController.getInstance().openScreen(ScreenController.Screen.GAME);
    }

    public void onClickGameMeadium(View v) {
        mDifficultLevel = 2;
        Shared.getInstance().getEventBus().notify(new DifficultySelectedEvent(mDifficultLevel));
        ScreenController.getInstance().openScreen(ScreenController.Screen.GAME);
    }

    public void onClickGameHard(View v) {
        mDifficultLevel = 3;
        Shared.getInstance().getEventBus().notify(new DifficultySelectedEvent(mDifficultLevel));
        ScreenController.getInstance().openScreen(ScreenController.Screen.GAME);
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Shared.getInstance().getEngine().stop();
        super.onDestroy();
    }

    @Subscribe
    public void DialogResult(String result) {
        activityAlive = true;
        if (result.equals(getString(R.string.MemoryGameActivity))) {
            Shared.getInstance().getEventBus().notify(new DifficultySelectedEvent(mDifficultLevel));
            ScreenController.getInstance().openScreen(ScreenController.Screen.GAME);
        }
    }

    @Override
    public void onBackPressed() {
        // Cleared before navigating back, so a pending congratulation runnable that fires up to
        // 700 ms later skips its dialog and sound.
        activityAlive = false;
        super.onBackPressed();
    }

    private void setBackgroundImage() {
        // Three passes over the same bitmap reference: scale to the screen size, crop, then
        // downscale with factor 2 before the view gets it.
        Bitmap bitmap = Utils.scaleDown(R.drawable.aksharakalari_game_bg, Utils.screenWidth(), Utils.screenHeight());
        bitmap = Utils.crop(bitmap, Utils.screenHeight(), Utils.screenWidth());
        bitmap = Utils.downscaleBitmap(bitmap, 2);
        mBackgroundImage.setImageBitmap(bitmap);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so audio and dialog results reach this activity
        // only while it is started.
        AksharamalaApp.getEventBus().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        AksharamalaApp.getEventBus().register(this);

    }

    @Subscribe
    public void getAudioPlayResult(MusicStatusGame status) {
        final int ID;
        if (status.getAudioStatus().equals(getString(R.string.correct))) {
            // getIdentifier looks up a raw resource whose name matches the string and returns 0 if
            // none exists.
            ID = getResources().getIdentifier(getString(R.string.correct),
                    getString(R.string.raw), getPackageName());
            mMusicPlayerController.startPlay(ID);
        } else if (status.getAudioStatus().equals(getString(R.string.congrats))) {
            ID = getResources().getIdentifier(getString(R.string.congrats),
                    getString(R.string.raw), getPackageName());
            // The Handler is bound to the calling thread's looper and runs the congratulation
            // dialog and sound 700 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activityAlive) {
                        ErrorDialogFragment mDlg = ErrorDialogFragment.newInstance(getString(R.string.MemoryGameActivity));
                        mDlg.setCancelable(false);
                        // commitAllowingStateLoss lets the transaction go through even if the
                        // activity state was saved before the delayed runnable fired.
                        getSupportFragmentManager().beginTransaction().add(mDlg, getApplicationContext().getString(R.string.txn_tag)).commitAllowingStateLoss();
                        mMusicPlayerController.startPlay(ID);
                    }
                }
            }, 700);
        } else {
            ID = getResources().getIdentifier(getString(R.string.wrong),
                    getString(R.string.raw), getPackageName());
            mMusicPlayerController.startPlay(ID);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityAlive = true;
        // Binding here and unbinding in onPause keeps the music service bound only while the
        // activity is in the foreground.
        mMusicPlayerController.bindService();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMusicPlayerController.unbindService();
    }

    @Override
    public void onServiceConnected() {

    }
}
