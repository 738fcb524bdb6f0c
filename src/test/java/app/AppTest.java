package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import dlessa.android.ads.RewardedVideoEventListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(text)) return true;
        return false;
    }

    @Test
    public void startsMultiDexFacebookFrescoAndLeadbolt() {
        final App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(logged("MultiDex", "install done"));
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(app.getString(R.string.facebook_sdk__app_id), FacebookSdk.getApplicationId());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(logged("AppTracker", app.getString(R.string.leadbolt__api_key)));
        // No ad settings yet: AdMob isn't supported.
        assertTrue(ShadowLog.getLogsForTag("MobileAds").isEmpty());
    }

    @Test
    public void leadboltEventsReachRegisteredListenersOnly() throws Exception {
        final Field field = AppTracker.class.getDeclaredField("listener");
        field.setAccessible(true);
        final AppModuleListener module = (AppModuleListener) field.get(null);
        final List<String> events = new ArrayList<>();
        final Listener interstitial = new Listener("i", events), rewarded = new Listener("r", events),
                removed = new Listener("x", events);
        App.addLeadboltInterstitialEventListener(interstitial);
        App.addLeadboltRewardedVideoEventListener(rewarded);
        App.addLeadboltInterstitialEventListener(removed);
        App.addLeadboltRewardedVideoEventListener(removed);
        App.removeLeadboltInterstitialEventListener(removed);
        App.removeLeadboltRewardedVideoEventListener(removed);

        module.onModuleLoaded("inapp");
        module.onModuleFailed("inapp", "no fill", false);
        module.onModuleClosed("inapp", false);
        module.onModuleClosed("video", true);
        App.removeLeadboltInterstitialEventListener(interstitial);
        App.removeLeadboltRewardedVideoEventListener(rewarded);

        assertEquals("[i loaded, r loaded, i failed 0, r failed 0, i closed, r closed, i closed, r closed, r rewarded]",
                events.toString());
    }

    @Test
    public void goLogsUnderTheTagWithTheSubTag() {
        App.newGo("Sub").e(new IllegalStateException("boom"));
        final ShadowLog.LogItem item = ShadowLog.getLogsForTag(BuildConfig.TAG).get(0);
        assertEquals(Log.ERROR, item.type);
        assertTrue(item.msg.contains("Sub") && item.msg.contains("boom"));
    }

    static class Listener implements RewardedVideoEventListener {
        final String name;
        final List<String> events;

        Listener(String name, List<String> events) {
            this.name = name;
            this.events = events;
        }

        public void onLoaded() {
            events.add(name + " loaded");
        }

        public void onFailedToLoad(int errorCode) {
            events.add(name + " failed " + errorCode);
        }

        public void onClosed() {
            events.add(name + " closed");
        }

        public void onRewarded(Object reward) {
            events.add(name + " rewarded");
        }
    }
}
