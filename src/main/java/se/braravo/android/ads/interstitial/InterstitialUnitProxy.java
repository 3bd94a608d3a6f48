package se.braravo.android.ads.interstitial;

import android.app.Activity;

import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;

/**
 * This class is a proxy for using a interstitial for admob
 */
public class InterstitialUnitProxy {
    /**
     * Settings are kept so createUnit can build the unit later, and again after destroyUnit.
     */
    private Activity mActivity;
    private MainThreadRunner mMainThreadRunner;
    private String mAdMobUnitId;
    private double mFirstDisplayDelay;
    private double mDisplayDelay;
    private double mHouseAdDelay;

    private AdRequestBuilder mAdRequestBuilder;

    private InterstitialUnit mInterstitialUnit = null;

    public InterstitialUnitProxy(Activity activity, MainThreadRunner runner, String adMobUnitId, double firstDisplayDelay, double displayDelay, double houseAdDelay, AdRequestBuilder adRequestBuilder) {
        mActivity = activity;
        mMainThreadRunner = runner;
        mAdMobUnitId = adMobUnitId;
        mFirstDisplayDelay = firstDisplayDelay;
        mDisplayDelay = displayDelay;
        mHouseAdDelay = houseAdDelay;

        mAdRequestBuilder = adRequestBuilder;
    }

    /**
     * Create the interstitial ad based on the configured settings
     */
    public void createUnit()  {
        // Repeated calls keep the existing unit along with its state and timers.
        if(mInterstitialUnit == null) {
            mInterstitialUnit = new InterstitialUnit(mActivity, mMainThreadRunner, mAdMobUnitId, mFirstDisplayDelay, mDisplayDelay, mHouseAdDelay, mAdRequestBuilder);
        }
    }

    /**
     * Check if unit is ready to show
     * @return True if a created unit is ready to show
     */
    public boolean isReadyToShow() {
        boolean ret = false;

        // Without a unit nothing can show, so this is false.
        if(mInterstitialUnit != null)
            ret = mInterstitialUnit.isReadyToShow();

        return ret;
    }

    /**
     * Method to call to show the interstitial
     * @param listener Listener notified when the interstitial is closed
     */
    public void show(InterstitialUnitListener listener) {
        // The listener must be non-null when no unit exists, since it is called directly.
        if(mInterstitialUnit != null)
            mInterstitialUnit.show(listener);
        else
            listener.onInterstitialClosed(); //Notify the listener even if no unit exists
    }

    /**
     * Destroy the ad unit
     */
    public void destroyUnit() {
        // Only drops the reference. A later createUnit starts with timers at zero and the first
        // delay again.
        mInterstitialUnit = null;
    }

    /**
     * Get the ad unit, for calling specific methods, use with care
     * @return The interstitial
     */
    public InterstitialUnit getUnit() {
        // Null before createUnit and after destroyUnit.
        return mInterstitialUnit;
    }

    /**
     * Is the unit created
     * @return True if a created interstitial exists
     */
    public boolean isCreated() {
        if(mInterstitialUnit != null)
            return true;
        else
            return false;
    }
}
