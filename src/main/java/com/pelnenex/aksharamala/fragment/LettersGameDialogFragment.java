/*
 * Shows a non-cancelable letters-game dialog that offers either a replay button or a next button,
 * chosen by the string passed to newInstance. Pressing the button dismisses the dialog and posts
 * that same string on the app event bus, so listeners learn which choice was made. onStart dims
 * the area behind the dialog and makes its window background transparent. setDialogPosition
 * centres the window and shifts it by 60 dp.
 */
package com.pelnenex.aksharamala.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.Utils;

public class LettersGameDialogFragment extends DialogFragment {

    /**
     * Must equal the letters_game_replay or letters_game_next resource string. Otherwise no layout
     * is inflated and no button is found.
     */
    private String mWhich;

    public LettersGameDialogFragment() {
    }

    public static LettersGameDialogFragment newInstance(String mWhich) {

        LettersGameDialogFragment f = new LettersGameDialogFragment();
        Bundle args = new Bundle();

        args.putString(AksharamalaApp.getInstance().getRes().getString(R.string.whichCategory), mWhich);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the app's full_screen_dialog style with the normal dialog frame.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.full_screen_dialog);
        mWhich = getArguments().getString(getString(R.string.whichCategory));
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();

        WindowManager.LayoutParams windowParams = window != null ? window.getAttributes() : null;
        assert windowParams != null;
        // A dim factor of 0.6 darkens what lies behind the dialog to 60 percent.
        windowParams.dimAmount = 0.6F; // dim factor 0.0f => no dimming, 1.0f full dimming
        assert window != null;
        window.setAttributes(windowParams);
        // The transparent window background lets the inflated layout define the visible shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = null;
        LinearLayout ok = null;
        // The two checks are separate ifs, but one string can match only one of them. The matching
        // branch inflates its layout and finds its button.
        if (mWhich.equals(getString(R.string.letters_game_replay))) {
            root = inflater.inflate(R.layout.letters_game_replay, container, false);
            ok = (LinearLayout) root.findViewById(R.id.letter_game_replay);
        }

        if (mWhich.equals(getString(R.string.letters_game_next))) {
            root = inflater.inflate(R.layout.letters_game_next, container, false);
            ok = (LinearLayout) root.findViewById(R.id.letter_game_next);
        }

        assert ok != null;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before posting, so the dialog is already closing when listeners react.
                getDialog().dismiss();
                // The posted event is the category string itself, so listeners tell replay from
                // next by comparing it with the same resources.
                AksharamalaApp.getEventBus().post(mWhich);
            }
        });
        // With cancel disabled, back presses and outside touches do not close the dialog; the user
        // leaves through the button, which also posts the event.
        setCancelable(false);
        setDialogPosition();
        return root;
    }

    private void setDialogPosition() {
        Window window = getDialog().getWindow();
        assert window != null;
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The 60 dp vertical offset is converted to pixels by Utils.dpToPx and applied relative to
        // the centred position.
        layoutParams.y = Utils.dpToPx(60);
        window.setAttributes(layoutParams);

    }
}
