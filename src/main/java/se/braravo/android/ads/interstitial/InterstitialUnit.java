package se.braravo.android.ads.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import se.braravo.android.ads.AdDebugInfo;
import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;
import se.braravo.android.products.ProductListListener;
import se.braravo.android.products.ProductListViewer;
import se.braravo.android.products.ProductManager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Class that will take care of a interstitial admob ad unit, it will try to
 * load an ad, fallback on house ads and creating full screen content callbacks.
 * Checks if it is ready to load a new ad based on elapsed time and state
 */
public class InterstitialUnit {
    private Activity mActivity = null;
    private MainThreadRunner mMainThreadRunner = null;

    private InterstitialAd mInterstitialAd = null;
    /**
     * Lower bound in seconds for both display delays. update() also starts loading this many
     * seconds before the display delay is reached.
     */
    private double mMinInterstitialInterval = 5.0;
    private double mMinRefreshInterval = 30.0;

    /**
     * mElapsedInterval collects frame time. mElapsedTotal grows only in chunks of just over
     * mMinRefreshInterval, so every delay check is as coarse as those chunks.
     */
    private double mElapsedInterval = 0.0;
    private double mElapsedTotal = 0.0;

    private String mAdMobUnitId = "";
    private double mDisplayDelayNow = 0.0;
    private double mDisplayDelayReset = 0.0;
    private double mHouseAdDelay = 0.0;

    /**
     * Cycle is ReadyToLoad, Loading, Prepared, Showing, then back to ReadyToLoad. Only ReadyToLoad
     * lets update() start a load.
     */
    private volatile InterstitialShowState mShowState = InterstitialShowState.ReadyToLoad;

    private InterstitialUnitListener mPresentUnitListener = null;

    /**
     * Chooses the showAdMob path: true shows the AdMob ad, false opens the house ad viewer.
     */
    private boolean mUsingAdMob = true;
    private volatile ProductListViewer mProductListViewer = null;
    private ProductManager mProductManager = null;

    private AdRequest mAdMobRequest = null;

    private enum InterstitialShowState {
        ReadyToLoad,
        Loading,
        Prepared,
        Showing

    }

    /**
     * Constructor
     * @param activity Activity that runs the game (Main activity)
     * @param mainThreadRunner Runner for the main thread
     * @param adUnitId ID of the admob unit
     * @param firstDisplayDelay First display delay in seconds
     * @param displayDelay Second and later display delay in seconds
     * @param houseAdDelay Delay of house ad/fallback in seconds
     * @param builder Builder for the ad request
     */
    InterstitialUnit(final Activity activity, final MainThreadRunner mainThreadRunner, String adUnitId, double firstDisplayDelay, double displayDelay,
                     double houseAdDelay, AdRequestBuilder builder) {
        mActivity = activity;
        mMainThreadRunner = mainThreadRunner;

        mHouseAdDelay = houseAdDelay;

        mDisplayDelayNow = firstDisplayDelay;
        // Delays below 5 s are raised to 5 s; e.g. a first delay of 2 becomes 5.
        if(mDisplayDelayNow < mMinInterstitialInterval)
            mDisplayDelayNow = mMinInterstitialInterval;

        mDisplayDelayReset = displayDelay;
        if(mDisplayDelayReset < mMinInterstitialInterval)
            mDisplayDelayReset = mMinInterstitialInterval;

        mAdMobUnitId = adUnitId;

        // With no builder the request stays null, and every load falls back to house ads.
        if(builder != null)
            mAdMobRequest = builder.build();

        mProductManager = new ProductManager(activity);
    }

    //Callback for when ads load or fail to load
    private InterstitialAdLoadCallback mAdLoadCallback  = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Loaded interstitial ad unit");
            mInterstitialAd = interstitialAd;

            mShowState = InterstitialShowState.Prepared;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Failed to load interstitial ad unit: " + adError.toString());

