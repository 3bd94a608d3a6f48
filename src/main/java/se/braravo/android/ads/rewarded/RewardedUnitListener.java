package se.braravo.android.ads.rewarded;

/**
 * Told about one show of a rewarded ad: the reward earned, the close, or a failure to show.
 */
public interface RewardedUnitListener {
    public void onUserEarnedReward(int amount, String type);
    public void onRewardedAdClosed();
    public void onRewardedAdFailedToShow();
}
