// Stand-in for the maker's library.
package haibison.android.ads;

public class AdMob {
    public static final String[] TEST_DEVICE_IDS = {};
}
