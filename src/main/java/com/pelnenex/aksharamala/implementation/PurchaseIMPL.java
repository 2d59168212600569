/*
 * Opens the purchase screen for a result, passing the caller's simple class name and the chosen
 * letter as extras keyed by resource strings.
 */
package com.pelnenex.aksharamala.implementation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.activity.PurchaseActivity;
import com.pelnenex.aksharamala.common.Utils;
import com.pelnenex.aksharamala.presenter.PurchaseController;

public class PurchaseIMPL implements PurchaseController {


    /**
     * context must be an Activity for the cast. The caller's name is taken from context's class,
     * and the result returns to that activity's onActivityResult with Utils.purchaseCode.
     */
    public void purchase(Context context, String whichActivity, String which_letter) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        intent.putExtra(context.getString(R.string.from_which_activity), context.getClass().getSimpleName());
        intent.putExtra(context.getString(R.string.which_letter),which_letter);
        ((Activity) context).startActivityForResult(intent, Utils.purchaseCode);
    }
}
