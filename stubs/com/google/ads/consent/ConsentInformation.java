// Stand-in for Google's consent SDK (an ad service).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent", 0);
    }

    public static ConsentInformation getInstance(Context context) {
        // Returns a new instance on each call, whereas the SDK returns a singleton.
        return new ConsentInformation(context);
    }

    public void addTestDevice(String deviceId) {
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Answers synchronously from the stored status, or UNKNOWN when none is stored, whereas
        // the SDK requests the status over the network.
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(prefs.getString("status", "UNKNOWN")));
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("status", status.name()).apply();
    }
}
