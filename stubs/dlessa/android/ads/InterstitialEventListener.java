// Stand-in for the maker's dlessa.android.ads library: interstitial ad events.
package dlessa.android.ads;

public interface InterstitialEventListener {

    void onLoaded();

    void onFailedToLoad(int errorCode);

    void onClosed();
}
