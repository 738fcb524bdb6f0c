/*
 * Wraps the private preferences file app_settings with typed getters and setters. The nested Ads
 * class keeps three things: the downloaded ad settings as a JSON string, the time of the last
 * successful sync, and the AdMob consent status. Every write uses apply(), so the in-memory values
 * change at once and the disk write happens later.
 */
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

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static int incrementAppStartCount(Context context) {
        // On the first start the default of 0 makes the count 1. The new count is returned, so the
        // caller can act on a particular start, for example the third.
        final int count = prefs(context).getInt("app_start_count", 0) + 1;
        prefs(context).edit().putInt("app_start_count", count).apply();
        return count;
    }

    public static String getLastPlayedStreamUrl(Context context) {
        // Null until a stream has been played, and RadioChannelPlayerService stops itself in that
        // case.
        return prefs(context).getString("last_played_stream_url", null);
    }

    public static void setLastPlayedStreamUrl(Context context, String url) {
        prefs(context).edit().putString("last_played_stream_url", url).apply();
    }

    public static final class Ads {

        public static long getLastServerSynced(Context context) {
            // 0 until setSettings has run once.
            return prefs(context).getLong("ads__last_server_synced", 0);
        }

        public static void setSettings(Context context, JSONObject settings) {
            // The settings and the sync time are written in one edit, so they always change
            // together. A failed download never calls this method, so it leaves both unchanged.
            prefs(context).edit().putString("ads__settings", settings.toString())
                    .putLong("ads__last_server_synced", System.currentTimeMillis()).apply();
        }

        // Empty before the first sync.
        public static JSONObject getSettings(Context context) {
            try {
                return new JSONObject(prefs(context).getString("ads__settings", "{}"));
            } catch (final JSONException e) {
                // A stored string that is not valid JSON becomes an unchecked exception, so
                // callers need no try block.
                throw new IllegalStateException(e);
            }
        }

        public static void setAdMobConsentStatus(Context context, ConsentStatus status) {
            // Stores the constant's name, for example NON_PERSONALIZED.
            prefs(context).edit().putString("ads__admob_consent_status", status.name()).apply();
        }
    }
}
