/*
 * Home screen that runs full screen and shows a notification dialog when launched with a title
 * extra. It hands navigation to a MainActivityIMPL controller, which also receives this activity
 * as its view. The activity owns a GameFragment and forwards pause and resume to it, pausing it
 * before the letters, read, draw, chart and show screens open. Sharing first checks storage
 * permission and, if it is missing, requests it with a fixed code so the result callback can share
 * once the permission is granted. Back press pops the platform fragment back stack or shows an
 * exit dialog.
 */
package com.pelnenex.aksharamala.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.fragment.NotificationDialogFragment;
import com.pelnenex.aksharamala.fragment.exitDialogFragment;
import com.pelnenex.aksharamala.games.aksharaballoongame.baloon.GameFragment;
import com.pelnenex.aksharamala.implementation.MainActivityIMPL;
import com.pelnenex.aksharamala.presenter.MainActivityController;

import java.lang.ref.WeakReference;

public class MainActivity extends AppCompatActivity implements MainActivityController.MainActivityView {

    private MainActivityController mMainActivityController;
    private GameFragment mGameFragment;
    /**
     * Request code that ties the permission request in onClickShare to its result in
     * onRequestPermissionsResult.
     */
    private final int STORAGE_PERMISSION_CODE = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title removal must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // To make full screen
        setContentView(R.layout.activity_main); //To set content views for the class
        // Runs before the controller exists; it needs only the intent extras and the support
        // fragment manager.
        checkandDisplayNotification(); // Check Notification to display in dialog fragment

        try {
            WeakReference<Context> mContextWeakReference = new WeakReference<>(this);
            // The activity is passed both as the context and as the MainActivityView that supplies
            // the controller's views and fragment managers.
            mMainActivityController = new MainActivityIMPL(mContextWeakReference.get(), this); // Handles the main activity view related logic
            mMainActivityController.setWeakContext();   // To set the Weak Context
            // Created before navigateToFragment so that getGameFragment can return it to the
            // controller.
            mGameFragment = new GameFragment();  // To load the game fragment
            mMainActivityController.navigateToFragment(); // To navigate to the Game fragment

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To check notification bundle and display notification if not null
     */
    private void checkandDisplayNotification() {
        String value;
        if (getIntent().getExtras() != null) {

            // The dialog is shown only when the title extra is present; the description and image
            // URL are passed as found, possibly null.
            value = getIntent().getExtras().getString(getString(R.string.title));
            if (value != null) {
                NotificationDialogFragment mDlg = NotificationDialogFragment.newInstance(getIntent().getExtras().getString(getString(R.string.title)),
                        getIntent().getExtras().getString(getString(R.string.description)),
                        getIntent().getExtras().getString(getString(R.string.imageUrl)));
                mDlg.show(getMainFragmentManager().beginTransaction(), getString(R.string.txn_tag));
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded directly so the game fragment pauses together with this screen.
        mGameFragment.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGameFragment.onResume();
    }

    public void onClickLetters(View v) {
        // The game is paused before another screen opens; onResume resumes it when this screen
        // comes back.
        mGameFragment.onPause();
        mMainActivityController.showLettersActivity();

    }

    public void onClickRead(View v) {
        mGameFragment.onPause();
        mMainActivityController.readingActivity();
    }

    public void onClickDraw(View v) {
        mGameFragment.onPause();
        mMainActivityController.drawingActivity();
    }

    public void onClickChart(View v) {
        mGameFragment.onPause();
        mMainActivityController.chartActivity();
    }

    public void onClickShow(View v) {
        mGameFragment.onPause();
        mMainActivityController.wordAndImageActivity();
    }

    public void onClickGame(View v) {
        // Unlike the screens above, the game, story and info actions do not pause the game
        // fragment first.
        mMainActivityController.gameActivity();
    }

    public void onClickStory(View v) {
        mMainActivityController.storyHomeActivity();
    }

    public void onClickInfo(View v) {
        mMainActivityController.showInfoDialogFragment();
    }

    @Override
    public View getImgChart() {
        return findViewById(R.id.img_chart);
    }

    @Override
    public View getImgFish() {
        return findViewById(R.id.img_fish);
    }

    @Override
    public void onBackPressed() {

        // Checks the platform fragment manager, not the support manager used for the dialogs here.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            exitDialogFragment mDlg = exitDialogFragment.newInstance(getString(R.string
                    .MainActivity));
            mDlg.show(getSupportFragmentManager().beginTransaction(),
                    getString(R.string.txn_tag));
        }
    }

    public void onClickShare(View v) {
        if (mMainActivityController.isReadStorageAllowed()) {
            mMainActivityController.shareImage();
        } else {
            // Ask for the storage permission before sharing
            mMainActivityController.requestStoragePermission(STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first grant result is checked; a denial does nothing, so the user must
                // tap share again.
                mMainActivityController.shareImage();
            }
        }
    }

    @Override
    public FragmentManager getMainFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public Fragment getGameFragment() {
        return mGameFragment;
    }

}
