// Stand-in for Firebase Cloud Messaging's topic API (com.google.firebase.messaging.FirebaseMessaging);
// it accepts topic subscriptions and talks to no server.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static FirebaseMessaging mInstance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseMessaging();
        }
        return mInstance;
    }

    public void subscribeToTopic(String topic) {
    }
}
