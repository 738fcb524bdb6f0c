package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.ads.consent.ConsentStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings, kept in its shared preferences.
 */
public final class AppSettings {

    private static SharedPreferences prefs(final Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static int incrementAppStartCount(final Context context) {
        final int count = prefs(context).getInt("app_start_count", 0) + 1;
        prefs(context).edit().putInt("app_start_count", count).apply();
        return count;
    }

    public static String getLastPlayedStreamUrl(final Context context) {
        return prefs(context).getString("last_played_stream_url", null);
    }

    public static void setLastPlayedStreamUrl(final Context context, final String url) {
        prefs(context).edit().putString("last_played_stream_url", url).apply();
    }

    /**
     * Ad settings, as the radio web service gives them.
     */
    public static final class Ads {

        public static long getLastServerSynced(final Context context) {
            return prefs(context).getLong("ads__last_server_synced", 0);
        }

        /**
         * Stores the ad settings fetched from the server, with the current time as the sync time.
         */
        public static void setSettings(final Context context, final JSONObject settings) {
            prefs(context).edit().putString("ads__settings", settings.toString())
                    .putLong("ads__last_server_synced", System.currentTimeMillis()).apply();
        }

        /**
         * @return the stored ad settings, empty before the first sync.
         */
        public static JSONObject getSettings(final Context context) {
            try {
                return new JSONObject(prefs(context).getString("ads__settings", "{}"));
            } catch (final JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public static void setAdMobConsentStatus(final Context context, final ConsentStatus status) {
            prefs(context).edit().putString("ads__admob_consent_status", status.name()).apply();
        }
    }
}
