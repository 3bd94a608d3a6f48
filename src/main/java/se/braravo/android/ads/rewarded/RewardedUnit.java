package se.braravo.android.ads.rewarded;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import se.braravo.android.ads.AdDebugInfo;
import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;

/**
 * Class that will take care of a rewarded admob ad unit, it will try to
 * load an ad and creating full screen content callbacks.
 * Checks if it is ready to load a new ad based on elapsed time and state
 */
public class RewardedUnit {
    /**
     * Time is banked into mElapsedTotal, and loads are tried, only after more than this many
     * seconds of update() time.
     */
    private static final double mMinRefreshInterval = 30.0;

    private Activity mActivity = null;
    private MainThreadRunner mMainThreadRunner = null;

    private RewardedAd mRewardedAd = null;

    private String mAdMobUnitId = "";
    private double mDisplayDelay = 0.0; //Cooldown in seconds
    private double mDisplayDelayReset = 0.0; //Cooldown in seconds

    private double mElapsedInterval = 0.0; //Elapsed time interval since last check
    private double mElapsedTotal = 0.0; //Elapsed time during cooldown

    /**
     * Only Waiting lets update() start a load; Showing lasts until a full screen callback.
     */
    private RewardedShowState mShowState = RewardedShowState.Waiting;

    private RewardedUnitListener mPresentUnitListener = null;
    private RewardedUnitLoadListener mLoadListener = null;

    private enum RewardedShowState {
        Waiting,
        Loading,
        Prepared,
        Showing
    }

    private AdRequest mAdMobRequest = null;

    /**
     * Constructor
     * @param activity Mother activity
     * @param mainThreadRunner Runs on main thread wrapper
     * @param adUnitId Ad unit id
     * @param builder Ad request builder
     * @param displayDelay Minimum cooldown before the new admob ad can be presented
     * @param loadListener Listener for loaded and unloaded ads
     */
    public RewardedUnit(final Activity activity, final MainThreadRunner mainThreadRunner, String adUnitId, AdRequestBuilder builder, double displayDelay, RewardedUnitLoadListener loadListener) {
        mActivity = activity;
        mMainThreadRunner = mainThreadRunner;

        mAdMobUnitId = adUnitId;

        // The first ad needs only 5 s of banked time; displayDelay becomes the cooldown once an ad
        // has shown. displayDelay is not raised to any minimum.
        mDisplayDelay = 5.0;

        mDisplayDelayReset = displayDelay;

        mLoadListener = loadListener;

        if(builder != null)
            mAdMobRequest = builder.build();
    }

