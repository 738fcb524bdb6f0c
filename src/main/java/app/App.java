/*
 * Sets up process-wide libraries when the application starts, and relays Leadbolt ad events to
 * listeners that other code registers. The build's debug flag is copied into three libraries, then
 * Facebook SDK, Fresco, Mobile Ads and a Leadbolt AppTracker session are initialized, each guarded
 * by its own resource or settings check except Fresco. Two static listener lists are the shared
 * state: the add and remove methods fill them, and the module listener set in onCreate forwards
 * each load, failure and close event to every entry. MultiDex is installed in attachBaseContext,
 * which runs before onCreate.
 */
package app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.MobileAds;

import dik.arch.Da;

import dlessa.android.ad_mob.AdMob;
import dlessa.android.ads.InterstitialEventListener;
import dlessa.android.ads.RewardedVideoEventListener;
import dlessa.android.leadbolt.Leadbolt;

import haibison.android.go.Go;
import haibison.android.underdogs.NonNull;
import haibison.android.underdogs.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Customized {@link Application}.
 */
public final class App extends Application {

    /**
     * Static, so a listener stays registered for the life of the process until removed; adding the
     * same listener twice makes it receive each event twice, and one remove drops only one
     * occurrence.
     */
    private static final List<InterstitialEventListener> LEADBOLT_INTERSTITIAL_EVENT_LISTENERS =
            new ArrayList<>();
    private static final List<RewardedVideoEventListener> LEADBOLT_REWARDED_VIDEO_EVENT_LISTENERS =
            new ArrayList<>();

    @NonNull
    public static Go newGo(@Nullable final String subTag) {
        // Returns a new instance on each call, combining the build-wide TAG with the caller's
        // sub-tag, which may be null.
        return new Go(BuildConfig.TAG, subTag);
    }

    public static void addLeadboltInterstitialEventListener(final InterstitialEventListener l) {
        LEADBOLT_INTERSTITIAL_EVENT_LISTENERS.add(l);
    }

    public static void removeLeadboltInterstitialEventListener(final InterstitialEventListener l) {
        LEADBOLT_INTERSTITIAL_EVENT_LISTENERS.remove(l);
    }

    public static void addLeadboltRewardedVideoEventListener(final RewardedVideoEventListener l) {
        LEADBOLT_REWARDED_VIDEO_EVENT_LISTENERS.add(l);
    }

    public static void removeLeadboltRewardedVideoEventListener(final RewardedVideoEventListener l) {
        LEADBOLT_REWARDED_VIDEO_EVENT_LISTENERS.remove(l);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Each library gets the same build flag, so a release build keeps all three out of debug
        // mode.
        Da.DEBUG = BuildConfig.DEBUG;
        AdMob.DEBUG = BuildConfig.DEBUG;
        Leadbolt.DEBUG = BuildConfig.DEBUG;

        // Facebook setup runs only when the resource flag is true and the device is on API 15 or
        // newer; the app id is set before sdkInitialize so initialization sees it.
        if (getResources().getBoolean(R.bool.facebook_sdk__enabled)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            FacebookSdk.setApplicationId(getString(R.string.facebook_sdk__app_id));
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        }

        Fresco.initialize(getApplicationContext());

        // Mobile Ads is initialized only when AdMob is supported and an app id resolves to
        // non-null; otherwise it is left uninitialized.
        if (app.ads.AdMob.isSupported(this)) {
            final String appId = app.ads.AdMob.getAppId(this);
            if (appId != null) MobileAds.initialize(getApplicationContext(), appId);
        }

        if (Leadbolt.isEnabled(this)) {
            final String apiKey = Leadbolt.getApiKey(this);
            if (apiKey != null) {
                // The listener is installed before startSession so events from that session reach
                // it; it sends every event to both lists, whatever kind of ad produced it.
                AppTracker.setModuleListener(new AppModuleListener() {
                    @Override
                    public void onModuleLoaded(String location) {
                        for (final InterstitialEventListener l : LEADBOLT_INTERSTITIAL_EVENT_LISTENERS)
                            l.onLoaded();
                        for (final RewardedVideoEventListener l : LEADBOLT_REWARDED_VIDEO_EVENT_LISTENERS)
                            l.onLoaded();
                    }

                    @Override
                    public void onModuleFailed(String location, String error, boolean isCache) {
                        // The error text, location and cache flag are dropped; every listener
                        // receives code 0.
                        for (final InterstitialEventListener l : LEADBOLT_INTERSTITIAL_EVENT_LISTENERS)
                            l.onFailedToLoad(0);
                        for (final RewardedVideoEventListener l : LEADBOLT_REWARDED_VIDEO_EVENT_LISTENERS)
                            l.onFailedToLoad(0);
                    }

                    // Cached and clicked events are not forwarded to any listener.
                    @Override
                    public void onModuleCached(String location) {
                    }

                    @Override
                    public void onModuleClicked(String location) {
                    }

                    @Override
                    public void onModuleClosed(String location, boolean rewarded) {
                        for (final InterstitialEventListener l : LEADBOLT_INTERSTITIAL_EVENT_LISTENERS)
                            l.onClosed();
                        // Rewarded-video listeners get onClosed and then, only if the close
                        // reports a reward, onRewarded with null; interstitial listeners get
                        // onClosed only.
                        for (final RewardedVideoEventListener l : LEADBOLT_REWARDED_VIDEO_EVENT_LISTENERS) {
                            l.onClosed();
                            if (rewarded) l.onRewarded(null);
                        }
                    }
                });
                AppTracker.startSession(getApplicationContext(), apiKey, true);
            }
        }
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext supplies the base context and before onCreate, so
        // classes in secondary dex files are loadable when onCreate initializes the libraries.
        MultiDex.install(this);
    }

}
