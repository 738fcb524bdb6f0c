// Stand-in for the maker's dlessa.android.ads library: rewarded video ad events.
package dlessa.android.ads;

public interface RewardedVideoEventListener extends InterstitialEventListener {

    void onRewarded(Object reward);
}
