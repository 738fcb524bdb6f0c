package app.ads;

import android.content.Context;

import app.utils.AppSettings;

/**
 * AdMob's settings, from the stored ad settings.
 */
public final class AdMob {

    public static boolean isSupported(final Context context) {
        return AppSettings.Ads.getSettings(context).optBoolean("admob_enabled");
    }

    public static String getAppId(final Context context) {
        return AppSettings.Ads.getSettings(context).optString("admob_app_id", null);
    }

    public static String getPublisherId(final Context context) {
        return AppSettings.Ads.getSettings(context).optString("admob_publisher_id", null);
    }
}
