/*
 * Shows a menu of four games, and each choice opens SelectGameActivity with the game's name under
 * the which_game extra. Two of the games open only when the app reports isPayed; otherwise a
 * purchase is started through PurchaseIMPL instead. The back image finishes the activity.
 */
package com.pelnenex.aksharamala.games.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.implementation.PurchaseIMPL;

public class GameActivity extends AppCompatActivity {
    private AksharamalaApp mAksharamalaApp;
    private PurchaseIMPL mPurchaseIMPL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_imagepuzzle);
        ImageView img_back_button = (ImageView) findViewById(R.id.img_back_game_home);
        img_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
        }
        });
        // isPayed is read on each click, so a purchase made while this screen is open is seen on
        // the next click.
        mAksharamalaApp = AksharamalaApp.getInstance();
        mPurchaseIMPL = new PurchaseIMPL();
    }

    public void onClickMemoryGame(View v) {
        startGame(getString(R.string.aksharakalari));
    }




    public void onClickImagePuzzleGame(View v) {
        // Without payment, no game opens and only the purchase flow is started.
        if (mAksharamalaApp.isPayed()) {
            startGame(getString(R.string.akshrakkoott));
        } else {
            purchase();
        }
    }

    public void onClickFillItUpGame(View v) {
        startGame(getString(R.string.chithrakadhajalakam));
    }

    public void onClickStoryPuzzleGame(View v) {
        if (mAksharamalaApp.isPayed()) {
            startGame(getString(R.string.chithrashala));
        } else {
            purchase();
        }
    }

    /**
     * Every game goes through SelectGameActivity; the chosen game is passed only as the name
     * string.
     */
    private void startGame(String gameName) {
        Intent intent = new Intent(this, SelectGameActivity.class);
        intent.putExtra(getResources().getString(R.string.which_game), gameName);
        startActivity(intent);
    }

    private void purchase() {
        // Passes this activity, its simple class name and the null_value string resource to the
        // purchase call.
        mPurchaseIMPL.purchase(this,getClass().getSimpleName(),getString(R.string.null_value));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
