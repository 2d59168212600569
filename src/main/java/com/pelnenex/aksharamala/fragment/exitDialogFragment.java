/*
 * Builds a full-screen, dimmed confirmation dialog whose content depends on a caller tag passed
 * through newInstance. The tag is stored in the argument Bundle under a key read from string
 * resources, read back in onCreate, and compared in onCreateView. Only the tag matching the
 * MainActivity string gets the exit layout. Its OK button finishes the host activity, and its
 * cancel button just dismisses the dialog.
 */
package com.pelnenex.aksharamala.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.Utils;

public class exitDialogFragment extends DialogFragment {

    private String mWhich;

    public static exitDialogFragment newInstance(String which) {
        exitDialogFragment f = new exitDialogFragment();

        Bundle b = new Bundle();
        // The key comes from the app-wide resources because the new fragment has no context yet.
        // onCreate reads it with the same string resource, so both sides resolve to the same key.
        b.putString(AksharamalaApp.getInstance().getRes().getString(R.string.whichCategory), which);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.info_screen_dialog);
        // Arguments are kept across recreation, so mWhich is restored after a rotation as well as
        // on first creation.
        mWhich = getArguments().getString(getString(R.string.whichCategory));
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = 0;
        int height = 0;
        Point size = new Point();
        // The window is later sized to the full display size reported here; a 1080 by 1920
        // display, for example, gives a 1080 by 1920 dialog.
        display.getSize(size);
        width = size.x;
        height = size.y;

        WindowManager.LayoutParams attributes = null;
        Window window = getDialog().getWindow();
        if (window != null) {
            attributes = window.getAttributes();
        }
        // A dimAmount of 0.6 darkens the activity behind the dialog to 60 percent of full dimming.
        attributes.dimAmount = 0.6f;
        window.setAttributes(attributes);
        window.setLayout(width, height);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        if (mWhich.equals(getString(R.string.MainActivity))) {
            rootView = inflater.inflate(R.layout.exit_dialog, container, false);
            View exit_ok = rootView.findViewById(R.id.exit_ok);
            exit_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the host activity tears down this fragment along with it.
                    getActivity().finish();
                }
            });
            View exit_cancel = rootView.findViewById(R.id.exit_cancel);
            exit_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });
        }

        setDialogPosition();
        return rootView;
    }

    private void setDialogPosition() {
        Window window = getDialog().getWindow();
        // With centre gravity, a y of 60 dp shifts the dialog 60 dp down from the middle of the
        // screen.
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = Utils.dpToPx(60);
        window.setAttributes(params);
    }
}
