/*
 * Shows one word image per page, loading it asynchronously with Glide from the path stored on each
 * word. Pages are plain views that serve as their own key objects, added in instantiateItem and
 * removed in destroyItem.
 */
package com.pelnenex.aksharamala.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.model.activity_parser.Words;

import java.util.ArrayList;

public class ReadActivityWordPager extends PagerAdapter {

    private final Context mContext;
    private final ArrayList<Words> mWord;

    public ReadActivityWordPager(Context cx, ArrayList<Words> mWord) {
        this.mContext = cx;
        this.mWord = mWord;
    }


    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View result = inflater.inflate(R.layout.read_word, collection, false);
        ImageView imgCharacter = result.findViewById(R.id.img_char);
        // The word's image path is turned into a URI by Utils.createImageUri, the same helper the
        // other adapters use.
        Uri otherPath = Utils.createImageUri(mWord.get(position).getWordImage());

        // Glide first shows a half-size thumbnail, then cross-fades to the full image, and caches
        // both the source and the resized results on disk.
        Glide.with(mContext).load(otherPath).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgCharacter);
        collection.addView(result);
        return result;
    }

    @Override
    public int getCount() {
        return mWord.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The identity check works because instantiateItem returns the inflated view itself.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
