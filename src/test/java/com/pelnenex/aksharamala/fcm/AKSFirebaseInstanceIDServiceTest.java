/*
 * Starts the instance-ID service with the token-refresh action against a local stub registration
 * server, then waits for the body the service posts. It checks the JSON: app name, version name,
 * Android device type, the not-purchased value and a non-empty push token. Both the keys and the
 * expected values come from string resources, so the test follows any change made there.
 */
package com.pelnenex.aksharamala.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.stubserver.FcmRegistrationServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AKSFirebaseInstanceIDServiceTest {

    @Test
    public void tokenRefreshPostsTheAppDetailsToTheServer() throws Exception {
        FcmRegistrationServer server = new FcmRegistrationServer();
        // The server is started before the service runs and is stopped in finally, so a failing
        // assertion does not leave the port held.
        server.start(FcmRegistrationServer.DEFAULT_PORT);
        try {
            Robolectric.buildService(AKSFirebaseInstanceIDService.class,
                    new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
            // Waits up to 10000 ms; a null result means nothing arrived, and the next assertion
            // fails on it.
            String body = server.awaitLastBody(10000);
            assertNotNull(body);
            AksharamalaApp app = AksharamalaApp.getInstance();
            JSONObject json = new JSONObject(body);
            assertEquals(app.getString(R.string.app_name), json.getString(app.getString(R.string.fcm_app_name)));
            assertEquals(app.getAppVersionName(), json.getString(app.getString(R.string.fcm_app_version)));
            assertEquals(app.getString(R.string.fcm_device_android), json.getString(app.getString(R.string.fcm_device_type)));
            // With no payment set, the app reports the not-purchased value.
            assertEquals(app.getString(R.string.fcm_purcsase_n), json.getString(app.getString(R.string.fcm_app_purchase)));
            assertFalse(json.getString(app.getString(R.string.fcm_push_token)).isEmpty());
        } finally {
            server.stop();
        }
    }
}
