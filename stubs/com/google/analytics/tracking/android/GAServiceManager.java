package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Analytics v2 dispatcher, which is not served: dispatch() logs every
 * tracker's kept hits and clears them; nothing is sent.
 */
public class GAServiceManager {

    private static GAServiceManager instance;
    final List<Tracker> trackers = new ArrayList<Tracker>();

    public static GAServiceManager getInstance() {
        if (instance == null) {
            instance = new GAServiceManager();
        }
        return instance;
    }

    public void dispatch() {
        for (Tracker tracker : trackers) {
            for (String hit : tracker.hits) {
                Log.i("GAServiceManager", tracker.trackingId + " " + hit);
            }
            tracker.hits.clear();
        }
    }
}
