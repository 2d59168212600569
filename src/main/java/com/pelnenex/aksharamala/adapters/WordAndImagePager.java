/*
 * Pages through word images, one per item, loading each with Glide into an ImageView that is
 * explicitly made visible. Each page's inflated view is the object returned to the pager, so
 * identity comparison matches it and destroyItem removes it from the container.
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

public class WordAndImagePager extends PagerAdapter {

    private final Context mContext;
    private final ArrayList<Words> mChar_Image_Audio;

    public WordAndImagePager(Context cx, ArrayList<Words> mChar_Image_Audio) {
        this.mContext = cx;
        this.mChar_Image_Audio = mChar_Image_Audio;
    }


        @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View result = inflater.inflate(R.layout.word_and_image, collection, false);
        ImageView imgCharacter = result.findViewById(R.id.img_char);
        // Forces the image to be visible, whatever visibility the layout sets.
        imgCharacter.setVisibility(View.VISIBLE);
        Uri otherPath = Utils.createImageUri(mChar_Image_Audio.get(position).getWordImage());
        // A half-size thumbnail shows first, then cross-fades to the full image;
        // DiskCacheStrategy.ALL keeps both original and resized data cached.
        Glide.with(mContext).load(otherPath).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgCharacter);
        collection.addView(result);
        return result;

    }

    @Override
    public int getCount() {
        // The page count follows the list size, so an empty list gives no pages.
        return mChar_Image_Audio.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
