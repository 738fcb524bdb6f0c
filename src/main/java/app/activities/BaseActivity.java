/*
 * Common base for the app's activities: it defaults to using the toolbar as the action bar, locks
 * phones to portrait and sends back presses to fragments before the activity. When the exact class
 * is MainActivity, onCreate also counts app starts, schedules or sends retention analytics events,
 * resumes the last played channel, asks for phone-state permissions and refreshes ad settings once
 * they are 30 minutes old. On a fresh creation it requests AdMob consent status and, when that
 * status is unknown, loads and shows a consent form. The result is saved through AppSettings.
 */
package app.activities;

import android.Manifest;
import android.app.PendingIntent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;

import app.App;
import app.BuildConfig;
import app.R;
import app.ads.Ads;
import app.services.JobService;
import app.services.RadioChannelPlayerService;
import app.services.RadioWebService;
import app.utils.AppSettings;
import app.utils.GoogleAnalytics;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import haibison.android.ads.AdMob;
import haibison.android.fad7.ActivityWithFragments;
import haibison.android.fad7.Fad7;
import haibison.android.go.Go;
import haibison.android.underdogs.CallSuper;
import haibison.android.underdogs.NonNull;
import haibison.android.underdogs.Nullable;
import haibison.android.wls.CommandReceiver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A basic activity in this app, that provides some basic settings.
 */
public class BaseActivity extends ActivityWithFragments {

    /**
     * Used only to log errors caught below.
     */
    private final Go go = App.newGo("BaseActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied only when the launching intent gives no explicit choice, and before
        // super.onCreate runs.
        if (!getIntent().hasExtra(EXTRA_USE_TOOLBAR_AS_ACTION_BAR))
            assignIntentBuilder().setUseToolbarAsActionBar();

        super.onCreate(savedInstanceState);

        // Screens without the large_screen flag are fixed to portrait; large screens keep free
        // rotation.
        if (!getResources().getBoolean(R.bool.large_screen))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Compares exact classes, so subclasses of MainActivity and every other activity skip this
        // block.
        if (getClass() == MainActivity.class) {
            // Incremented on every MainActivity creation, including recreation from saved state,
            // since nothing here checks savedInstanceState.
            final int appStartCount = AppSettings.incrementAppStartCount(this);
            switch (appStartCount) {
                // First start: schedules the retention event for 3 days ahead (1000*60*60*24*3 =
                // 259,200,000 ms), with 30,000 ms as the last argument; FLAG_CANCEL_CURRENT
                // replaces any pending intent already held for request code 0.
                case 1:
                    CommandReceiver.scheduleCommand(
                            this,
                            JobService.IntentBuilder.newAnalyticsEventSender(
                                    this,
                                    GoogleAnalytics.Action.USER_KEPT_APP_FOR_3PLUS_DAYS
                            ).buildPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT),
                            UUID.randomUUID(),
                            System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 3,
                            1000L * 30
                    );
                    break;

                // Third start sends its event at once; every other count falls through to the
                // checks below.
                case 3:
                    GoogleAnalytics.Action.USER_OPENS_APP_AT_3RD_TIME.sendEvent(this);
                    break;
            }

            // On any start after the first, if the install is more than 259,200,000 ms old the
            // retention event is sent directly, so it fires again on each such start; a failed
            // package lookup is logged and skipped.
            if (appStartCount > 1) {
                try {
                    final PackageInfo pInfo = getPackageManager().getPackageInfo(BuildConfig.APPLICATION_ID, 0);
                    if (System.currentTimeMillis() - pInfo.firstInstallTime > 1000 * 60 * 60 * 24 * 3)
                        JobService.IntentBuilder.newAnalyticsEventSender(this,
                                GoogleAnalytics.Action.USER_KEPT_APP_FOR_3PLUS_DAYS)
                                .start();
                } catch (final Throwable t) {
                    go.e(t);
                }
            }

            // Resumes the last played channel on every MainActivity creation.
            RadioChannelPlayerService.IntentBuilder.newLastPlayResumer(this).start();

            // Asks for the two phone-related permissions; a denial does not finish the activity,
            // and with no messages supplied none is shown.
            setPermissionsHandler(new PermissionsHandler() {
                @Override
                public boolean shouldFinishWhenRequestingPermissionsNotApproved() {
                    return false;
                }

                @Override
                public String[] getPermissions() {
                    return new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.PROCESS_OUTGOING_CALLS
                    };
                }

                @Override
                public CharSequence getPermissionsDetailsMessage() {
                    return null;
                }

                @Override
                public CharSequence getUserDenialExplainingMessage() {
                    return null;
                }

                @Override
                public void onPermissionsApproved() {
                    // Ignore, we don't have any requirement here.
                }
            });

