/*
 * Shows a two-stage splash and then opens MainActivity, unless the launch intent carries
 * notification data, in which case that data is passed straight to MainActivity. onCreate first
 * subscribes to Firebase messaging topics and, on the normal path, starts in-app billing setup,
 * whose inventory query marks the application as paid when the product is owned. The timers, the
 * skip button and onResume share isReadyToLaunch, isClicked and isActivityVisisble. This lets
 * MainActivity open when the about screen runs out or is skipped, or waits until onResume if the
 * activity was in the background at that moment.
 */
package com.pelnenex.aksharamala.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.Utils;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

import java.util.Iterator;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set by the skip button so the pending about-screen timer does not launch MainActivity again.
     */
    private boolean isClicked = false;
    private static final long SPLASH_DELAY = 2000;
    private static final long ABOUT_DELAY = 35000;
    /**
     * Gate for the no-argument launchMainActivity, which stays false until the about screen times
     * out or is skipped, so the call from onResume does nothing earlier.
     */
    private boolean isReadyToLaunch = false;
    /**
     * Cleared in onPause, so a timer that fires while the activity is paused leaves the launch to
     * onResume.
     */
    private boolean isActivityVisisble = true;
    private IabHelper mHelper;
    private final String TAG = "PurchaseFragment";

    /**
     * Becomes true once a notification key is found, which ends the extras scan and skips the
     * splash UI and billing setup.
     */
    boolean isKeypresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Topic subscriptions run on every launch, notification launches included, before the
        // extras are inspected.
        initializeFireBase();

        if (getIntent().getExtras() != null) {
            // Any of the notification's keys among the extras makes this a notification launch
            Iterator<String> iterator = getIntent().getExtras().keySet().iterator();
            while (iterator.hasNext() && !isKeypresent) {
                String key = iterator.next();
                if (key.equals(getString(R.string.title))
                        || key.equals(getString(R.string.description)) || key.equals(getString(R.string.imageUrl))) {
                    isKeypresent = true;
                    // All three values are read even if only one key matched, and any that is
                    // absent is passed on as null.
                    String title = (String) getIntent().getExtras().get(getString(R.string.title));
                    String desc = (String) getIntent().getExtras().get(getString(R.string.description));
                    String imgurl = (String) getIntent().getExtras().get(getString(R.string.imageUrl));
                    launchMainActivity(title, desc, imgurl);
                }
            }
        }
        if (!isKeypresent) {
            initializeUI();
            initializePayment();
        }
    }

    /**
     * Notification path, which hands title, description and image URL to MainActivity and ends the
     * splash with no delay. CLEAR_TOP closes any activities above an existing MainActivity in the
     * task.
     */
    private void launchMainActivity(String title, String desc, String imgurl) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(getString(R.string.title), title);
        intent.putExtra(getString(R.string.description), desc);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(getString(R.string.imageUrl), imgurl);
        startActivity(intent);
        finish();
    }

    /**
     * Subscribes to four topics, each more specific than the last: the R.string.InGamez topic,
     * then the topics prefix plus the app name, then that plus "_" and the device string, then
     * that plus "_" and the running app's version name.
     */
    private void initializeFireBase() {
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.InGamez));
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.topics) + getString(R.string.app_name));
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.topics) + getString(R.string.app_name)
                + "_" + getString(R.string.fcm_device_android));
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.topics) + getString(R.string.app_name)
                + "_" + getString(R.string.fcm_device_android) + "_" + AksharamalaApp.getInstance().getAppVersionName());

    }

    /**
     * Setup is asynchronous, and the listener starts the inventory query for mGotInventoryListener
     * only if setup succeeded and no other async operation is running.
     */
    private void initializePayment() {
        mHelper = new IabHelper(this, getString(R.string.inapp_purchase_key));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Utils.aksharamalaLog(TAG, "Setup finished.");
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Utils.aksharamalaLog(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }
                mHelper.enableDebugLogging(true);
                // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                if (mHelper != null) {
                    Utils.aksharamalaLog(TAG, "Setup successful. Querying inventory.");
                    if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            }
        });
    }

    private boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Only ever switches the payment status on, so if the product is absent or the query fails,
     * the status the application already holds is left unchanged.
     */
    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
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
            boolean premiumStatus = premiumPurchase != null && verifyDeveloperPayload(premiumPurchase);
            if (premiumStatus) {
                AksharamalaApp application = (AksharamalaApp)getApplicationContext();
                application.setPaymentStatus(true);
            }
            Utils.aksharamalaLog(TAG, "User is " + (premiumStatus ? "PREMIUM" : "NOT PREMIUM"));
        }
    };

    /**
     * Stage one shows img_splash for SPLASH_DELAY (2 s). Stage two shows the about image and skip
     * button for up to ABOUT_DELAY (35 s), so with no tap MainActivity opens about 37 s after
     * onCreate.
     */
    private void initializeUI() {
        final ImageView imgSplash = (ImageView) findViewById(R.id.img_splash);
        final ImageView imgAbout = (ImageView) findViewById(R.id.img_about);
        final ImageView img_skip = (ImageView) findViewById(R.id.img_skip);
        float density = getResources().getDisplayMetrics().density;
        // Sizes the splash image to 280 by 250 density-independent pixels, which at density 2.0 is
        // 560 by 500 pixels.
        int width = (int) (density * 280);
        int height = (int) (density * 250);
        imgSplash.getLayoutParams().height = height;
        imgSplash.getLayoutParams().width = width;
        img_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isClicked makes the pending timer skip its own launch.
                isClicked = true;
                isReadyToLaunch = true;
                launchMainActivity();
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imgSplash.setVisibility(View.GONE);
                imgAbout.setVisibility(View.VISIBLE);
                img_skip.setVisibility(View.VISIBLE);
                // The inner timer is posted only after the first one fires, so ABOUT_DELAY counts
                // from when the about screen appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isClicked) {
                            isReadyToLaunch = true;
                            if (isActivityVisisble)
                                launchMainActivity();
                        }
                    }
                }, ABOUT_DELAY);
            }
        }, SPLASH_DELAY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisisble = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisisble = true;
        launchMainActivity();
    }

    private void launchMainActivity() {
        if (isReadyToLaunch) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the helper makes a later inventory callback see mHelper == null and return.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }
}
