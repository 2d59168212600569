/*
 * Reuses ErrorDialogFragment's behaviour with a different layout and button id. The constructor
 * sets the protected fields that the parent's onCreateView reads.
 */
package com.pelnenex.aksharamala.fragment;

import com.pelnenex.aksharamala.R;

/**
 * Shows the end-of-game dialog and posts mWhich on the event bus when its button is tapped.
 */
public class AksharakootuDialogFragment extends ErrorDialogFragment {

    public AksharakootuDialogFragment() {
        mLayout = R.layout.aksharakootu_dialog;
        mOkId = R.id.aksharakootu_dialog_ok;
    }

    /**
     * Builds the argument bundle through the parent factory and throws away that parent instance.
     * This keeps the key, and how it is read in onCreate, the same for both classes.
     */
    public static AksharakootuDialogFragment newInstance(String mWhich) {
        AksharakootuDialogFragment f = new AksharakootuDialogFragment();
        f.setArguments(ErrorDialogFragment.newInstance(mWhich).getArguments());
        return f;
    }
}
