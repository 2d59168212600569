/*
 * Shows a small frameless popup of six colour swatches and six brush sizes for the hosting
 * DrawingActivity. onCreate picks the style. onCreateView wires every swatch and brush image to
 * this fragment as click listener and pins the window to the top-right corner. onStart sizes the
 * window to 200 by 300 dp with a transparent background. A click writes the choice into
 * DrawingActivity's static sPaintColor or sBrushWidth, pushes it to the activity through
 * setPaintColor or setBrushWidth, then closes the popup.
 */
package com.pelnenex.aksharamala.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.activity.DrawingActivity;
import com.pelnenex.aksharamala.common.Utils;

public class colorPickerFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Activity captured in onCreate and used only to resolve colour resources in onClick; it is
     * null until onCreate has run.
     */
    private Context mContext;

    /**
     * Takes no arguments, so no Bundle is set and there is no per-instance configuration to
     * restore after recreation.
     */
    public static colorPickerFragment newInstance() {
        return new colorPickerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The style must be set here, before the dialog is built; STYLE_NO_FRAME drops the dialog
        // frame so only the inflated layout is drawn.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Sizing is done in onStart because the dialog window exists by then; both sizes go
        // through Utils.dpToPx because Window.setLayout takes pixels.
        int width = Utils.dpToPx(200);
        int height = Utils.dpToPx(300);
        window.setLayout(width, height);
        // A transparent window background lets the layout's own drawing show instead of the
        // theme's dialog background.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.colorpicker_brush_popup, container, false);
        // Touching outside the popup closes it without applying any colour or brush choice.
        getDialog().setCanceledOnTouchOutside(true);
        ImageView ivSkyBlue = (ImageView) rootview.findViewById(R.id.img_skyblue);
        ImageView ivGray = (ImageView) rootview.findViewById(R.id.img_gray);
        ImageView ivBlue = (ImageView) rootview.findViewById(R.id.img_blue);
        ImageView ivRed = (ImageView) rootview.findViewById(R.id.img_red);
        ImageView ivGreen = (ImageView) rootview.findViewById(R.id.img_green);
        ImageView ivRose = (ImageView) rootview.findViewById(R.id.img_rose);

        ImageView ivBrush1 = (ImageView) rootview.findViewById(R.id.img_brush1);
        ImageView ivBrush2 = (ImageView) rootview.findViewById(R.id.img_brush2);
        ImageView ivBrush3 = (ImageView) rootview.findViewById(R.id.img_brush3);
        ImageView ivBrush4 = (ImageView) rootview.findViewById(R.id.img_brush4);
        ImageView ivBrush5 = (ImageView) rootview.findViewById(R.id.img_brush5);
        ImageView ivBrush6 = (ImageView) rootview.findViewById(R.id.img_brush6);

        // All twelve images share this fragment as listener, and onClick tells them apart by view
        // id.
        ivSkyBlue.setOnClickListener(this);
        ivGray.setOnClickListener(this);
        ivBlue.setOnClickListener(this);
        ivRed.setOnClickListener(this);
        ivGreen.setOnClickListener(this);
        ivRose.setOnClickListener(this);

        ivBrush1.setOnClickListener(this);
        ivBrush2.setOnClickListener(this);
        ivBrush3.setOnClickListener(this);
        ivBrush4.setOnClickListener(this);
        ivBrush5.setOnClickListener(this);
        ivBrush6.setOnClickListener(this);
        // Positioning calls getDialog(), which DialogFragment has already created by the time
        // onCreateView runs.
        setDialogPosition();
        return rootview;
    }

    @Override
    public void onClick(View view) {
        // Each colour case resolves the colour resource with the context saved in onCreate, stores
        // it in the static field so it outlives this dialog, then hands the same value to the
        // activity. The cast assumes the host is a DrawingActivity and throws ClassCastException
        // otherwise.
        switch (view.getId()) {
            case R.id.img_skyblue:
                DrawingActivity.sPaintColor = ContextCompat.getColor(mContext, R.color.pen_skyblue);
                ((DrawingActivity) getActivity()).setPaintColor(DrawingActivity.sPaintColor);
                break;
            case R.id.img_gray:
                DrawingActivity.sPaintColor = ContextCompat.getColor(mContext, R.color.pen_grey);
                ((DrawingActivity) getActivity()).setPaintColor(DrawingActivity.sPaintColor);
                break;
            case R.id.img_blue:
                DrawingActivity.sPaintColor = ContextCompat.getColor(mContext, R.color.pen_blue);
                ((DrawingActivity) getActivity()).setPaintColor(DrawingActivity.sPaintColor);
                break;
            case R.id.img_red:
                DrawingActivity.sPaintColor = ContextCompat.getColor(mContext, R.color.pen_red);
                ((DrawingActivity) getActivity()).setPaintColor(DrawingActivity.sPaintColor);
                break;
            case R.id.img_green:
                DrawingActivity.sPaintColor = ContextCompat.getColor(mContext, R.color.pen_green);
                ((DrawingActivity) getActivity()).setPaintColor(DrawingActivity.sPaintColor);
                break;
            case R.id.img_rose:
                DrawingActivity.sPaintColor = ContextCompat.getColor(mContext, R.color.pen_pink);
                ((DrawingActivity) getActivity()).setPaintColor(DrawingActivity.sPaintColor);
                break;

            // Brush widths rise from 10 for the first image to 27 for the sixth. Each is stored
            // statically and applied to the activity the same way as a colour.
            case R.id.img_brush1:
                DrawingActivity.sBrushWidth = 10;
                ((DrawingActivity) getActivity()).setBrushWidth(DrawingActivity.sBrushWidth);
                break;
            case R.id.img_brush2:
                DrawingActivity.sBrushWidth = 16;
                ((DrawingActivity) getActivity()).setBrushWidth(DrawingActivity.sBrushWidth);
                break;
            case R.id.img_brush3:
                DrawingActivity.sBrushWidth = 18;
                ((DrawingActivity) getActivity()).setBrushWidth(DrawingActivity.sBrushWidth);
                break;
            case R.id.img_brush4:
                DrawingActivity.sBrushWidth = 21;
                ((DrawingActivity) getActivity()).setBrushWidth(DrawingActivity.sBrushWidth);
                break;
            case R.id.img_brush5:
                DrawingActivity.sBrushWidth = 24;
                ((DrawingActivity) getActivity()).setBrushWidth(DrawingActivity.sBrushWidth);
                break;
            case R.id.img_brush6:
                DrawingActivity.sBrushWidth = 27;
                ((DrawingActivity) getActivity()).setBrushWidth(DrawingActivity.sBrushWidth);
                break;
            default:
                break;
        }
        // Runs after every click, including an unknown id in the default branch, so the popup
        // closes after one choice.
        getDialog().dismiss();
    }

    private void setDialogPosition() {
        Window window = getDialog().getWindow();
        // TOP|RIGHT gravity anchors the window to the top-right corner. With top gravity, params.y
        // acts as a downward offset of 60 dp from the top edge.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = Utils.dpToPx(60);
        window.setAttributes(params);
    }
}
