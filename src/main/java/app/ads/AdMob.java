/*
 * Reads the AdMob switch and IDs from the stored ad settings JSON. Before any settings are stored
 * the object is empty, so isSupported gives false and both IDs give null.
 */
package app.ads;

import android.content.Context;

import static app.utils.AppSettings.Ads.getSettings;

/**
 * AdMob's part of the ad settings.
 */
public final class AdMob {

    public static boolean isSupported(Context context) {
        return getSettings(context).optBoolean("admob_enabled");
    }

    public static String getAppId(Context context) {
        return getSettings(context).optString("admob_app_id", null);
    }

    public static String getPublisherId(Context context) {
        return getSettings(context).optString("admob_publisher_id", null);
    }
}
