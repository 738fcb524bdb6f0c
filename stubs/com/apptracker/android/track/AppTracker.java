// Stand-in for the Leadbolt SDK (an ad service): shows no ads.
package com.apptracker.android.track;

import android.content.Context;
import android.util.Log;

import com.apptracker.android.listener.AppModuleListener;

public class AppTracker {

    private static AppModuleListener listener;

    public static void setModuleListener(AppModuleListener l) {
        listener = l;
    }

    public static void startSession(Context context, String apiKey, boolean autoCache) {
        Log.i("AppTracker", "session started with " + apiKey);
    }
}
