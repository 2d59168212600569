package com.pelnenex.aksharamala.fragment;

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

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link InfoDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p/>
 * to show more info in application.
 */
public class InfoDialogFragment extends DialogFragment {

    /**
     * Category key read from the arguments; only the MainActivity value has a layout.
     */
    private String mWhich;

    public InfoDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment InfoDialogFragment.
     */
    public static InfoDialogFragment newInstance(String mWhich) {

        InfoDialogFragment f = new InfoDialogFragment();
        Bundle args = new Bundle();

        // The key is looked up through the application resources because this static factory has
        // no fragment context yet.
        args.putString(AksharamalaApp.getInstance().getRes().getString(R.string.whichCategory), mWhich);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Dialog);
        // Reads back the value stored by newInstance; an instance built without the factory has no
        // arguments.
        mWhich = getArguments().getString(getString(R.string.whichCategory));
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        Window window = getDialog().getWindow();

        WindowManager.LayoutParams windowParams = window != null ? window.getAttributes() : null;
        windowParams.dimAmount = 0.6F; // dim factor 0.0f => no dimming, 1.0f full dimming
        window.setAttributes(windowParams);

        // About 48% of the screen width and 97% of its height. On a 1920x1080 display that is
        // 1920/2.1 = 914 by 1080/1.03 = 1048 pixels.
        window.setLayout((int) (size.x / 2.1), (int) (size.y / 1.03));
        window.setBackgroundDrawableResource(android.R.color.transparent);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = null;

        // For any other value root stays null and the dialog gets no content view.
        if (mWhich.equals(getString(R.string.MainActivity))) {
            root = inflater.inflate(R.layout.info_dialog, container, false);

        }
        // getDialog() has already been created by the time onCreateView runs.
        setDialogPosition();

        return root;
    }

    private void setDialogPosition() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Centered, then shifted down by 60dp converted to pixels.
        layoutParams.y = Utils.dpToPx(60);
        window.setAttributes(layoutParams);

    }

}