            // Starts an ad-settings update when the last server sync is at least 1000*60*30 =
            // 1,800,000 ms (30 minutes) old.
            if (System.currentTimeMillis() - AppSettings.Ads.getLastServerSynced(this) >= 1000L * 60 * 30)
                JobService.IntentBuilder.newAdSettingsUpdater(this).start();
        }

        // Consent is checked only on a fresh creation, not when the activity is restored from
        // saved state.
        if (savedInstanceState == null) checkToUpdateAdConsentStatuses();
    }

    @Override
    public void onBackPressed() {
        // The default behavior (usually finishing) runs only when no fragment at any depth reports
        // handling the press.
        if (!checkIfSubFragmentsHandledBackPressEvent(getSupportFragmentManager()))
            super.onBackPressed();
    }

    /**
     * Calls this in your activity classes, in {@link #onCreateOptionsMenu(android.view.Menu)}, so
     * we don't need to write the same setup for every activity. If you need something different
     * (but still have those here), then please override, don't forget the annotation
     * {@link haibison.android.underdogs.CallSuper CallSuper}.
     *
     * @param menu last menu to be used in {@link #onCreateOptionsMenu(android.view.Menu)}.
     */
    @CallSuper
    protected void setupCommonOptionMenu(@NonNull final Menu menu) {
    }

    /**
     * Calls this in your activity classes, in {@link #onOptionsItemSelected(android.view.MenuItem)},
     * so we don't need to write the same listener for every activity. If you need something
     * different (but still have those here), then please override, don't forget the annotation
     * {@link haibison.android.underdogs.CallSuper CallSuper}.
     *
     * @param itemId ID of the item that is being processed.
     * @return {@code true} if this method handled an event, {@code false} otherwise.
     */
    @CallSuper
    protected boolean handleCommonMenuItemClicks(final int itemId) {
        return false;
    }

    /**
     * Checks whether sub-fragments handled the back-pressed event.
     *
     * @param fm the fragment manager. This method uses its {@link FragmentManager#getFragments()
     *           list of retained fragments}.
     * @return {@code true} if one of the retained fragments handled the event.
     */
    protected boolean checkIfSubFragmentsHandledBackPressEvent(@Nullable FragmentManager fm) {
        // Walks every fragment and, recursively, its children without stopping early, so each Fad7
        // gets onBackPressed even after another has handled it. Example: a parent returns false
        // and its child returns true, so childrenHandled becomes true and the result is true.
        boolean result = false;
        // A null manager or a null fragment list yields false.
        final List<Fragment> fragments = fm != null ? fm.getFragments() : null;
        if (fragments != null) for (final Fragment f : fragments) {
            if (f instanceof Fad7)
                if (((Fad7) f).onBackPressed())
                    result = true;

            FragmentManager childFragmentManager;
            // If getting the child manager throws, including for a null entry in the list, the
            // error is logged and that fragment's children are skipped; its own onBackPressed
            // result above is kept.
            try {
                childFragmentManager = f.getChildFragmentManager();
            } catch (final Throwable t) {
                go.e(t);
                continue;
            }

            final boolean childrenHandled = checkIfSubFragmentsHandledBackPressEvent(childFragmentManager);
            // Once the result is true it stays true; a child result can only raise it.
            if (!result) result = childrenHandled;
        }
        return result;
    }

    private final void checkToUpdateAdConsentStatuses() {
        // Runs for MainActivity only, and only when the consent form is enabled.
        if (Ads.isUserConsentFormEnabled(this) && getClass() == MainActivity.class)
            updateAdConsentStatusesForAdMob();
    }

    private final void updateAdConsentStatusesForAdMob() {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // Test device ids are added before the request so they apply to it.
        for (final String id : AdMob.TEST_DEVICE_IDS) consentInformation.addTestDevice(id);
        final String[] publisherIds = {app.ads.AdMob.getPublisherId(this)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d(BuildConfig.TAG, BaseActivity.this.getClass() + "#onConsentInfoUpdated() -> " + consentStatus);
                // A known choice is stored, unknown leads to showing the form, and any other
                // status is ignored.
                switch (consentStatus) {
                    case PERSONALIZED:
                    case NON_PERSONALIZED:
                        AppSettings.Ads.setAdMobConsentStatus(BaseActivity.this, consentStatus);
                        break;
                    case UNKNOWN:
                        collectUserAdConsentForAdMob();
                        break;
                    default:
                        // ignore
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // On failure the error is only logged; the stored consent status stays as it was.
                Log.d(BuildConfig.TAG, BaseActivity.this.getClass() + "#onFailedToUpdateConsentInfo() -> " + errorDescription);
            }
        });
    }

    /**
     * Lets subclasses reopen the form; unlike the automatic check it has no MainActivity
     * restriction.
     */
    protected final void collectUserAdConsent() {
        if (Ads.isUserConsentFormEnabled(this)) collectUserAdConsentForAdMob();
    }

    private final void collectUserAdConsentForAdMob() {
        URL privacyPolicyUrl;
        try {
            // The privacy-policy address comes from the radio server; if it is not a valid URL the
            // error is logged and no form is built.
            privacyPolicyUrl = new URL(RadioWebService.ServerFactory.getServer(this).getUrlOfPrivacyPolicies(this).toString());
        } catch (final MalformedURLException e) {
            Log.e(BuildConfig.TAG, e.getMessage(), e);
            return;
        }
        // The listener must reach the form built in the same expression, so it reads it through
        // this holder, which is set before any callback can run.
        final AtomicReference<ConsentForm> form = new AtomicReference<>();
        final ConsentForm.Builder formBuilder = new ConsentForm.Builder(this, privacyPolicyUrl);
        form.set(formBuilder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                Log.d(BuildConfig.TAG, BaseActivity.this.getClass() + "#onConsentFormLoaded()");
                // Loading finishes asynchronously, so the form is shown only if the activity is
                // not finishing by then.
                if (!isFinishing()) form.get().show();
            }

            @Override
            public void onConsentFormOpened() {
                // Ignore
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Stores whatever status the form returns; the ad-free preference is not used.
                AppSettings.Ads.setAdMobConsentStatus(BaseActivity.this, consentStatus);
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                Log.e(BuildConfig.TAG, BaseActivity.this.getClass() + "#onConsentFormError() -> " + errorDescription);
            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build());
        // Called after the holder is set, so onConsentFormLoaded always finds a form to show.
        form.get().load();
    }
}
