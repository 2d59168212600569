/*
 * Shows one letter per page as text in the app's shared font, building each page view directly
 * rather than through fragments. Each page view doubles as its own key object, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package com.pelnenex.aksharamala.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.model.Letters;

import java.util.List;

public class ReadActivityLetterPager extends PagerAdapter {

    private final Context mContext;
    private final List<Letters> mLetters;

    public ReadActivityLetterPager(Context cx, List<Letters> mLetters) {
        this.mContext = cx;
        this.mLetters = mLetters;
    }


    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        Typeface mTfMalyalam = AksharamalaApp.getInstance().getFont();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View result = inflater.inflate(R.layout.read_letter, collection, false);
        TextView char_text = result.findViewById(R.id.tv_char);
        char_text.setTypeface(mTfMalyalam);
        char_text.setText(mLetters.get(position).getLetter());
        // The pager needs the page added to the container here; the returned view is the key
        // object later passed to destroyItem.
        collection.addView(result);
        return result;
    }

    @Override
    public int getCount() {
        return mLetters.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone makes notifyDataSetChanged destroy and rebuild all pages,
        // so changes to the list become visible.
        return POSITION_NONE;
    }


}
