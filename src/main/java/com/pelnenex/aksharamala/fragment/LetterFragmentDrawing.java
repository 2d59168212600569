/*
 * Shows one page of letters as a grid for the drawing screen and passes a tapped letter's id to
 * the hosting DrawingActivity. newInstance stores a page number and a category string in the
 * arguments. onCreate reads them back and picks the Swaram, Vynjanam or Chillu list from the
 * application object. onCreateView builds the grid adapter from that list and the category. The
 * fragment is registered on the app event bus while it is started.
 */
package com.pelnenex.aksharamala.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.activity.DrawingActivity;
import com.pelnenex.aksharamala.adapters.LetterGridViewAdapter;
import com.pelnenex.aksharamala.common.ClickManager;
import com.pelnenex.aksharamala.model.Letters;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LetterFragmentDrawing#newInstance} factory method to
 * create an instance of this fragment.
 * <p/>
 * this is the page fragment which shows all letters.
 */
public class LetterFragmentDrawing extends Fragment {

    /**
     * Static, so every instance of this fragment shares it. The instance whose onCreate ran last
     * decides the category that later onCreateView calls pass to the adapter.
     */
    private static String mFrom;
    /**
     * Argument key for the page number. It is fixed here, while the category key comes from a
     * string resource.
     */
    private static final String ARG_PAGE = "ARG_PAGE";
    private ArrayList<Letters> mLetterItems;

    public LetterFragmentDrawing() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LetterFragmentDrawing.
     */
    public static LetterFragmentDrawing newInstance(int pageNo, String from) {
        Bundle args = new Bundle();

        args.putInt(ARG_PAGE, pageNo);
        // The key is read through the application's resources because this static factory has no
        // attached fragment context for getString.
        args.putString(AksharamalaApp.getInstance().getRes().getString(R.string.whichCategory), from);
        LetterFragmentDrawing fragment = new LetterFragmentDrawing();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pageNo = getArguments().getInt(ARG_PAGE);
        mFrom = getArguments().getString(getString(R.string.whichCategory));
        // Page numbers other than 1, 2 or 3 leave this empty list in place, so the grid shows no
        // cells.
        mLetterItems = new ArrayList<>();
        // The cast requires the application class to be AksharamalaApp, which owns the letter
        // lists.
        AksharamalaApp aksharamalaApp = ( AksharamalaApp ) getActivity().getApplicationContext();

        // For example, newInstance(2, from) reaches the second branch and the grid shows
        // getAllVynjanam().
        if (pageNo == 1) {
            mLetterItems = aksharamalaApp.getAllSwaram();
        } else if (pageNo == 2) {
            mLetterItems = aksharamalaApp.getAllVynjanam();

        } else if (pageNo == 3) {
            mLetterItems = aksharamalaApp.getAllChillu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawing, container, false);

        GridView gridView = ( GridView ) view.findViewById(R.id.gv_letter);
        // The adapter receives the shared static category, which sets how it renders each cell.
        LetterGridViewAdapter letterGridViewAdapter = new LetterGridViewAdapter(getActivity(), R.layout.letter_grid_item, mLetterItems, mFrom);
        gridView.setAdapter(letterGridViewAdapter);

        // clicking on a letter sets it as the character to draw
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // ClickManager.isClickable(2000) decides whether this tap counts; when it
                    // returns false, the tap does nothing. The cast below requires the host
                    // activity to be a DrawingActivity.
                    if (ClickManager.getInstance().isClickable(2000)) {

                        ((DrawingActivity) getActivity()).updateCharaFromLetter(mLetterItems.get(position).getLetterId());
                    }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with registering in onStart, so the bus holds this
        // fragment only while it is started.
        AksharamalaApp.getEventBus().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on each start; the matching unregister is in onStop.
        AksharamalaApp.getEventBus().register(this);
    }

}
