package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter, which is not served: start() only logs that crash
 * reporting is off. Nothing is reported anywhere.
 */
public class Crashlytics {

    public static void start(Context context) {
        Log.i("Crashlytics", "Stand-in: crash reporting is off for " + context.getPackageName());
    }
}
