/*
 * Sends screen views and events to Google Analytics through one tracker held in static fields. The
 * tracker is created on the first send, from the context passed then, and each send dispatches
 * queued hits straight away.
 */
package com.sydafen.pottybaby.utils;

import android.content.Context;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class Analytics {
    public static final String UI_ACTION = "ui_action";
    public static final String ACTIVITY_MAIN_SCREEN = "Main Screen";
    public static final String ACTIVITY_EVENT_INPUT = "Event Input Screen";
    public static final String ACTIVITY_CHILD_HISTORY = "History Screen";
    private static GoogleAnalytics googleAnalytics;
    private static Tracker tracker;

    public static void sendScreen(Context context, String screen) {
        if (googleAnalytics == null) {
            initializeGoogleAnalytics(context);
        }
        tracker.sendView(screen);
        GAServiceManager.getInstance().dispatch();
    }

    public static void sendEvent(Context context, String category, String action, String label) {
        if (googleAnalytics == null) {
            initializeGoogleAnalytics(context);
        }
        // The null value sends the event without a numeric value.
        tracker.sendEvent(category, action, label, null);
        GAServiceManager.getInstance().dispatch();
    }

    private static void initializeGoogleAnalytics(Context context) {
        // Both fields are set together, so checking googleAnalytics alone tells whether the
        // tracker exists.
        googleAnalytics = GoogleAnalytics.getInstance(context);
        tracker = googleAnalytics.getTracker("UA-XXXXXXXX-X");
    }
}
