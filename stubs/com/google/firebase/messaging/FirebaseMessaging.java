// Stand-in for Firebase Cloud Messaging's topic API (com.google.firebase.messaging.FirebaseMessaging);
// it keeps the subscribed topics in memory and talks to no server.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging mInstance;
    private final Set<String> mTopics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseMessaging();
        }
        return mInstance;
    }

    public synchronized void subscribeToTopic(String topic) {
        mTopics.add(topic);
    }
}
