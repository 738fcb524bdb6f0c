/*
 * Robolectric tests of the app's start-up as seen through MainActivity. They cover SDK set-up, the
 * analytics events tied to start counts and install age, resuming the last stream, syncing the ad
 * settings, and the consent form. The ad and analytics classes used here log what they are given,
 * so most assertions search ShadowLog for a tag and some text. Robolectric does not run started
 * services on its own: startedService pulls the intent that the code under test started, and the
 * test then builds and runs the service itself.
 */
package app.activities;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.*;
import android.support.v4.app.Fragment;

import app.*;
import app.ads.AdMob;
import app.services.*;
import app.utils.AppSettings;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.ads.consent.*;
import com.sun.net.httpserver.HttpServer;

import dlessa.android.ads.RewardedVideoEventListener;

import haibison.android.fad7.*;

import java.net.InetSocketAddress;
import java.nio.file.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Milliseconds in a day: 1000 × 60 × 60 × 24 = 86,400,000. The long literal keeps multiples
     * such as 3 * DAY in long arithmetic.
     */
    private static final long DAY = 1000L * 60 * 60 * 24;

    private final App app = (App) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void soLoaderInTestMode() {
        // Fresco loads native libraries through SoLoader, which cannot load them on the JVM. Test
        // mode is set once, before any start initializes Fresco.
        SoLoader.setInTestMode();
    }

    private static MainActivity start() {
        // Takes a new MainActivity through create, start, post-create, resume and visible.
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static boolean logged(String tag, String text) {
        // A substring match, so the expected text may sit inside a longer message, such as a
        // tracking ID followed by a hit.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(text)) return true;
        return false;
    }

    private Intent startedService(Class<?> service) {
        // getNextStartedService removes each intent it returns. A search therefore drops intents
        // meant for other services, and a later call sees only later starts. The result is null
        // when nothing matches.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (new ComponentName(app, service).equals(i.getComponent())) return i;
        return null;
    }

    private void runJobService() {
        // Needs a JobService start to have happened first. handleIntent runs onHandleIntent on the
        // test thread.
        Robolectric.buildIntentService(JobService.class, startedService(JobService.class)).create().handleIntent();
    }

    @Test
    public void appStartsMultiDexFacebookFrescoAndLeadbolt() {
        assertTrue(logged("MultiDex", "install done"));
        assertEquals(app.getString(R.string.facebook_sdk__app_id), FacebookSdk.getApplicationId());
        assertTrue(FacebookSdk.isInitialized() && Fresco.hasBeenInitialized());
        assertTrue(logged("AppTracker", app.getString(R.string.leadbolt__api_key)));
        // No synced settings means AdMob.isSupported is false, and MobileAds is expected to stay
        // silent. The sync test below checks the opposite case.
        assertTrue(ShadowLog.getLogsForTag("MobileAds").isEmpty());
    }

    @Test
    public void leadboltEventsReachRegisteredListenersOnly() {
        // Reads the module listener that the app registered from AppTracker's private static
        // field, so the test can fire Leadbolt events directly.
        final AppModuleListener module = ReflectionHelpers.getStaticField(AppTracker.class, "listener");
        final Listener interstitial = new Listener(), rewarded = new Listener(), removed = new Listener();
        App.addLeadboltInterstitialEventListener(interstitial);
        App.addLeadboltRewardedVideoEventListener(rewarded);
        // This listener is added to both lists and then removed from both, which checks removal
        // for each kind.
        App.addLeadboltInterstitialEventListener(removed);
        App.addLeadboltRewardedVideoEventListener(removed);
        App.removeLeadboltInterstitialEventListener(removed);
        App.removeLeadboltRewardedVideoEventListener(removed);

        module.onModuleLoaded("a");
        module.onModuleFailed("a", "no fill", false);
        // A close with rewarded set to true is expected to reach every listener as onClosed, and
        // to reach rewarded-video listeners afterwards as onRewarded. Hence "closed rewarded "
        // appears only in the second string.
        module.onModuleClosed("a", true);
        assertEquals("loaded failed closed ", interstitial.events);
        assertEquals("loaded failed closed rewarded ", rewarded.events);
        assertEquals("", removed.events);
    }

    @Test
    public void goLogsErrorsUnderTheTagWithTheSubTag() {
        App.newGo("Sub").e(new Exception("boom"));
        // newGo is expected to log under BuildConfig.TAG, with the sub-tag, a colon and the
        // exception's toString as the message.
        assertTrue(logged(BuildConfig.TAG, "Sub: java.lang.Exception: boom"));
    }

    @Test
    public void toolbarActionBarUnlessTheCallerSaysNoAndPortraitLockUnlessLarge() {
        final MainActivity activity = start();
        // The default start is expected to have an action bar, and the build below with the extra
        // set to false is expected to have none.
        assertNotNull(activity.getActionBar());
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        final Intent intent = new Intent(app, MainActivity.class)
                .putExtra(ActivityWithFragments.EXTRA_USE_TOOLBAR_AS_ACTION_BAR, false);
        assertNull(Robolectric.buildActivity(MainActivity.class, intent).setup().get().getActionBar());
        // With the large qualifier, the next activity is expected not to be locked to portrait.
        RuntimeEnvironment.setQualifiers("large");
        assertNotEquals(SCREEN_ORIENTATION_PORTRAIT, start().getRequestedOrientation());
    }

    @Test
    public void firstStartSchedulesTheKeptAppEventThreeDaysAhead() {
        Robolectric.setupActivity(BaseActivity.class);
        start();
        final ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm is expected 3 × 86,400,000 = 259,200,000 ms from now, with 60,000 ms of slack
        // for the time the start takes.
        assertEquals(System.currentTimeMillis() + 3 * DAY, alarm.getTriggerAtMs(), 60_000);
        // Running the alarm's saved intent as the job shows that the intent carries the kept-app
        // analytics action.
        Robolectric.buildIntentService(JobService.class, shadowOf(alarm.operation).getSavedIntent())
                .create().handleIntent();
        assertTrue(logged("GoogleAnalytics", "Kept app 3+ days"));
    }

    @Test
    public void thirdStartSendsItsEventAndLaterOnesTheKeptAppEventOnceThreeDaysHavePassed() throws Exception {
        // Empty settings also stamp the sync time. The recent-sync rule then keeps these starts
        // from queuing a settings fetch, so any JobService start seen later is an analytics one.
        AppSettings.Ads.setSettings(app, new JSONObject());
        final PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // An install one day old keeps the kept-app condition false during the first three starts.
        info.firstInstallTime = System.currentTimeMillis() - DAY;
        for (int i = 0; i < 3; i++) start();
        assertTrue(logged("GoogleAnalytics", "Opens app at 3rd time"));
        // The third-start event is expected to be sent directly, since no JobService start is
        // found.
        assertNull(startedService(JobService.class));
        // The install is now 1 + 3 = 4 days old, past the three-day mark, so the next start is
        // expected to queue the kept-app event as a JobService start.
        info.firstInstallTime -= 3 * DAY;
        start();
        runJobService();
        assertTrue(logged("GoogleAnalytics", "Kept app 3+ days"));
    }

    private RadioChannelPlayerService resumeLastPlay() {
        start();
        // startCommand(0, 1) passes flags 0 and startId 1, so the service's stopSelf(startId)
        // matches this start.
        return Robolectric.buildService(RadioChannelPlayerService.class, startedService(RadioChannelPlayerService.class))
                .create().startCommand(0, 1).get();
    }

    @Test
    public void startResumesTheLastPlayedStreamIfAny() {
        // No URL is stored yet, so the service is expected to stop itself.
        assertTrue(shadowOf(resumeLastPlay()).isStoppedBySelf());
        final String url = "http://localhost/stream";
        AppSettings.setLastPlayedStreamUrl(app, url);
        // Registers the URL with ShadowMediaPlayer, with a 1000 ms duration and no preparation
        // delay, so setDataSource accepts it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The player field is private, so it is read by reflection.
        final ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(resumeLastPlay(), "player"));
        // Idling the main looper delivers the async prepare, whose listener starts the player.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void permissionsAreRequestedAndDenialKeepsTheActivity() {
        final MainActivity activity = start();
        // A fresh app has neither permission granted, so both are expected in the request.
        final String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS},
                permissions);
        // Both permissions are reported as denied. The activity is expected not to finish because
        // of the denial.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, permissions,
                new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adSettingsAreFetchedFromTheServerAndStartMobileAds() throws Exception {
        // The expected privacy-policy URL in the consent test below uses localhost:8765 too, so
        // the test build's server base is expected to point here.
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            // Serves the file under stubs/radio-web-service that matches the request path, so
            // ad-settings.json in that folder is what the job downloads.
            final byte[] body = Files.readAllBytes(Paths.get("stubs/radio-web-service", exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            start();
            runJobService();
        } finally {
            // stop(0) closes at once. The finally block frees the port even when the start or the
            // job throws.
            server.stop(0);
        }
        assertEquals("pub-3940256099942544", AdMob.getPublisherId(app));
        assertEquals(System.currentTimeMillis(), AppSettings.Ads.getLastServerSynced(app), 60_000);
        // onCreate runs again so that app set-up sees the synced settings. MobileAds is then
        // expected to be initialized with the app ID from the file.
        app.onCreate();
        assertTrue(logged("MobileAds", "ca-app-pub-3940256099942544~3347511713"));
    }

    @Test
    public void recentSettingsAreNotFetchedAgainAndADownServerChangesNothing() {
        // Ten minutes ago is 10 × 60 × 1000 = 600,000 ms, which is expected to be recent enough
        // that the start queues no fetch.
        final long synced = System.currentTimeMillis() - 10 * 60 * 1000;
        // Writes only the sync time, under the key that setSettings uses. commit() makes the write
        // synchronous.
        app.getSharedPreferences("app_settings", 0).edit().putLong("ads__last_server_synced", synced).commit();
        start();
        assertNull(startedService(JobService.class));
        // The fetch is started by hand. Nothing listens on the server port, so the connection is
        // refused, the catch logs it, and the stored time must stay the same.
        JobService.IntentBuilder.newAdSettingsUpdater(app).start();
        runJobService();
        assertEquals(synced, AppSettings.Ads.getLastServerSynced(app));
        assertTrue(logged(BuildConfig.TAG, "JobService: java.net.ConnectException"));
    }

    private void consentFormOn() throws Exception {
        // org.json accepts the unquoted key. setSettings also stamps the sync time, so later
        // starts queue no fetch.
        AppSettings.Ads.setSettings(app, new JSONObject("{user_consent_form_enabled: true}"));
    }

    private String storedConsent() {
        // Idles the main looper so that work posted to it runs before the stored status is read.
        shadowOf(Looper.getMainLooper()).idle();
        return app.getSharedPreferences("app_settings", 0).getString("ads__admob_consent_status", null);
    }

    @Test
    public void unknownConsentShowsTheFormAndStoresThePick() throws Exception {
        consentFormOn();
        start();
        final AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("http://localhost:8765/privacy-policies.html", shadowOf(form).getMessage().toString());
        // The negative button is the non-personalized choice. The app is expected to copy that
        // choice into its own settings.
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("NON_PERSONALIZED", storedConsent());
    }

    @Test
    public void noFormWhenItIsOffOrStateIsRestoredOrConsentIsKnownUntilAskedFor() throws Exception {
        start();
        consentFormOn();
        // A non-null saved state marks a recreated activity, which is expected to show no form
        // even though the form is now switched on.
        Robolectric.buildActivity(MainActivity.class).setup(new Bundle());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A known status is expected to suppress the form on start and to be copied into the app's
        // settings.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        final MainActivity activity = start();
        assertEquals("PERSONALIZED", storedConsent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A direct request is expected to show the form even though consent is already known.
        activity.collectUserAdConsent();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * A Fad7 that always consumes the back press.
     */
    public static class HandlingFad7 extends Fad7 {
        @Override
        public boolean onBackPressed() {
            return true;
        }
    }

    @Test
    public void nestedFad7GetsTheBackPressFirst() {
        final MainActivity activity = start();
        final Fragment parent = new Fragment();
        // commitNow runs each transaction at once, so the back press below finds the fragments in
        // place.
        activity.getSupportFragmentManager().beginTransaction().add(parent, "parent").commitNow();
        final Fad7 child = new HandlingFad7();
        parent.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();
        // The Fad7 nested under a plain fragment is expected to be found and to consume the press,
        // so the activity keeps running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        parent.getChildFragmentManager().beginTransaction().remove(child).commitNow();
        // With the child removed, the press falls through to the default behaviour, which finishes
        // the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Appends each callback as a word followed by a space, which is why the expected strings end
     * with a space.
     */
    static class Listener implements RewardedVideoEventListener {
        String events = "";

        public void onLoaded() {
            events += "loaded ";
        }

        public void onFailedToLoad(int errorCode) {
            events += "failed ";
        }

        public void onClosed() {
            events += "closed ";
        }

        public void onRewarded(Object reward) {
            events += "rewarded ";
        }
    }
}
