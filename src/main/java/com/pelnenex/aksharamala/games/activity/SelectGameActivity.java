/*
 * Shows the splash screen for one of four games, chosen by the which_game string extra, and
 * defaults to the aksharakalari splash when that extra is absent. Its start image opens that
 * game's activity and its back image only leaves the splash. Both clicks close this screen 400 ms
 * later.
 */
package com.pelnenex.aksharamala.games.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.activity.StoryPuzzleHomeActivity;

public class SelectGameActivity extends Activity implements View.OnClickListener {

    private ImageView img_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle bundle = getIntent().getExtras();
        String sWhichGame;
        // The aksharakalari layout is used when there are no extras at all or when the key is not
        // present.
        if (bundle != null && bundle.containsKey(getResources().getString(R.string.which_game)))
            sWhichGame = bundle.getString(getResources().getString(R.string.which_game));
        else
            sWhichGame = getString(R.string.aksharakalari);
        if (sWhichGame.equals(getString(R.string.aksharakalari))) {
            setContentView(R.layout.aksharakalari_splash);
            img_start = (ImageView) findViewById(R.id.img_aksharakalari_start);
        } else if (sWhichGame.equals(getString(R.string.akshrakkoott))) {
            setContentView(R.layout.aksharakkoott_splash);
            img_start = (ImageView) findViewById(R.id.img_aksharakkoott_start);
        } else if (sWhichGame.equals(getString(R.string.chithrakadhajalakam))) {
            setContentView(R.layout.chitrakadhajalakam_splash);
            img_start = (ImageView) findViewById(R.id.img_chithrakadhajalakam_start);
        } else if (sWhichGame.equals(getString(R.string.chithrashala))) {
            setContentView(R.layout.chitrasala_splash);
            img_start = (ImageView) findViewById(R.id.img_chithrashala_start);
        }
        ImageView img_back_button = (ImageView) findViewById(R.id.img_back_button);
        // Both views come from whichever layout was set above, so each splash layout must contain
        // img_back_button and its own start image id.
        img_start.setOnClickListener(this);
        img_back_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id: each start id opens its game activity, and every branch then
        // closes this screen after the delay.
        switch (v.getId()) {
            case R.id.img_back_button:
                finishAfterDelay();
                break;

            case R.id.img_aksharakalari_start:
                Intent intent = new Intent(SelectGameActivity.this, MemoryGameActivity.class);
                startActivity(intent);
                finishAfterDelay();
                break;

            case R.id.img_aksharakkoott_start:
                Intent intent1 = new Intent(SelectGameActivity.this, FillitUpActivity.class);
                // The fill-it-up game receives this activity's name as its origin and the
                // null_value string as its letter.
                intent1.putExtra(getString(R.string.from_which_activity), getString(R.string.SelectGameActivity));
                intent1.putExtra(getString(R.string.which_letter), getString(R.string.null_value));
                startActivity(intent1);
                finishAfterDelay();
                break;

            case R.id.img_chithrakadhajalakam_start:
                Intent intent2 = new Intent(SelectGameActivity.this, StoryPuzzleHomeActivity.class);
                startActivity(intent2);
                finishAfterDelay();
                break;

            case R.id.img_chithrashala_start:
                Intent intent3 = new Intent(SelectGameActivity.this, ImagePuzzleActivity.class);
                startActivity(intent3);
                finishAfterDelay();
                break;
        }
    }

    /**
     * Posts finish() to run 400 ms later instead of finishing at once, so the splash stays visible
     * while the next activity starts.
     */
    private void finishAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();

            }
        }, 400);
    }
}
