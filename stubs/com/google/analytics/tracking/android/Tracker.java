package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Analytics v2 tracker, which is not served: it keeps the hits it is given
 * until GAServiceManager.dispatch() logs and clears them.
 */
public class Tracker {

    final String trackingId;
    final List<String> hits = new ArrayList<String>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
        GAServiceManager.getInstance().trackers.add(this);
    }

    public void sendView(String screen) {
        hits.add("view " + screen);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        hits.add("event " + category + "/" + action + "/" + label + "/" + value);
    }
}
