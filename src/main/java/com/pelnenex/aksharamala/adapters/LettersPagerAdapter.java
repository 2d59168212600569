/*
 * Pager adapter that builds one fragment per tab title, choosing the fragment class from the
 * screen tag given at construction. getCount and getPageTitle both read the titles array, so its
 * length sets the page count. getTabView inflates a custom tab label, in the app's shared font,
 * for the same index. Each fragment receives a 1-based page number and the screen tag.
 */
package com.pelnenex.aksharamala.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.fragment.LetterFragmentDrawing;
import com.pelnenex.aksharamala.fragment.LetterFragmentLetter;
import com.pelnenex.aksharamala.fragment.LetterFragmentReadActivity;

public class LettersPagerAdapter extends FragmentPagerAdapter {


    private final Context mContext;
    private final String mFrom;
    private String[] mTabsTitle = null;

    public LettersPagerAdapter(Context cx, FragmentManager supportFM, String[] mTabsTitle, String from) {
        super(supportFM);
        this.mTabsTitle = mTabsTitle;
        this.mContext = cx;
        this.mFrom = from;

    }

    public View getTabView(int position) {

        ViewGroup nullParent = null;
        // With a null root, the view comes back unattached and the layout attributes on its root
        // element are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.letters_tab, nullParent);
        TextView textView = (TextView) view.findViewById(R.id.tv_letter);
        textView.setTypeface(AksharamalaApp.getInstance().getFont());

        textView.setText(mTabsTitle[position]);
        return view;
    }


    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by this id and reuses an existing tagged fragment
        // instead of calling getItem again.
        return position;
    }

    @Override
    public Fragment getItem(int pos) {

        Fragment fragment = null;
        // The page index is shifted to 1-based, so position 0 passes 1 to the chosen fragment.
        if (mFrom.equals(mContext.getString(R.string.readingactivity)))
            fragment = LetterFragmentReadActivity.newInstance(pos + 1, mFrom);
        else if (mFrom.equals(mContext.getString(R.string.LettresActivity)))
            fragment = LetterFragmentLetter.newInstance(pos + 1, mFrom);
        else if (mFrom.equals(mContext.getString(R.string.drawingActivity)))
            fragment = LetterFragmentDrawing.newInstance(pos + 1, mFrom);
        return fragment;
    }

    @Override
    public int getCount() {
        return mTabsTitle.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabsTitle[position];
    }
}
