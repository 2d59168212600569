package com.pelnenex.aksharamala.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.activity.ReadingActivity;
import com.pelnenex.aksharamala.adapters.LetterGridViewAdapter;
import com.pelnenex.aksharamala.model.Letters;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LetterFragmentReadActivity#newInstance} factory method to
 * create an instance of this fragment.
 * <p/>
 * this is the page fragment which shows all letters.
 */
public class LetterFragmentReadActivity extends Fragment {

    /**
     * Static, so all instances share it; the last fragment through onCreate decides the value
     * later adapters receive.
     */
    private static String mFrom;
    private static final String ARG_PAGE = "ARG_PAGE";
    private ArrayList<Letters> mLetterItems;

    public LetterFragmentReadActivity() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LetterFragmentReadActivity.
     */
    public static LetterFragmentReadActivity newInstance(int pageNo, String from) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNo);
        args.putString(AksharamalaApp.getInstance().getRes().getString(R.string.whichCategory), from);
        LetterFragmentReadActivity fragment = new LetterFragmentReadActivity();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrom = getArguments().getString(getString(R.string.whichCategory));
        // Page 1 shows swaram, 2 vynjanam and 3 chillu; any other number leaves the list empty.
        int pageNo = getArguments().getInt(ARG_PAGE);
        mLetterItems = new ArrayList<>();
        // The cast requires the application class to be AksharamalaApp.
        AksharamalaApp aksharamalaApp = ( AksharamalaApp ) getActivity().getApplicationContext();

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
        View view = inflater.inflate(R.layout.fragment_reading, container, false);
        GridView gridView = ( GridView ) view.findViewById(R.id.gv_letter);
        LetterGridViewAdapter letterGridViewAdapter = new LetterGridViewAdapter(getActivity(), R.layout.letter_grid_item, mLetterItems, mFrom);
        gridView.setAdapter(letterGridViewAdapter);

        // clicking on a letter shows it on the reading page, ignoring rapid repeat clicks
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Each listener keeps its own time, so each grid throttles separately. Starting at 0
            // lets the first click through, since elapsedRealtime counts from boot.
            public long lastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicks under 1500 ms after the last accepted one are dropped. If one is accepted
                // at 10000, a click at 11200 is ignored and one at 11500 goes through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1500L)
                    return;

                // Time is taken only on accepted clicks, so dropped clicks do not extend the
                // window. The host activity must be a ReadingActivity.
                lastClickTime = SystemClock.elapsedRealtime();

                ((ReadingActivity) getActivity()).updateChara(mLetterItems.get(position).getLetterId());
            }
        });

        return view;
    }

}
