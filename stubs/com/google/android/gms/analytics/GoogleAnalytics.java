// Stand-in for the Google Analytics SDK: hits are logged.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class GoogleAnalytics {

    public interface Tracker {
        void send(Map<String, String> hit);
    }

    public static GoogleAnalytics getInstance(Context context) {
        // Returns a new instance on each call, whereas the SDK returns a singleton.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return hit -> Log.i("GoogleAnalytics", trackingId + " " + hit);
    }
}
