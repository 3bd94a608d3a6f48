package se.braravo.android.ads.interstitial;

/**
 * Told when a shown interstitial (or house ad) is closed, or could not be shown.
 */
public interface InterstitialUnitListener {
    public void onInterstitialClosed();
}
