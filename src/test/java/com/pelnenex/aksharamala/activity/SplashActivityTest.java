/*
 * Robolectric tests of the start-up flow: SplashActivity going to MainActivity, restoring an owned
 * purchase at start, and the purchase screen. A splash reaches main through the skip button,
 * through its timer, or at once when it is launched with notification extras. IabHelper's static
 * test purchase decides whether a purchase is found at start and is cleared after each test. Paid
 * status on the app decides how many letters getAllLetters returns.
 */
package com.pelnenex.aksharamala.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        // The test purchase is static state, so leaving it set would mark the app as paid in later
        // tests.
        IabHelper.setTestPurchase(null);
    }

    @Test
    public void splashReachesMainThroughSkipAndThroughItsTimer() throws Exception {
        TestSupport.awaitData();
        SplashActivity skipped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds in, skip opens main and finishes the splash.
        TestSupport.advance(2000);
        skipped.findViewById(R.id.img_skip).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());

        SplashActivity waited = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without skip, nothing starts by 30 s and main has started by 37 s, so the timer runs out
        // somewhere between the two.
        TestSupport.advance(30000);
        assertNull(shadowOf(waited).getNextStartedActivity());
        TestSupport.advance(7000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(waited).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationLaunchForwardsItsExtrasToMain() throws Exception {
        AksharamalaApp app = TestSupport.awaitData();
        // "from" comes before "title" among the extras' keys.
        Intent intent = new Intent(app, SplashActivity.class).putExtra("from", "fcm")
                .putExtra("title", "New stories");
        // A launch with these extras goes to main straight away, without waiting for the timer,
        // and forwards the title.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("New stories", main.getStringExtra("title"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void ownedPurchaseFoundAtStartMarksTheAppPaid() throws Exception {
        AksharamalaApp app = TestSupport.awaitData();
        // With no test purchase, the app stays unpaid and getAllLetters returns only 5 letters.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(app.isPayed());
        assertEquals(5, app.getAllLetters().size());

        // With the product id set as an owned purchase, a new splash marks the app as paid and
        // getAllLetters returns every swaram, vynjanam and chillu.
        IabHelper.setTestPurchase(app.getString(R.string.PAYMENT_PRODUCT_ID));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(app.isPayed());
        assertEquals(app.getAllSwaram().size() + app.getAllVynjanam().size() + app.getAllChillu().size(),
                app.getAllLetters().size());
        // Resets the paid status here because this class's tearDown only clears the test purchase.
        app.setPaymentStatus(false);
    }

    @Test
    public void purchaseScreenBuyFailsUnpaidAndCloseFinishes() throws Exception {
        AksharamalaApp app = TestSupport.awaitData();
        Intent intent = new Intent(app, PurchaseActivity.class)
                .putExtra(app.getString(R.string.from_which_activity), "LettersActivity");
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        // Buying with no test purchase set ends in a toast starting with the Errorpurchasing text;
        // the app stays unpaid and the screen stays open.
        purchase.findViewById(R.id.img_purchse).performClick();
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                .startsWith(app.getString(R.string.Errorpurchasing)));
        assertFalse(app.isPayed());
        assertFalse(purchase.isFinishing());
        // The close button finishes the purchase screen.
        purchase.findViewById(R.id.img_purchase_close).performClick();
        assertTrue(purchase.isFinishing());
    }
}
