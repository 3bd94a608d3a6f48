package se.braravo.android.ads.rewarded;

import android.app.Activity;

import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;

/**
 * This class is a proxy for using a rewarded ad
 */
public class RewardedUnitProxy {
    /**
     * Settings are kept so createUnit can build the unit later, and again after destroyUnit.
     */
    private Activity mActivity;
    private MainThreadRunner mMainThreadRunner;
    private String mAdMobUnitId;
    private double mDisplayDelay;
    private RewardedUnitLoadListener mLoadListener;

    private AdRequestBuilder mAdRequestBuilder;

    private RewardedUnit mRewardedUnit = null;

    public RewardedUnitProxy(Activity activity, MainThreadRunner runner, String adMobUnitId, AdRequestBuilder adRequestBuilder, double displayDelay, RewardedUnitLoadListener loadListener) {
        mActivity = activity;
        mMainThreadRunner = runner;
        mAdMobUnitId = adMobUnitId;
        mDisplayDelay = displayDelay;

        mAdRequestBuilder = adRequestBuilder;

        mLoadListener = loadListener;
    }

    //Allocates the rewarded unit
    public void createUnit() {
        // Repeated calls keep the existing unit with its state and timers.
        if(mRewardedUnit == null) {
            mRewardedUnit = new RewardedUnit(mActivity, mMainThreadRunner, mAdMobUnitId, mAdRequestBuilder, mDisplayDelay, mLoadListener);
        }
    }

    //Is rewarded ad ready to show
    public boolean isReadyToShow() {
        boolean ret = false;

        if(mRewardedUnit != null)
            ret = mRewardedUnit.isReadyToShow();

        return ret;
    }

    //Try to show rewarded ad (if it available)
    public void show(RewardedUnitListener listener) {
        // The listener must be non-null when no unit exists.
        if(mRewardedUnit != null)
            mRewardedUnit.show(listener);
        else
            listener.onRewardedAdFailedToShow(); //Notify the listener even if no unit exists
    }

    //Clear up after usage
    public void destroyUnit() {
        // Only drops the reference. A later createUnit starts with timers at zero and the 5 s
        // first delay.
        mRewardedUnit = null;
    }

    /**
     * Null before createUnit and after destroyUnit.
     */
    public RewardedUnit getUnit() {
        return mRewardedUnit;
    }

    public boolean isCreated() {
        if(mRewardedUnit != null)
            return true;
        else
            return false;
    }
}
