/*
 * Shows every letter from AksharamalaApp in one full-screen grid with no title bar. The adapter
 * also gets this activity's simple class name, and the back handler closes the screen.
 */
package com.pelnenex.aksharamala.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.adapters.LetterGridViewAdapter;

/**
 * The alphabet chart: every letter the user may open, in one grid.
 */
public class ChartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, because a window feature cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chart);

        GridView gridView = (GridView) findViewById(R.id.gv_letter);
        gridView.setAdapter(new LetterGridViewAdapter(this, R.layout.letter_grid_item,
                AksharamalaApp.getInstance().getAllLetters(), getClass().getSimpleName()));
    }

    /**
     * Takes a View so that it has the shape of a click handler. The tapped view is ignored and the
     * activity just finishes.
     */
    public void onBackClick(View v) {
        finish();
    }
}
