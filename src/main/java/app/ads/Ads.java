package app.ads;

import android.content.Context;

import app.utils.AppSettings;

/**
 * Settings common to all ad networks, from the stored ad settings.
 */
public final class Ads {

    public static boolean isUserConsentFormEnabled(final Context context) {
        return AppSettings.Ads.getSettings(context).optBoolean("user_consent_form_enabled");
    }
}
