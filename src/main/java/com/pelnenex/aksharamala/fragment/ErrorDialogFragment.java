/*
 * A non-cancellable dialog whose single button dismisses it and posts the stored category string
 * on the app's event bus, so a subscriber to String events learns which dialog closed. The string
 * is stored in the arguments bundle under a key taken from a string resource, and it is read back
 * in onCreate. Because arguments are kept by the fragment framework, the string survives
 * recreation. Subclasses swap the layout and button id through the protected fields before
 * onCreateView runs.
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

/**
 * Shows a single-button result dialog and posts mWhich on the event bus when the button is tapped.
 */
public class ErrorDialogFragment extends DialogFragment {

    private String mWhich;
    /**
     * Read in onCreateView. Subclasses override them in their constructors.
     */
    protected int mLayout = R.layout.error_dialog;
    protected int mOkId = R.id.error_dialog_ok;

    /**
     * The framework needs an empty public constructor to recreate the fragment, so all state
     * travels in the arguments.
     */
    public ErrorDialogFragment() {
    }

    public static ErrorDialogFragment newInstance(String mWhich) {

        ErrorDialogFragment f = new ErrorDialogFragment();
        Bundle args = new Bundle();

        // The key is a string resource, and onCreate looks it up the same way to find the value.
        args.putString(AksharamalaApp.getInstance().getRes().getString(R.string.whichCategory), mWhich);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.full_screen_dialog);
        // getArguments() is null when the fragment was built without newInstance, and this line
        // would then throw NullPointerException.
        mWhich = getArguments().getString(getString(R.string.whichCategory));
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims what lies behind the dialog to 60% and clears the window background, so only the
        // layout's own shape shows.
        windowParams.dimAmount = 0.6F;
        window.setAttributes(windowParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(mLayout, container, false);
        LinearLayout ok = (LinearLayout) root.findViewById(mOkId);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first and then posts, so the subscriber acts once the dialog is on its
                // way out.
                getDialog().dismiss();
                AksharamalaApp.getEventBus().post(mWhich);
            }
        });
        // Back presses and outside taps cannot close the dialog, which leaves the button as the
        // way out that posts the event.
        setCancelable(false);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return root;
    }
}
