/*
 * Receives Firebase instance ID token refreshes and reports each new token to a server over HTTP.
 * The platform calls onTokenRefresh, which reads the current token, logs it and hands it to
 * sendRegistrationToServer. That method builds a JSON body with the app name, app version, device
 * type, token and a purchase flag, POSTs it to the URL held in a string resource, and logs the
 * response text. JSON and network errors are caught and printed, not thrown, so a failed send
 * leaves nothing to retry.
 */
package com.pelnenex.aksharamala.fcm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AKSFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Log tag passed to Utils.aksharamalaLog for each message this service writes.
     */
    private static final String TAG = "AKSFirebaseInstanceIDService";
    /**
     * Called if InstanceID token is updated. The new token is sent to the server.
     */
    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Utils.aksharamalaLog(TAG, "Refreshed token: " + refreshedToken);
        // getToken can return null when no token exists yet; the value is passed on unchanged and
        // placed in the JSON body as given.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Posts the FCM InstanceID token together with the app details to the server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        StringBuilder sb = new StringBuilder();
        // Declared outside the try so the finally block can reach it on every exit path, including
        // an IOException thrown before the response is read.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(getString(R.string.fcm_url));
            conn = ( HttpURLConnection ) url.openConnection();
            // Output must be enabled before getOutputStream is called, or HttpURLConnection will
            // not give a stream for the request body.
            conn.setDoOutput(true);
            conn.setRequestMethod(getString(R.string.post));
            conn.setRequestProperty(getString(R.string.content_type), getString(R.string.app_json));

            // Every key and most values come from string resources. Only the app version and the
            // token are computed at run time.
            JSONObject postDataParams = new JSONObject();
            try {

                postDataParams.put(getString(R.string.fcm_app_name), getString(R.string.app_name));
                postDataParams.put(getString(R.string.fcm_app_version), AksharamalaApp.getInstance().getAppVersionName());
                postDataParams.put(getString(R.string.fcm_device_type), getString(R.string.fcm_device_android));
                postDataParams.put(getString(R.string.fcm_push_token), token);
                postDataParams.put(getString(R.string.fcm_app_purchase), getString(R.string.fcm_purcsase_n));

            } catch ( JSONException e ) {
                // A JSON error only prints its trace; the request is still sent with whatever
                // fields were put before the failure.
                e.printStackTrace();
            }

            OutputStream os = conn.getOutputStream();
            // getBytes with no argument encodes the body in the platform default charset.
            os.write(postDataParams.toString().getBytes());
            os.flush();

            // Reading the input stream waits for the server's reply. HttpURLConnection throws
            // IOException here for an error status, which the catch below prints.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String output;
            while (( output = br.readLine() ) != null) {
                // A newline is re-added after each line because readLine strips it, so the logged
                // response keeps its line breaks.
                sb.append(output).append("\n");
            }
            br.close();
            conn.disconnect();

            Utils.aksharamalaLog(TAG, "Output from Server ....  " + sb.toString());

        } catch ( IOException e ) {
            e.printStackTrace();
        } finally {
            // Releases the connection and its streams when an error skipped the lines above.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Reads the application label from the package manager for this package. If the lookup throws
     * NameNotFoundException, it returns the R.string.zero resource instead.
     */
    private String getAppName() {
        String appName;

        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            appName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appName = getString(R.string.zero);
        }
        return appName;
    }
}
