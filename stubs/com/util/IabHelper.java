// Stand-in for the Play billing sample's IabHelper (com.util). It answers as for an unpaid user: no
// purchase is owned and every purchase flow fails. The key is not checked. Listeners are called
// synchronously, before the call that started them returns.
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {

    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_NOT_OWNED = 8;
    private static final String TAG = "IabHelper";

    // The one sku a test has put into the stand-in with setTestPurchase(); null means nothing owned.
    private static String sTestOwnedSku;

    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private boolean mAsyncInProgress = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: later inventories hold a purchase of sku; null removes it. */
    public static synchronized void setTestPurchase(String sku) {
        sTestOwnedSku = sku;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        logDebug("Setup finished.");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
        }
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    /**
     * The sample throws IllegalStateException when setup is not done or another operation is
     * running; this stub checks neither, and it clears the flag before the listener runs.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        mAsyncInProgress = true;
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            if (sTestOwnedSku != null) {
                inventory.addPurchase(new Purchase(sTestOwnedSku));
            }
        }
        mAsyncInProgress = false;
        logDebug("Inventory queried.");
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
        }
    }

    /**
     * There is no setup check, and the sku, activity, request code and extra data are all ignored;
     * the sample opens Google Play's purchase screen instead.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Purchase flow for " + sku + " ends unpaid.");
        if (listener != null) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_BILLING_UNAVAILABLE,
                    "Billing is not available."), null);
        }
    }

    /** No purchase flow starts an activity here, so there is never a result to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * There is no setup check here either. Consuming the owned test sku clears it, so later
     * inventories no longer hold it.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        IabResult result;
        synchronized (IabHelper.class) {
            if (purchase != null && purchase.getSku().equals(sTestOwnedSku)) {
                sTestOwnedSku = null;
                result = new IabResult(RESULT_OK, "Successful consume of sku " + purchase.getSku());
            } else {
                result = new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned.");
            }
        }
        if (listener != null) {
            listener.onConsumeFinished(purchase, result);
        }
    }

    public void dispose() {
        mSetupDone = false;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
