// Stand-in for the maker's haibison.android.ads library: no test devices.
package haibison.android.ads;

public class AdMob {
    public static final String[] TEST_DEVICE_IDS = {};
}
