/*
 * Declares one method that takes a Context, an item name and a description.
 */
package com.pelnenex.aksharamala.presenter;

import android.content.Context;

public interface PurchaseController {
    void purchase(Context context, String name, String description);
}
