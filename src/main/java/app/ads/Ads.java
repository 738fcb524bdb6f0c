/*
 * Reads the consent-form switch from the stored ad settings, which is false when the key is
 * absent.
 */
package app.ads;

import android.content.Context;

import app.utils.AppSettings;

/**
 * The ad settings common to all ad networks.
 */
public final class Ads {

    public static boolean isUserConsentFormEnabled(Context context) {
        return AppSettings.Ads.getSettings(context).optBoolean("user_consent_form_enabled");
    }
}
