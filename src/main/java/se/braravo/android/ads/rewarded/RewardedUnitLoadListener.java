package se.braravo.android.ads.rewarded;

/**
 * Told when a rewarded ad becomes available and when it is gone again.
 */
public interface RewardedUnitLoadListener {
    public void onRewardedAdLoaded();
    public void onRewardedAdUnloaded();
}
