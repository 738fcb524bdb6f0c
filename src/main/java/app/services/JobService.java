package app.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.App;
import app.utils.AppSettings;
import app.utils.GoogleAnalytics;

import haibison.android.go.Go;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Runs the app's background jobs: analytics events and ad settings updates.
 */
public class JobService extends IntentService {

    private static final String ACTION_SEND_ANALYTICS_EVENT = "app.services.JobService.SEND_ANALYTICS_EVENT";
    private static final String ACTION_UPDATE_AD_SETTINGS = "app.services.JobService.UPDATE_AD_SETTINGS";
    private static final String EXTRA_ANALYTICS_ACTION = "analytics_action";

    private final Go go = App.newGo("JobService");

    public JobService() {
        super("JobService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (ACTION_SEND_ANALYTICS_EVENT.equals(intent.getAction()))
            GoogleAnalytics.Action.valueOf(intent.getStringExtra(EXTRA_ANALYTICS_ACTION)).sendEvent(this);
        else if (ACTION_UPDATE_AD_SETTINGS.equals(intent.getAction())) updateAdSettings();
    }

    private void updateAdSettings() {
        try (InputStream in = new URL(RadioWebService.ServerFactory.getServer(this).getUrlOfAdSettings(this).toString())
                .openStream()) {
            AppSettings.Ads.setSettings(this, new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (final Exception e) {
            // Nothing is stored, so the next start tries again.
            go.e(e);
        }
    }

    public static final class IntentBuilder {

        private final Context context;
        private final Intent intent;

        private IntentBuilder(final Context context, final String action) {
            this.context = context;
            intent = new Intent(action, null, context, JobService.class);
        }

        public static IntentBuilder newAnalyticsEventSender(final Context context, final GoogleAnalytics.Action action) {
            final IntentBuilder builder = new IntentBuilder(context, ACTION_SEND_ANALYTICS_EVENT);
            builder.intent.putExtra(EXTRA_ANALYTICS_ACTION, action.name());
            return builder;
        }

        public static IntentBuilder newAdSettingsUpdater(final Context context) {
            return new IntentBuilder(context, ACTION_UPDATE_AD_SETTINGS);
        }

        public ComponentName start() {
            return context.startService(intent);
        }

        public PendingIntent buildPendingIntent(final int requestCode, final int flags) {
            return PendingIntent.getService(context, requestCode, intent, flags);
        }
    }
}
