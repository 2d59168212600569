/*
 * Fills a grid with one image per letter, recycling row views through a small holder so each row's
 * ImageView is looked up only once. The constructor records the row layout, the list and a screen
 * tag. For each item, getView uses that tag to choose one of the letter's two image paths, turns
 * it into a URI and shows it.
 */
package com.pelnenex.aksharamala.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.model.Letters;

import java.util.ArrayList;

public class LetterGridViewAdapter extends ArrayAdapter<Letters> {
    private int mLayoutResourceId;
    private Context mContext;
    /**
     * Screen tag that getView compares against string resources; a null tag matches neither check.
     */
    private String mFrom;
    private ArrayList<Letters> mLettersArrayList = new ArrayList<Letters>();


    public LetterGridViewAdapter(Context context, int layoutResourceId, ArrayList<Letters> data, String from) {
        super(context, layoutResourceId, data);
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = context;
        this.mLettersArrayList = data;
        this.mFrom = from;

    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        RecordHolder holder;
        if (row == null) {
            // The cast assumes the context passed in is an Activity; any other Context type throws
            // ClassCastException here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.imageItem = row.findViewById(R.id.img_letter);
            // The stored holder is read back when this row is later recycled as convertView.
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // The position indexes the list given to the constructor directly.
        final Letters item = mLettersArrayList.get(position);

        // Drawing and reading screens show the keyboard image, others the letter image
        Uri otherPath;
        if ((mFrom != null && mFrom.equals(mContext.getString(R.string.drawingActivity))) || ((mFrom != null && mFrom.equals(mContext.getResources().getString(R.string.readingactivity))))) {
            otherPath = Utils.createImageUri(item.getLetterKeyboardImage());
        } else {
            otherPath = Utils.createImageUri(item.getLetterImageLetter());

        }
        holder.imageItem.setImageURI(otherPath);

        return row;
    }

    static class RecordHolder {
        ImageView imageItem;
    }
}
