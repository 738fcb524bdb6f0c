/*
 * Builds the URLs of files on the app's server from one base URL held in a string resource.
 * ServerFactory hands out a new instance on each call, and the instance holds no state.
 */
package app.services;

import android.content.Context;
import android.net.Uri;

import app.R;

/**
 * The radio web service, the app's own server.
 */
public final class RadioWebService {

    private static Uri url(Context context, String path) {
        return Uri.withAppendedPath(Uri.parse(context.getString(R.string.radio_web_service__base_url)), path);
    }

    public Uri getUrlOfPrivacyPolicies(Context context) {
        return url(context, "privacy-policies.html");
    }

    public Uri getUrlOfAdSettings(Context context) {
        return url(context, "ad-settings.json");
    }

    public static final class ServerFactory {

        public static RadioWebService getServer(Context context) {
            return new RadioWebService();
        }
    }
}
