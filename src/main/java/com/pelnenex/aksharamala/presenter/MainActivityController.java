/*
 * Defines the contract between a main screen and its presenter. The nested view interface exposes
 * the game fragment, a fragment manager and two views. The outer methods cover storage permission,
 * an info dialog, sharing and one method for each destination, such as gameActivity or
 * chartActivity.
 */
package com.pelnenex.aksharamala.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public interface MainActivityController {
    interface MainActivityView {
        Fragment getGameFragment();
        FragmentManager getMainFragmentManager();
        View getImgChart();
        View getImgFish();

    }
    void requestStoragePermission(int requestCode);
    boolean isReadStorageAllowed();
    Context setWeakContext();
    void showInfoDialogFragment();
    void navigateToFragment();
    void gameActivity();
    void chartActivity();
    void wordAndImageActivity();
    void shareImage();
    void readingActivity();
    void drawingActivity();
    void showLettersActivity();
    void storyHomeActivity();
}
