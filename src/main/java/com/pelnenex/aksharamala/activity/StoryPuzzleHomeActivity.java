/*
 * Menu of three story puzzles. The crow puzzle always opens, while dog and monkey open only when
 * the app reports a payment; otherwise the purchase flow starts through PurchaseIMPL, given this
 * class's simple name. Opening a puzzle launches StoryPuzzleActivity with the story name under the
 * which_game extra.
 */
package com.pelnenex.aksharamala.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.implementation.PurchaseIMPL;

public class StoryPuzzleHomeActivity extends AppCompatActivity {

    private PurchaseIMPL mPurchaseIMPL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_story_puzzle_home);
        final ImageView img_back_button = (ImageView) findViewById(R.id.img_back_button);
        img_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPurchaseIMPL = new PurchaseIMPL();
    }

    public void onClickCrowStoryPuzzle(View v) {
        startPuzzleOf(getString(R.string.crow));
    }

    public void onClickDogStoryPuzzle(View v) {
        if (AksharamalaApp.getInstance().isPayed()) {
            startPuzzleOf(getString(R.string.dog));
        } else {
            Purchase();
        }
    }

    public void onClickMonkeyStoryPuzzle(View v) {
        if (AksharamalaApp.getInstance().isPayed()) {
            startPuzzleOf(getString(R.string.monkey));
        } else {
            Purchase();
        }
    }

    /**
     * Both the extra key and its value are string resources that StoryPuzzleActivity compares
     * against the same resources to choose the word list.
     */
    private void startPuzzleOf(String which) {
        Intent i = new Intent(StoryPuzzleHomeActivity.this, StoryPuzzleActivity.class);
        i.putExtra(getString(R.string.which_game), which);
        startActivity(i);
    }

    private void Purchase (){
        mPurchaseIMPL.purchase(this,getClass().getSimpleName(),getString(R.string.null_value));
    }
}
