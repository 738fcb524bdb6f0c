package app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import app.AppTest;
import app.BuildConfig;
import app.services.JobService;
import app.utils.AppSettings;

import com.facebook.soloader.SoLoader;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import haibison.android.fad7.ActivityWithFragments;
import haibison.android.fad7.Fad7;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final long DAY = 1000L * 60 * 60 * 24;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    /**
     * @return the intents of the services started so far, as URIs.
     */
    public static List<String> startedServices() {
        final List<String> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            intents.add(i.toUri(0));
        return intents;
    }

    private void installedDaysAgo(long days) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID).firstInstallTime =
                System.currentTimeMillis() - days * DAY;
    }

    private void consentFormOn() throws Exception {
        AppSettings.Ads.setSettings(app, new JSONObject("{user_consent_form_enabled: true, admob_publisher_id: pub-1}"));
    }

    private String storedConsent() {
        shadowOf(Looper.getMainLooper()).idle();
        return app.getSharedPreferences("app_settings", 0).getString("ads__admob_consent_status", null);
    }

    @Test
    public void toolbarIsTheActionBarUnlessTheCallerSaysNo() {
        assertNotNull(Robolectric.setupActivity(MainActivity.class).getActionBar());
        final Intent intent = new Intent(app, MainActivity.class)
                .putExtra(ActivityWithFragments.EXTRA_USE_TOOLBAR_AS_ACTION_BAR, false);
        assertNull(Robolectric.buildActivity(MainActivity.class, intent).setup().get().getActionBar());
    }

    @Test
    public void normalScreenIsLockedToPortrait() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                Robolectric.setupActivity(MainActivity.class).getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenIsNotLocked() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                Robolectric.setupActivity(MainActivity.class).getRequestedOrientation());
    }

    @Test
    public void permissionsAreRequestedAndDenialKeepsTheActivity() {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS),
                Arrays.asList(permissions));
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
    }

    public static class HandlingFad7 extends Fad7 {
        @Override
        public boolean onBackPressed() {
            return true;
        }
    }

    @Test
    public void nestedFad7GetsTheBackPressFirst() {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final Fragment parent = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(parent, "parent").commitNow();
        final Fad7 child = new HandlingFad7();
        parent.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        parent.getChildFragmentManager().beginTransaction().remove(child).commitNow();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartSchedulesTheKeptAppEventThreeDaysAhead() {
        Robolectric.setupActivity(MainActivity.class);
        final ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 3 * DAY, alarm.getTriggerAtMs(), 60_000);
        Robolectric.buildIntentService(JobService.class, shadowOf(alarm.operation).getSavedIntent())
                .create().handleIntent();
        assertTrue(AppTest.logged("GoogleAnalytics", "Kept app 3+ days"));
    }

    @Test
    public void thirdStartSendsItsEventAndARecentInstallNoKeptAppEvent() {
        installedDaysAgo(1);
        for (int i = 0; i < 3; i++) Robolectric.setupActivity(MainActivity.class);
        assertTrue(AppTest.logged("GoogleAnalytics", "Opens app at 3rd time"));
        assertFalse(startedServices().toString().contains("USER_KEPT_APP_FOR_3PLUS_DAYS"));
    }

    @Test
    public void laterStartAfterThreeDaysSendsTheKeptAppEvent() {
        installedDaysAgo(4);
        Robolectric.setupActivity(MainActivity.class);
        assertFalse(startedServices().toString().contains("USER_KEPT_APP_FOR_3PLUS_DAYS"));
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(startedServices().toString().contains("USER_KEPT_APP_FOR_3PLUS_DAYS"));
    }

    @Test
    public void otherActivitiesCountNoStart() {
        Robolectric.setupActivity(BaseActivity.class);
        Robolectric.setupActivity(MainActivity.class);
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void unknownConsentShowsTheFormAndStoresThePick() throws Exception {
        consentFormOn();
        Robolectric.setupActivity(MainActivity.class);
        final AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("http://localhost:8765/privacy-policies.html", shadowOf(form).getMessage().toString());
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("NON_PERSONALIZED", storedConsent());
    }

    @Test
    public void knownConsentIsStoredWithoutAForm() throws Exception {
        consentFormOn();
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("PERSONALIZED", storedConsent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.collectUserAdConsent();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noConsentIsAskedWhenTheFormIsOffOrStateIsRestored() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        consentFormOn();
        Robolectric.buildActivity(MainActivity.class).setup(new Bundle());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(storedConsent());
    }
}
