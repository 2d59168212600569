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
 * Shows the end-of-game dialog and posts mWhich on the event bus when its button is tapped.
 */
public class AksharakootuDialogFragment extends DialogFragment {

    private String mWhich;

    public AksharakootuDialogFragment() {
    }

    public static AksharakootuDialogFragment newInstance(String mWhich) {

        AksharakootuDialogFragment f = new AksharakootuDialogFragment();
        Bundle args = new Bundle();

        args.putString(AksharamalaApp.getInstance().getRes().getString(R.string.whichCategory), mWhich);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.full_screen_dialog);
        mWhich = getArguments().getString(getString(R.string.whichCategory));
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.6F;
        window.setAttributes(windowParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.aksharakootu_dialog, container, false);
        LinearLayout ok = (LinearLayout) root.findViewById(R.id.aksharakootu_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
                AksharamalaApp.getEventBus().post(mWhich);
            }
        });
        setCancelable(false);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return root;
    }
}
