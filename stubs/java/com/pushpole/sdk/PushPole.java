/* Stand-in for the PushPole push SDK (com.pushpole.sdk, not served by any registry), written from this
 * app's callers: no push service, it only remembers initialisation and the subscribed topics. */
package com.pushpole.sdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushPole {

    private static boolean initialized;
    private static final Set<String> topics = new LinkedHashSet<>();

    public static void initialize(Context context, boolean showDialog) {
        initialized = true;
    }

    public static boolean isPushPoleInitialized(Context context) {
        return initialized;
    }

    public static void subscribe(Context context, String topic) {
        topics.add(topic);
    }

    public static void unsubscribe(Context context, String topic) {
        topics.remove(topic);
    }

    /** The topics subscribed now (live set; tests may clear it). */
    public static Set<String> getSubscribedTopics() {
        return topics;
    }
}
