package com.pelnenex.aksharamala.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.adapters.LettersPagerAdapter;

/**
 * Shows the Letters in different tabs
 * Extends {@link AppCompatActivity}
 */

public class LettersActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // To make full screen
        setContentView(R.layout.activity_letters);  //To set content views for the class
        // If setup throws, the error is only printed and the bare layout stays on screen.
        try {
            initializeUI(); // To initialise the view elements of the class
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises the views of the Activity
     */
    private void initializeUI() {
        // Stays null when the letters haven't been parsed yet, and the adapter is then given null
        // titles.
        String[] mTabsTitle = null;
        if (AksharamalaApp.getInstance().getParsedLetters() != null &&
                AksharamalaApp.getInstance().getParsedLetters().size() > 0) {
            // One tab per letter group, titled by the group's value in parse order.
            mTabsTitle = new String[AksharamalaApp.getInstance().getParsedLetters().size()];
            for (int i = 0; i < AksharamalaApp.getInstance().getParsedLetters().size(); i++)
                mTabsTitle[i] = AksharamalaApp.getInstance().getParsedLetters().get(i).getValue();
        }
        final ViewPager letter_view_pager = (ViewPager) findViewById(R.id.letter_view_pager);// To get the view pager reference
        LettersPagerAdapter pagerAdapter = new LettersPagerAdapter(this
                , getSupportFragmentManager(), mTabsTitle, getResources().getString(R.string.LettresActivity));

        // To populate the data in the View pager
        if (letter_view_pager != null) {
            letter_view_pager.setAdapter(pagerAdapter);
        }

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_letter);// To get the tab reference
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.background));
        tabLayout.setSelectedTabIndicatorHeight(getResources().getInteger(R.integer.tad_indicator_size));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(ContextCompat.getColorStateList(this, R.color.black));
        tabLayout.setupWithViewPager(letter_view_pager);

        // To set the tab titles
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(pagerAdapter.getTabView(i));
        }

        // Marks the first tab's view as selected so its selected styling shows at start; with no
        // tabs this throws, and the catch in onCreate absorbs it.
        tabLayout.getTabAt(0).getCustomView().setSelected(true);
    }

    public void onBackClick(View v) {
        finish();
    }
}
