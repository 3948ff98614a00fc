/*
 * Stand-in for the Flurry analytics agent: the served versions lack onStartSession(Context,
 * String), which the app calls. Sessions and events are only written to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        log("session started for " + apiKey);
    }

    public static void onEndSession(Context context) {
        log("session ended");
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log(eventId + " " + parameters);
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }
}
