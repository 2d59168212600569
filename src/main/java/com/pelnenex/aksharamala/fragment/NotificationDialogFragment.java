/*
 * Displays a push-notification message in a dialog: a title, a description and an optional image
 * loaded from a URL. newInstance stores the three strings in arguments under resource-named keys,
 * and onCreate reads them back. onCreateView picks the image layout when the URL is non-null and
 * non-empty, and the text-only layout otherwise. Both layouts are searched for the same title,
 * description and back-button views without any checks, so each layout needs all three. The back
 * button dismisses the dialog. onStart dims the area behind it and clears its window background.
 */
package com.pelnenex.aksharamala.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.Utils;

public class NotificationDialogFragment extends DialogFragment {

    /**
     * Title text from the arguments; it is set on the view as given, null included.
     */
    private String mTitle;
    private String mDescription;
    /**
     * Decides which layout is used: null or "" selects the text-only layout.
     */
    private String mImageUrl;

    public NotificationDialogFragment() {
    }

    public static NotificationDialogFragment newInstance(String title, String description, String imageUrl) {

        NotificationDialogFragment f = new NotificationDialogFragment();
        Bundle args = new Bundle();

        // Keys come from the application's resources because this static factory runs before the
        // fragment has a context.
        args.putString(AksharamalaApp.getInstance().getRes().getString(R.string.title), title);
        args.putString(AksharamalaApp.getInstance().getRes().getString(R.string.description), description);
        args.putString(AksharamalaApp.getInstance().getRes().getString(R.string.imageUrl), imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full_screen_dialog style set here becomes the theme that getTheme hands to
        // onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.full_screen_dialog);
        mTitle = getArguments().getString(getString(R.string.title));
        mDescription = getArguments().getString(getString(R.string.description));
        mImageUrl = getArguments().getString(getString(R.string.imageUrl));

    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window != null ? window.getAttributes() : null;
        // A dim factor of 0.6 darkens what lies behind the dialog to 60 percent.
        windowParams.dimAmount = 0.6F; // dim factor 0.0f => no dimming, 1.0f full dimming

        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        // The Dialog is built with the fragment's theme so the style chosen in onCreate applies.
        // The back-press override only calls through to the default behaviour.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
            }
        };

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root;

        // For example, an image URL of "" fails the isEmpty test and falls to the text-only layout
        // with no image view.
        if (mImageUrl != null && !mImageUrl.isEmpty()) {
            root = inflater.inflate(R.layout.notification_dialog, container, false);
            ImageView img_fcmurl = (ImageView) root.findViewById(R.id.img_fcmurl);
            // Glide shows the notific_img_color colour while the image loads and also when loading
            // fails.
            Glide.with(this).load(mImageUrl).placeholder(R.color.notific_img_color).error(R.color.notific_img_color).into(img_fcmurl);

        } else {
            root = inflater.inflate(R.layout.notification_dialog_text, container, false);

        }

        TextView tv_fcm_title = (TextView) root.findViewById(R.id.tv_fcm_title);
        TextView tv_fcm_description = (TextView) root.findViewById(R.id.tv_fcm_description);
        // A scrolling movement method lets long title or description text scroll inside its view
        // instead of being cut off.
        tv_fcm_title.setMovementMethod(new ScrollingMovementMethod());
        tv_fcm_description.setMovementMethod(new ScrollingMovementMethod());

        ImageView img_back_button = (ImageView) root.findViewById(R.id.img_back_button);
        img_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing happens only through this button or the default back behaviour; cancel
                // is not disabled here.
                getDialog().dismiss();
            }
        });

        tv_fcm_title.setText(mTitle);
        tv_fcm_description.setText(mDescription);

        // Positioning runs after the layout is chosen, and onStart then adds the dim and the
        // transparent background.
        setDialogPosition();
        return root;
    }

    private void setDialogPosition() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Shifts the centred window by 60 dp, converted to pixels by Utils.dpToPx.
        layoutParams.y = Utils.dpToPx(60);
        window.setAttributes(layoutParams);

    }
}
