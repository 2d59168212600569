/*
 * Shows one page of letters with two titles on the letters screen and opens the reading screen for
 * a tapped letter, gated by a purchase check. newInstance stores a page number and a category
 * string. onCreate maps page 1, 2 or 3 to a pair of titles and the Swaram, Vynjanam or Chillu list
 * from the application object. A tap on a letter whose id is not empty opens ReadingActivity in
 * two cases: when the app reports payment, or when the id equals one of the five strings s1 to s5.
 * Any other tap starts a purchase through PurchaseIMPL.
 */
package com.pelnenex.aksharamala.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.activity.ReadingActivity;
import com.pelnenex.aksharamala.adapters.LetterGridViewAdapter;
import com.pelnenex.aksharamala.implementation.PurchaseIMPL;
import com.pelnenex.aksharamala.model.Letters;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LetterFragmentLetter#newInstance} factory method to
 * create an instance of this fragment.
 * <p/>
 * this is the page fragment which shows all letters.
 */
public class LetterFragmentLetter extends Fragment {

    /**
     * Static, so every instance shares it. The last instance to run onCreate sets the category
     * that later adapters receive.
     */
    private static String mFrom;
    private static final String ARG_PAGE = "ARG_PAGE";
    private ArrayList<Letters> mLetterItems;
    /**
     * The first title is shown in the custom font and is also sent to ReadingActivity as the
     * category extra.
     */
    private String mFirstTitle;
    /**
     * The second title is shown in the default typeface.
     */
    private String mSecondTitle;
    /**
     * A new PurchaseIMPL is created each time onCreate runs. It is used only when a tap on a
     * letter needs a purchase.
     */
    private PurchaseIMPL mPurchaseIMPL;

    public LetterFragmentLetter() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LetterFragmentLetter.
     */
    public static LetterFragmentLetter newInstance(int pageNo, String from) {
        Bundle args = new Bundle();

        args.putInt(ARG_PAGE, pageNo);
        args.putString(AksharamalaApp.getInstance().getRes().getString(R.string.whichCategory), from);
        LetterFragmentLetter fragment = new LetterFragmentLetter();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pageNo = getArguments().getInt(ARG_PAGE);
        mFrom = getArguments().getString(getString(R.string.whichCategory));
        // Page numbers outside 1 to 3 leave this list empty and both titles null, which gives an
        // empty grid and blank title views.
        mLetterItems = new ArrayList<>();
        // The cast requires the application class to be AksharamalaApp.
        AksharamalaApp aksharamalaApp = ( AksharamalaApp ) getActivity().getApplicationContext();
        mPurchaseIMPL = new PurchaseIMPL();

        // For example, page 3 sets the chillu and chilluu titles and loads getAllChillu().
        if (pageNo == 1) {
            mFirstTitle = getResources().getString(R.string.swaram);
            mSecondTitle = getResources().getString(R.string.vowels);
            mLetterItems = aksharamalaApp.getAllSwaram();
        } else if (pageNo == 2) {
            mFirstTitle = getResources().getString(R.string.vynjanam);
            mSecondTitle = getResources().getString(R.string.constants);
            mLetterItems = aksharamalaApp.getAllVynjanam();

        } else if (pageNo == 3) {
            mFirstTitle = getResources().getString(R.string.chillu);
            mSecondTitle = getResources().getString(R.string.chilluu);
            mLetterItems = aksharamalaApp.getAllChillu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_letter, container, false);

        // The shared font from the application object is applied only to the first title.
        Typeface malyalamFont = AksharamalaApp.getInstance().getFont();

        TextView tv_letter_title_one = ( TextView ) view.findViewById(R.id.tv_letter_title_one);
        TextView tv_letter_title_two = ( TextView ) view.findViewById(R.id.tv_letter_title_two);

        tv_letter_title_one.setTypeface(malyalamFont);
        tv_letter_title_one.setText(mFirstTitle);
        tv_letter_title_two.setText(mSecondTitle);

        GridView gridView = ( GridView ) view.findViewById(R.id.gv_letter);
        // The adapter receives the shared static category along with this page's list.
        LetterGridViewAdapter letterGridViewAdapter = new LetterGridViewAdapter(getActivity(), R.layout.letter_grid_item, mLetterItems, mFrom);
        gridView.setAdapter(letterGridViewAdapter);

        // clicking on any letter will take control to reading page
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String iD = mLetterItems.get(position).getLetterId();

                // The id is compared ignoring case with R.string.empty. A matching cell ignores
                // the tap completely, with no reading screen and no purchase.
                if (!iD.equalsIgnoreCase(getString(R.string.empty))) {
                    // Payment is checked first, so a paid user can open any letter with a
                    // non-empty id.
                    if (AksharamalaApp.getInstance().isPayed()) {
                        startReadingActivity(position);
                    } else if (iD.equals(getString(R.string.s1)) || iD.equals(getString(R.string.s2))
                            || iD.equals(getString(R.string.s3)) || iD.equals(getString(R.string.s4))
                            || iD.equals(getString(R.string.s5))) {
                        // Without payment, only the five ids held in s1 to s5 open the reading
                        // screen. These are exact, case-sensitive matches.
                        startReadingActivity(position);
                    } else {
                        // Every other non-empty id on an unpaid install starts the purchase flow
                        // instead.
                        Purchase();
                    }
                }
            }
        });

        return view;
    }

    private void startReadingActivity(int position) {
        Intent intent = new Intent(getActivity(), ReadingActivity.class);
        // The id is read again by position from the same list the grid shows, so position and
        // letter stay in step.
        intent.putExtra(getString(R.string.which_letter), mLetterItems.get(position).getLetterId());
        intent.putExtra(getString(R.string.whichCategory), mFirstTitle);
        // Tells ReadingActivity which screen started it, using the LettresActivity resource
        // string.
        intent.putExtra(getString(R.string.from_which_activity), getString(R.string.LettresActivity));
        startActivity(intent);
    }

    private void Purchase() {
        // The fragment's simple class name is passed as the source, with the R.string.null_value
        // resource as the third argument.
        mPurchaseIMPL.purchase(getActivity(), getClass().getSimpleName(), getString(R.string.null_value));
    }
}
