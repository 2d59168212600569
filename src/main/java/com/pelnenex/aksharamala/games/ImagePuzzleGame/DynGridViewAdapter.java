/*
 * Binds a list of DynGridViewItemData to image cells for a DynGridView. On every bind, each cell
 * is sized, padded and given its tile's id and picture, and newly made cells send their touches to
 * the parent grid. swapItems and remove change the shared list and refresh the grid, which is how
 * a drag result becomes visible.
 */
package com.pelnenex.aksharamala.games.ImagePuzzleGame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows each item's picture in a DynGridViewItemView. The cells pass their touches to the
 * DynGridView, which starts the drag. Changes are made in the list given to the constructor.
 */
public class DynGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Kept as the very list passed in, so the caller's list and the grid stay in step.
     */
    private final ArrayList<DynGridViewItemData> mItems;

    public DynGridViewAdapter(Context context, ArrayList<DynGridViewItemData> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public DynGridViewItemData getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the tile's own id rather than its position, so the id follows the tile through
        // swaps.
        return mItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent must be a DynGridView, or the listener cast below throws ClassCastException.
        DynGridViewItemView cell = (DynGridViewItemView) convertView;
        if (cell == null) {
            cell = new DynGridViewItemView(mContext);
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The listener is set only when a cell is created, and recycled cells keep it.
            cell.setOnTouchListener((DynGridView) parent);
        }
        DynGridViewItemData item = mItems.get(position);
        // Layout params are reset on every bind because a recycled cell may have shown a tile of
        // another size.
        cell.setLayoutParams(new AbsListView.LayoutParams(item.getWidth(), item.getHeight()));
        cell.setPadding(item.getPadding(), item.getPadding(), item.getPadding(), item.getPadding());
        // DynGridView treats a drop on a view with id -1 as a delete
        cell.setId(item.getId());
        cell.setImageURI(item.getImage());
        return cell;
    }

    public void swapItems(int positionOne, int positionTwo) {
        // Collections.swap throws IndexOutOfBoundsException for a position outside the list.
        Collections.swap(mItems, positionOne, positionTwo);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Removes by index, so later tiles shift down one position.
        mItems.remove(position);
        notifyDataSetChanged();
    }
}
