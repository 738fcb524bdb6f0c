/*
 * Each Action constant carries the action text of a User-category event. sendEvent sends that
 * event through a tracker built from the tracking ID in the string resource
 * google_analytics__tracking_id, and it requests a new tracker on every send.
 */
package app.utils;

import android.content.Context;

import app.R;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Google Analytics events.
 */
public final class GoogleAnalytics {

    public enum Action {
        USER_KEPT_APP_FOR_3PLUS_DAYS("Kept app 3+ days"),
        USER_OPENS_APP_AT_3RD_TIME("Opens app at 3rd time");

        private final String action;

        Action(String action) {
            this.action = action;
        }

        public void sendEvent(Context context) {
            com.google.android.gms.analytics.GoogleAnalytics.getInstance(context)
                    .newTracker(context.getString(R.string.google_analytics__tracking_id))
                    .send(new HitBuilders.EventBuilder().setCategory("User").setAction(action).build());
        }
    }
}