            //Fallback on house ads if no fill
            if(adError.getCode() == 3) {
                loadHouseAd();
            }
            else if (adError.getCode() == 2) {
                //Network error, try again later
                mElapsedTotal = 0.0;
                mElapsedInterval = 0.0;
                mShowState = InterstitialShowState.ReadyToLoad;
            }
            else {
                mElapsedTotal = 0.0;
                mElapsedInterval = 0.0;
                mShowState = InterstitialShowState.ReadyToLoad;
            }
        }
    };

    //Full screen callback for ads
    private FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            //Reset interstitial
            mInterstitialAd = null;
            mShowState = InterstitialShowState.ReadyToLoad;

            //The interstitial was closed, notify listener and reset timers
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Interstitial ad closed.");
            // Set by showAdMob before this callback is attached.
            mPresentUnitListener.onInterstitialClosed();

            mElapsedTotal = 0.0;
            mElapsedInterval = 0.0;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            //Reset interstitial
            mInterstitialAd = null;
            mShowState = InterstitialShowState.ReadyToLoad;

            //The interstitial failed to show, notify listener and reset timers
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Failed to show interstitial full screen " + adError.toString());
            mPresentUnitListener.onInterstitialClosed();

            mElapsedTotal = 0.0;
            mElapsedInterval = 0.0;
        }

        @Override
        public void onAdClicked() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Interstitial ad clicked.");
        }

        @Override
        public void onAdImpression() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Interstitial impression.");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Interstitial is showed.");
        }
    };

    //Listener for house ads / other games ads
    private ProductListListener mHouseAdListener = new ProductListListener() {
        @Override
        public void dialogClosed() {
            mProductListViewer = null;

            mShowState = InterstitialShowState.ReadyToLoad;

            mElapsedTotal = 0.0;
            mElapsedInterval = 0.0;

            // The listener is set only by showAdMob, so it is checked here.
            if (mPresentUnitListener != null) {
                mPresentUnitListener.onInterstitialClosed();
            }

        }

        @Override
        public void dialogPrepared() {
            // A prepared house ad ends in the same state as a loaded AdMob ad.
            mShowState = InterstitialShowState.Prepared;
        }
    };

    //Function to load admob ad unit
    private void loadAdMobAd() {
        if(mAdMobRequest == null) {
            loadHouseAd();
        }
        else {
            mUsingAdMob = true;

            // Set before posting so the next update() does not queue a second load.
            mShowState = InterstitialShowState.Loading;

            try {
                mMainThreadRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            InterstitialAd.load(mActivity, mAdMobUnitId, mAdMobRequest, mAdLoadCallback);
                        } catch (Exception e) {
                            //Ignore load failures
                        }
                    }
                });
            } catch (Exception e) {
                //Safety routine
            }
        }
    }

    //Initiate house ad
    private void loadHouseAd() {
        mUsingAdMob = false;

        mShowState = InterstitialShowState.Loading;

        try {
            // Lookup and prepare run on their own thread; dialogPrepared and dialogClosed drive
            // the state after that.
            Thread houseAdThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mProductListViewer = mProductManager.getOtherProductsAd(mHouseAdListener);
                    mProductListViewer.prepare();
                }
            });
            houseAdThread.start();
        }
        catch(Exception e) {
            //Safety routine
        }
    }

    /**
     * Show the prepared ad on the ui thread
     * @param listener Listener notified when the ad is closed
     */
    private void showAdMob(InterstitialUnitListener listener) {
        // Any other state does nothing and does not notify the listener.
        if(isAdMobReady()) {
            // Marked Showing at once so a second show() before the runnable runs is ignored.
            mShowState = InterstitialShowState.Showing;

            try {
                mPresentUnitListener = listener;

                // Attached before show so dismissal and failure reach this unit; a house ad reports
                // through mHouseAdListener instead.
                if(mUsingAdMob)
                    mInterstitialAd.setFullScreenContentCallback(mFullScreenContentCallback);
                mMainThreadRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mUsingAdMob) {
                            mInterstitialAd.show(mActivity);
                        }
                        else {
                            // If the house ad cannot open, the listener is told at once and
                            // loading may start again.
                            if (mProductListViewer != null) {
                                if(!mProductListViewer.show()) {
                                    mShowState = InterstitialShowState.ReadyToLoad;
                                    mPresentUnitListener.onInterstitialClosed();
                                }
                            } else {
                                mShowState = InterstitialShowState.ReadyToLoad;
                                mPresentUnitListener.onInterstitialClosed();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                mInterstitialAd = null;

                mShowState = InterstitialShowState.ReadyToLoad;
            }
        }
    }

    /**
     * Is the unit ready to display an interstitial ad/house ad
     * @return True if an ad is prepared and the display delay has passed
     */
    protected boolean isReadyToShow() {
        boolean ret = false;

        // Uses the banked total only; e.g. with a 60 s delay this turns true after the second
        // window, at just over 60 s.
        if(mElapsedTotal >= mDisplayDelayNow) {
            ret = isAdMobReady();
        }

        return ret;
    }

    /**
     * Play the interstitial if it is prepared
     * @param listener Listener for interstitials
     */
    protected void show(InterstitialUnitListener listener) {
        if(mShowState == InterstitialShowState.Prepared) {
            showAdMob(listener);

            // Only the first show uses firstDisplayDelay; every later cooldown uses displayDelay.
            mDisplayDelayNow = mDisplayDelayReset;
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

            if(mShowState == InterstitialShowState.ReadyToLoad) {
                // With a 60 s delay the threshold is 55, reached at the second window. With a 5 s
                // delay it is 0, so the first window already loads.
                if(mElapsedTotal > mDisplayDelayNow - mMinInterstitialInterval) {
                    //Try to load the next ad
                    loadAdMobAd();
                }
            }
        }
    }

    /**
     * Check for interstitial status
     * @return True if the AdMob ad or the house ad is available
     */
    private boolean isAdMobReady() {
        return (mShowState == InterstitialShowState.Prepared) && (mInterstitialAd != null || !mUsingAdMob);
    }

    /**
     * Use a new request for fetching the next ad
     * @param builder Builder for the new request
     */
    public void buildNewRequest(AdRequestBuilder builder) {
        // A null builder keeps the current request; a new one is used from the next load.
        if(builder != null)
            this.mAdMobRequest = builder.build();
    }
}
