// Stand-in for the maker's dlessa.android.ad_mob library: its debug flag.
package dlessa.android.ad_mob;

public class AdMob {
    public static boolean DEBUG;
}
