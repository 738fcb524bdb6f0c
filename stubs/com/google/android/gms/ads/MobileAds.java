// Stand-in for Google Mobile Ads (an ad service): logs, shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        // Only logs the app ID, whereas the SDK initializes ads.
        Log.i("MobileAds", "initialized with " + appId);
    }
}
