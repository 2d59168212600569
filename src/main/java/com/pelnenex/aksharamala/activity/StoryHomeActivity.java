/*
 * Menu of five stories that opens StoryActivity with the chosen story's name as the whichStory
 * extra. The first story always opens. The other four open only when the application reports
 * payment, and otherwise start a purchase through PurchaseIMPL.
 */
package com.pelnenex.aksharamala.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.implementation.PurchaseIMPL;

public class StoryHomeActivity extends AppCompatActivity {
    private PurchaseIMPL mPurchaseIMPL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_story_home);
        mPurchaseIMPL = new PurchaseIMPL();
    }

    /**
     * Free story, opened without a payment check.
     */
    public void onClickRamuSomu(View v) {
        startStoryOf(getResources().getString(R.string.story_first));
    }

    public void onClickHasteWaste(View v) {
        if (AksharamalaApp.getInstance().isPayed())
            startStoryOf(getResources().getString(R.string.story_second));
        else purchase();
    }

    public void onClickHereTortoise(View v) {
        if (AksharamalaApp.getInstance().isPayed())
            startStoryOf(getResources().getString(R.string.story_third));
        else purchase();
    }

    public void onClickFoolishMonkey(View v) {
        if (AksharamalaApp.getInstance().isPayed())
            startStoryOf(getResources().getString(R.string.story_fourth));
        else purchase();
    }

    public void onClickCleverCrow(View v) {
        if (AksharamalaApp.getInstance().isPayed())
            startStoryOf(getResources().getString(R.string.story_fifth));
        else purchase();
    }

    private void startStoryOf(String whichStory) {
        // This menu is not finished, so leaving the story returns to it.
        Intent intent = new Intent(this, StoryActivity.class);
        intent.putExtra(getString(R.string.whichStory), whichStory);
        startActivity(intent);
    }

    private void purchase() {
        // Passes this activity, its simple class name and the literal string "null" to the
        // purchase flow.
        mPurchaseIMPL.purchase(this, getClass().getSimpleName(), "null");
    }

    public void onBackClick(View v) {
        finish();
    }
}