    //Callback for when AdMob ad loads or fails to load
    private RewardedAdLoadCallback mRewardedAdLoadCallback= new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd ad) {
            mRewardedAd = ad;

            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Loaded Rewarded ad ad unit");
            mShowState = RewardedShowState.Prepared;

            if (mLoadListener != null) {
                mLoadListener.onRewardedAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Failed to load Rewarded ad ad unit " + adError.toString());
            // The total is kept, so once past the delay the retry comes with the next refresh
            // window, just over 30 s later.
            mShowState = RewardedShowState.Waiting;

            //Set timeout
            mElapsedTotal += mElapsedInterval;
            mElapsedInterval = 0.0;

            mRewardedAd = null; //Destroy on failure
        }
    };

    //Callback for rewards
    private OnUserEarnedRewardListener mOnUserEarnedRewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "User earned reward");
            int rewardAmount = rewardItem.getAmount();
            String rewardType = rewardItem.getType();

            if (mPresentUnitListener != null) {
                mPresentUnitListener.onUserEarnedReward(rewardAmount, rewardType);
            }
        }
    };

    //Callback for closing the ad and FullScreen status
    private FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Rewarded ad dismissed.");

            //Listeners
            if (mPresentUnitListener != null) {
                mPresentUnitListener.onRewardedAdClosed();
            }

            if (mLoadListener != null) {
                mLoadListener.onRewardedAdUnloaded();
            }

            mShowState = RewardedShowState.Waiting;
            // Clearing the ad lets loadAdMobAd run again; it skips while an ad is held.
            mRewardedAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Rewarded ad failed to show " + adError.toString());

            if (mPresentUnitListener != null)
                mPresentUnitListener.onRewardedAdFailedToShow();

            if (mLoadListener != null) {
                mLoadListener.onRewardedAdUnloaded();
            }

            mShowState = RewardedShowState.Waiting;

            // Unlike a load failure, a failed show restarts the whole current cooldown.
            mElapsedTotal = 0.0;
            mElapsedInterval = 0.0;

            mRewardedAd = null; //Destroy on failure
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Rewarded ad is shown");
            // From the first shown ad on, the cooldown is displayDelay, counted from this moment.
            mDisplayDelay = mDisplayDelayReset;

            mElapsedTotal = 0.0;
            mElapsedInterval = 0.0;
        }

        @Override
        public void onAdClicked() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Rewarded ad clicekd");
        }

        @Override
        public void onAdImpression() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Rewarded ad impression.");
        }
    };

    private void loadAdMobAd() {
        // Skips without a request or while an ad is held, so a loaded ad is never replaced by a
        // new load.
        if(mAdMobRequest != null && mRewardedAd == null) {
            mShowState = RewardedShowState.Loading;

            try {
                mMainThreadRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            RewardedAd.load(mActivity, mAdMobUnitId, mAdMobRequest, mRewardedAdLoadCallback);
                        } catch (Exception e) {
                            //Ignore load failures
                        }
                    }
                });
            } catch (Exception e) {
                //Safety
            }
        }
    }

    /**
     * Is the unit ready to display a rewarded ad
     * @return True if an ad is prepared and the display delay has passed
     */
    public boolean isReadyToShow() {
        boolean ret = false;

        // The unbanked interval does not count; e.g. with a 60 s cooldown this turns true after
        // the second window, at just over 60 s.
        if(mElapsedTotal >= mDisplayDelay) {
            if(mShowState == RewardedShowState.Prepared) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Play the rewarded ad if it is prepared, otherwise notify the listener of the failure
     * @param listener Listener for rewarded ads
     */
    public void show(RewardedUnitListener listener) {
        if (mShowState == RewardedShowState.Prepared) {
            // Blocks update() loads and a second show until a callback returns to Waiting.
            mShowState = RewardedShowState.Showing;

            try {
                mPresentUnitListener = listener;

                mRewardedAd.setFullScreenContentCallback(mFullScreenContentCallback);
                // The ad is held here, as a later show() outside Prepared clears the field.
                final RewardedAd ad = mRewardedAd;
                mMainThreadRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ad.show(mActivity, mOnUserEarnedRewardListener);
                    }
                });
            } catch (Exception e) {
                // Same timing as a load failure, and both listeners learn the ad is gone.
                mShowState = RewardedShowState.Waiting;

                //Set timeout
                mElapsedTotal += mElapsedInterval;
                mElapsedInterval = 0.0;

                mRewardedAd = null;

                if(mPresentUnitListener != null)
                    mPresentUnitListener.onRewardedAdFailedToShow();

                if(mLoadListener != null)
                    mLoadListener.onRewardedAdUnloaded();
            }
        }
        else {
            // Any call outside Prepared, including while Loading or Showing, reports a failure and
            // resets to Waiting.
            if (listener != null) {
                listener.onRewardedAdFailedToShow();
            }

            mRewardedAd = null;
            mShowState = RewardedShowState.Waiting;
        }
    }

    /**
     * Update the ad unit, checks for last fetch time and creates new requests if it is
     * @param deltaTime Delta time in seconds
     */
    public void update(double deltaTime) {
        mElapsedInterval += deltaTime;

        if(mElapsedInterval > mMinRefreshInterval) {
            mElapsedTotal += mElapsedInterval;
            mElapsedInterval = 0.0;

            if(mShowState == RewardedShowState.Waiting) {
                // The first load needs a total above 5, so it starts at the first window, just
                // over 30 s in.
                if(mElapsedTotal > mDisplayDelay) {
                    //Try to load the next ad
                    loadAdMobAd();
                }
            }
        }
    }

    /**
     * Use a new request for fetching the next ad
     * @param builder Builder for the new request
     */
    public void buildNewRequest(AdRequestBuilder builder) {
        // A null builder keeps the current request; a new one is used from the next load.
        if(builder != null)
            mAdMobRequest = builder.build();
    }

}
