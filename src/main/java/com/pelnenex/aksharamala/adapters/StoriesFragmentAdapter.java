/*
 * Shows one story page image per pager position. Each item's image path is a format pattern filled
 * in with the story name given at construction. Images are set synchronously on the ImageView, and
 * each page view is its own key object for isViewFromObject and destroyItem.
 */
package com.pelnenex.aksharamala.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.model.story.StoryItem;

import java.util.ArrayList;

public class StoriesFragmentAdapter extends PagerAdapter {

    private final Context mContext;
    private final ArrayList<StoryItem> mStory;
    private String mWhichStory;

    public StoriesFragmentAdapter(Context context, String whichStory, ArrayList<StoryItem> story) {
        this.mContext = context;
        this.mWhichStory = whichStory;
        this.mStory = story;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View result = inflater.inflate(R.layout.story_layout, collection, false);
        ImageView img_story = result.findViewById(R.id.img_story);
        // CENTER_CROP fills the view and trims whatever overflows, keeping the aspect ratio.
        img_story.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The story name fills the pattern's placeholder: for example, the pattern "%s/page1.png"
        // with the name "fox" gives "fox/page1.png". A pattern without placeholders passes through
        // unchanged, since extra format arguments are ignored.
        Uri otherPath = Utils.createImageUri(String.format(mStory.get(position).getImage(), mWhichStory));
        img_story.setImageURI(otherPath);
        collection.addView(result);
        return result;
    }

    @Override
    public int getCount() {
        return mStory.size();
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
