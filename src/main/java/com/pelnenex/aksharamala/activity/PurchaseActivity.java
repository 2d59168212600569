/*
 * Shows a full-screen upgrade screen and runs an in-app billing purchase of one product through
 * IabHelper. onCreate reads the caller's origin and letter extras, wires the buy and close images,
 * and starts billing setup. Once setup succeeds it queries the inventory, and a product that is
 * already owned goes straight to savePurchase. A tap on the buy image launches the purchase flow,
 * whose outcome returns through onActivityResult into mHelper and then to
 * mPurchaseFinishedListener. savePurchase marks the app as paid, returns both extras as the result
 * with Utils.purchaseCode, and closes the screen.
 */
package com.pelnenex.aksharamala.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.Utils;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Purchase;

public class PurchaseActivity extends AppCompatActivity {

    private final String TAG = "PurchaseFragment";

    /**
     * Created in onCreate and set to null in onDestroy, so the listeners' null checks ignore
     * callbacks that arrive after the screen is gone.
     */
    private IabHelper mHelper;

    /**
     * Passed back unchanged in the result Intent by savePurchase, so the caller knows where the
     * user came from.
     */
    private String whichActivity = "";
    private String whichLetter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or Android throws; together with the
        // fullscreen flag, this hides both the title and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_purchase);

        // These first reads are overwritten just below by the extras lookup, which also supplies
        // defaults when a key is missing.
        whichActivity = getIntent().getStringExtra(getString(R.string.from_which_activity));
        whichLetter = getIntent().getStringExtra(getString(R.string.which_letter));
        Bundle extras = getIntent().getExtras();
        // With no origin key, the MainActivity string is used, and with no letter key, letter_s_a
        // is used, so savePurchase always returns a value set here in both fields.
        if (extras.containsKey(getResources().getString(R.string.from_which_activity))) {
            whichActivity = extras.getString(getResources().getString(R.string.from_which_activity));
        } else {
            whichActivity = getString(R.string.MainActivity);
        }
        if (extras.containsKey(getResources().getString(R.string.which_letter))) {
            whichLetter = extras.getString(getResources().getString(R.string.which_letter));
        } else {
            whichLetter = getString(R.string.letter_s_a);
        }

        ImageView imgPurchase = (ImageView) findViewById(R.id.img_purchse);
        ImageView img_purchase_close = (ImageView) findViewById(R.id.img_purchase_close);

        imgPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buy();

            }
        });
        img_purchase_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Setup runs asynchronously and reports to the listener below, and the inventory query is
        // started only from there, after a successful setup.
        mHelper = new IabHelper(this, getString(R.string.inapp_purchase_key));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                Utils.aksharamalaLog(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Utils.aksharamalaLog(TAG, "Problem setting up in-app billing: " + result);

                } else {
                    mHelper.enableDebugLogging(true);
                    if (mHelper != null) {

                        // Have we been disposed of in the meantime? If so, quit.
                        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff
                        Utils.aksharamalaLog(TAG, "Setup successful. Querying inventory.");
                        // Requiring finished setup and no running async operation keeps
                        // queryInventoryAsync from overlapping another helper operation, such as a
                        // purchase flow that has already started.
                        if (mHelper.isSetupDone()) {
                            if (!mHelper.isAsyncInProgress()) {
                                mHelper.queryInventoryAsync(mGotInventoryListener);
                            }
                        }

                    }
                }
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Restores an earlier purchase: if the inventory already holds the product and its payload
        // check passes, savePurchase marks the app as paid and closes this screen without a tap on
        // buy.
        public void onQueryInventoryFinished(IabResult result, com.util.Inventory inventory) {
            Utils.aksharamalaLog(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Utils.aksharamalaLog(TAG, "Failed to query inventory: " + result);
                return;
            }

            Utils.aksharamalaLog(TAG, "Query inventory was successful.");

            /*
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */

            // Do we have the premium upgrade?


            Purchase premiumPurchase = inventory.getPurchase(getString(R.string.PAYMENT_PRODUCT_ID));
            // A null purchase means the product is not owned, so the payload check is reached only
            // for an owned product.
            boolean isPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            if (isPremium) {
                savePurchase();
            }
            Utils.aksharamalaLog(TAG, "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));

        }
    };
    /**
     * Accepts every purchase; the developer payload is not checked.
     */

    private boolean verifyDeveloperPayload(Purchase p) {
        // TODO: verify that the developer payload of the purchase is correct.

        return true;

    }

    /**
     * Receives the purchase outcome after onActivityResult hands the billing result to mHelper. A
     * failure shows the error message in a toast and leaves the screen open. A success for the
     * configured product ID thanks the user and saves the purchase, and a success for any other
     * SKU does nothing.
     */
    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {

            Utils.aksharamalaLog(TAG, "---OnIabPurchaseFinishedListener" + result.toString());

            if (mHelper == null) return;

            if (result.isFailure()) {
                Toast.makeText(PurchaseActivity.this, getString(R.string.Errorpurchasing) + result.getMessage(), Toast.LENGTH_LONG).show();

            } else if (purchase.getSku().equals(getString(R.string.PAYMENT_PRODUCT_ID))) {
                Toast.makeText(PurchaseActivity.this, R.string.Thankyouforupgrade, Toast.LENGTH_LONG).show();
                savePurchase();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to the billing flow started in
        // buy with request code 10001, so only other results reach the superclass.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void buy() {
        Utils.aksharamalaLog(TAG, "---button click");
        try {
            // 10001 is the request code matched when the result returns, and the last argument is
            // the developer payload, taken from the null_value string resource. Any exception here
            // shows purchase_failed and keeps the screen open.
            mHelper.launchPurchaseFlow(PurchaseActivity.this, getString(R.string.PAYMENT_PRODUCT_ID), 10001,
                    mPurchaseFinishedListener, getString(R.string.null_value));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(PurchaseActivity.this, R.string.purchase_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Consuming takes two steps: first an inventory query, then consumption of the product found
     * there. mConsumeFinishedListener saves the purchase only when consumption succeeds.
     */
    private void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    private final IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             com.util.Inventory inventory) {

            Utils.aksharamalaLog(TAG, "---QueryInventoryFinishedListener" + result.toString());

            mHelper.consumeAsync(inventory.
                            getPurchase(getString(R.string.PAYMENT_PRODUCT_ID)),
                    mConsumeFinishedListener);
        }
    };

    private final IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {

                public void onConsumeFinished(Purchase purchase,
                                              IabResult result) {

                    Utils.aksharamalaLog(TAG, "---OnConsumeFinishedListener" + result.toString());

                    if (result.isSuccess()) {
                        savePurchase();
                    }
                }
            };

    /**
     * Every successful path (already owned, just bought or consumed) ends here. The application
     * flag records the payment, and the result Intent carries back the origin and letter so the
     * caller can resume where the user was.
     */
    private void savePurchase() {

        ((AksharamalaApp) getApplicationContext()).setPaymentStatus(true);

        Intent intent = new Intent();

        // bundle must contain all info sent in
        // Intent
        Bundle b = new Bundle();

        b.putString(getString(R.string.from_which_activity), whichActivity);
        b.putString(getString(R.string.which_letter), whichLetter);
        intent.putExtras(b);
        // setResult must come before finish for the caller to receive Utils.purchaseCode along
        // with the extras.
        setResult(Utils.purchaseCode, intent);

        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose releases the billing connection, and nulling the field afterwards makes the
        // listeners' null checks drop any callbacks that come later.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

}
