package app.services;

import android.content.Context;
import android.net.Uri;

import app.R;

/**
 * The radio web service, the app's own server.
 */
public final class RadioWebService {

    private final Uri baseUrl;

    private RadioWebService(final Uri baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Uri getUrlOfPrivacyPolicies(final Context context) {
        return Uri.withAppendedPath(baseUrl, "privacy-policies.html");
    }

    public Uri getUrlOfAdSettings(final Context context) {
        return Uri.withAppendedPath(baseUrl, "ad-settings.json");
    }

    public static final class ServerFactory {

        public static RadioWebService getServer(final Context context) {
            return new RadioWebService(Uri.parse(context.getString(R.string.radio_web_service__base_url)));
        }
    }
}
