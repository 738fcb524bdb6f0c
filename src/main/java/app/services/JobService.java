/*
 * Does background work on the IntentService worker thread, one intent at a time. An intent that
 * carries an analytics action name sends that Google Analytics event. Any other intent downloads
 * the ad settings JSON from the radio web service and stores it. IntentBuilder makes both kinds of
 * intent, and can either start the service now or wrap the intent in a PendingIntent for later
 * delivery, for example by an alarm.
 */
package app.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.App;
import app.utils.AppSettings;
import app.utils.GoogleAnalytics;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Sends the analytics event that the intent names, or else updates the ad settings.
 */
public class JobService extends IntentService {

    private static final String EXTRA_ANALYTICS_ACTION = "analytics_action";

    public JobService() {
        // This name becomes the name of the worker thread.
        super("JobService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String analyticsAction = intent.getStringExtra(EXTRA_ANALYTICS_ACTION);
        if (analyticsAction != null) GoogleAnalytics.Action.valueOf(analyticsAction).sendEvent(this);
        else try (InputStream in = new URL(RadioWebService.ServerFactory.getServer(this).getUrlOfAdSettings(this)
                .toString()).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body makes next() throw, and that exception reaches the
            // catch below, as a body that is not valid JSON does.
            AppSettings.Ads.setSettings(this, new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (final Exception e) {
            // Nothing is stored, so the next start tries again.
            App.newGo("JobService").e(e);
        }
    }

    public static final class IntentBuilder {

        private final Context context;
        private final Intent intent;

        private IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, JobService.class);
        }

        public static IntentBuilder newAnalyticsEventSender(Context context, GoogleAnalytics.Action action) {
            final IntentBuilder builder = new IntentBuilder(context);
            // Stores the enum constant's name, which onHandleIntent turns back into the constant
            // with valueOf.
            builder.intent.putExtra(EXTRA_ANALYTICS_ACTION, action.name());
            return builder;
        }

        public static IntentBuilder newAdSettingsUpdater(Context context) {
            return new IntentBuilder(context);
        }

        public ComponentName start() {
            return context.startService(intent);
        }

        public PendingIntent buildPendingIntent(int requestCode, int flags) {
            return PendingIntent.getService(context, requestCode, intent, flags);
        }
    }
}
