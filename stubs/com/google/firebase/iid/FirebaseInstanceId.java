// Stand-in for Firebase's instance ID (com.google.firebase.iid.FirebaseInstanceId): the token is a
// random UUID made once and kept in the app's private preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId mInstance;
    private Context mContext;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseInstanceId();
        }
        return mInstance;
    }

    /** Called by FirebaseInstanceIdService.onCreate(); the token needs the app's storage. */
    synchronized void attach(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Returns null until a FirebaseInstanceIdService has been created in this process. */
    public synchronized String getToken() {
        if (mContext == null) {
            return null;
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // Here the token is made at once on the calling thread, whereas the real getToken()
            // can return null while it fetches one in the background.
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
