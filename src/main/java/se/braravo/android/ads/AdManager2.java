package se.braravo.android.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.google.android.ump.FormError;

import se.braravo.android.ads.banner.AdUnit;
import se.braravo.android.ads.banner.BannerUnitProxy;
import se.braravo.android.ads.consent2.ConsentGathererListener;
import se.braravo.android.ads.consent2.ConsentManager;
import se.braravo.android.ads.interstitial.InterstitialUnit;
import se.braravo.android.ads.interstitial.InterstitialUnitProxy;

/**
 * Process-wide entry to the ad library. It keeps the activity given to initialize, creates the
 * banner and interstitial units, forwards the activity's pause, resume and destroy to them, and
 * drives them with update() once a second on the UI thread. Consent goes through ConsentManager.
 */
public class AdManager2 {

    /**
     * Milliseconds between two update() rounds over the units.
     */
    private static final long UPDATE_INTERVAL = 1000;

    private static AdManager2 mInstance;

    private Activity            mActivity;
    private MainThreadRunner    mMainThreadRunner;
    private AdRequestBuilder    mAdRequestBuilder;
    private ConsentManager      mConsentManager;

    /**
     * True until a consent check has answered. needsToCollectConsent is set from that answer.
     */
    private boolean             mNeedsToCheckConsent;
    private boolean             mNeedsToCollectConsent;

    private List<BannerUnitProxy>       mBannerUnits;
    private List<InterstitialUnitProxy> mInterstitialUnits;

    private Handler             mUpdateHandler;
    private boolean             mUpdating;
    private long                mPreviousUpdateTime;

    private AdManager2() {
        mNeedsToCheckConsent = true;
        mNeedsToCollectConsent = false;

        mBannerUnits = new ArrayList<BannerUnitProxy>();
        mInterstitialUnits = new ArrayList<InterstitialUnitProxy>();

        mUpdateHandler = null;
        mUpdating = false;
    }

    public static synchronized AdManager2 getInstance() {
        if(mInstance == null) {
            mInstance = new AdManager2();
        }
        return mInstance;
    }

    /**
     * Must run before any unit is created; the create methods return null until then. Starts the
     * consent check and the update rounds.
     * @param activity Activity that shows the ads, also used for the privacy form
     * @param appId AdMob app id
     * @param publisherId AdMob publisher id
     * @param useAdMob Not used by this version
     * @param testAds Not used by this version
     * @param testSettings Debug geography and test devices for the consent check, or null
     * @param debug Not used by this version
     */
    public void initialize(Activity activity, String appId, String publisherId, boolean useAdMob,
            boolean testAds, AdRequestBuilder.TestSettings testSettings, boolean debug) {
        mActivity = activity;
        mMainThreadRunner = new MainThreadRunner() {
            @Override
            public void runOnUiThread(Runnable runnable) {
                activity.runOnUiThread(runnable);
            }
        };

        mAdRequestBuilder = new AdRequestBuilder();
        mUpdateHandler = new Handler(Looper.getMainLooper());

        mConsentManager = ConsentManager.getInstance(activity);
        if(testSettings != null) {
            mConsentManager.setAsDebug(activity, testSettings);
        }

        mNeedsToCheckConsent = true;
        recheckConsent(activity);

        startUpdating();
    }

    /**
     * Returns null before initialize or without a container.
     */
    public BannerUnitProxy createBannerAd(Activity activity, String adUnitId, AdUnit.AdType adType, RelativeLayout adContainer) {
        if(mMainThreadRunner == null || adContainer == null) {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Warning, "AdManager2: cannot create banner " + adUnitId);
            return null;
        }

        BannerUnitProxy proxy = new BannerUnitProxy(activity, mMainThreadRunner, adUnitId, adType, adContainer, mAdRequestBuilder);
        proxy.createUnit();
        mBannerUnits.add(proxy);

        return proxy;
    }

    /**
     * Returns null before initialize. Delays are in seconds.
     */
    public InterstitialUnitProxy createInterstitialAd(Activity activity, String adUnitId, double firstDisplayDelay,
            double displayDelay, double houseAdDelay) {
        if(mMainThreadRunner == null) {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Warning, "AdManager2: cannot create interstitial " + adUnitId);
            return null;
        }

        InterstitialUnitProxy proxy = new InterstitialUnitProxy(activity, mMainThreadRunner, adUnitId, firstDisplayDelay,
                displayDelay, houseAdDelay, mAdRequestBuilder);
        proxy.createUnit();
        mInterstitialUnits.add(proxy);

        return proxy;
    }

    /**
     * Shows the banner, loading an ad if needed. Nothing happens while ads may not be requested.
     */
    public void activateUnit(BannerUnitProxy proxy) {
        if(proxy != null && proxy.getUnit() != null && canRequestAds()) {
            proxy.getUnit().activate();
        }
    }

    public void deactivateUnit(BannerUnitProxy proxy, boolean hide) {
        if(proxy != null && proxy.getUnit() != null) {
            proxy.getUnit().deactivate(hide);
        }
    }

    public void pause() {
        stopUpdating();

        for(BannerUnitProxy proxy : mBannerUnits) {
            if(proxy.getUnit() != null) {
                proxy.getUnit().pause();
            }
        }
    }

    public void resume() {
        for(BannerUnitProxy proxy : mBannerUnits) {
            if(proxy.getUnit() != null) {
                proxy.getUnit().resume();
            }
        }

        if(mActivity != null) {
            startUpdating();
        }
    }

    /**
     * Destroys every unit and forgets the activity, so a new activity starts with initialize.
     */
    public void destroy() {
        stopUpdating();

        for(BannerUnitProxy proxy : mBannerUnits) {
            if(proxy.getUnit() != null) {
                proxy.getUnit().destroy();
            }
            proxy.destroyUnit();
        }
        mBannerUnits.clear();

        for(InterstitialUnitProxy proxy : mInterstitialUnits) {
            proxy.destroyUnit();
        }
        mInterstitialUnits.clear();

        mActivity = null;
        mMainThreadRunner = null;
    }

    public boolean needsToCheckConsent() {
        return mNeedsToCheckConsent;
    }

    public boolean needsToCollectConsent() {
        return mNeedsToCollectConsent;
    }

    /**
     * Asks the consent service for the present status. needsToCheckConsent stays true until it
     * answers, and also when the check fails.
     */
    public void recheckConsent(Activity activity) {
        if(mConsentManager == null) {
            return;
        }

        mConsentManager.checkConsent(activity, new ConsentManager.OnConsentCheckedListener() {
            @Override
            public void consentUpdated(boolean consentRequired, boolean personalized) {
                mNeedsToCollectConsent = consentRequired && !personalized;
                mNeedsToCheckConsent = false;
            }

            @Override
            public void consentUpdateFailed(FormError formError) {
                AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Warning, "AdManager2: consent check failed.");
            }
        });
    }

    /**
     * Shows the consent form. The listener hears the result, unless the consent service has no
     * form to show.
     */
    public void openGatherConsent(Activity activity, final ConsentGathererListener listener) {
        if(mConsentManager == null) {
            listener.onFailedToUpdateConsent();
            return;
        }

        mConsentManager.gatherConsent(activity, new ConsentManager.OnConsentGatheredListener() {
            @Override
            public void consentUpdated(boolean consentRequired, boolean personalized) {
                mNeedsToCollectConsent = consentRequired && !personalized;
                mNeedsToCheckConsent = false;
                listener.onConsentUpdated(personalized);
            }

            @Override
            public void consentGatherFailed(FormError formError) {
                AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Warning, "AdManager2: consent gathering failed.");
                listener.onFailedToUpdateConsent();
            }
        });
    }

    public boolean isPrivacyOptionsRequired() {
        return mConsentManager != null && mConsentManager.isPrivacyOptionsRequired();
    }

    /**
     * Opens the privacy options form over the activity given to initialize.
     */
    public void openPrivacyForm() {
        if(mConsentManager != null && mActivity != null) {
            mConsentManager.showPrivacyForm(mActivity);
        }
    }

    private boolean canRequestAds() {
        return mConsentManager != null && mConsentManager.canRequestAds();
    }

    /**
     * Restarts the rounds, so at most one is ever pending.
     */
    private void startUpdating() {
        stopUpdating();

        mUpdating = true;
        mPreviousUpdateTime = SystemClock.uptimeMillis();
        mUpdateHandler.postDelayed(mUpdateRunnable, UPDATE_INTERVAL);
    }

    private void stopUpdating() {
        mUpdating = false;
        if(mUpdateHandler != null) {
            mUpdateHandler.removeCallbacks(mUpdateRunnable);
        }
    }

    /**
     * One round: every unit gets the seconds since the last round. Interstitials load only from
     * their update, so they are left alone while ads may not be requested.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            double dt = (now - mPreviousUpdateTime) / 1000.0;
            mPreviousUpdateTime = now;

            for(BannerUnitProxy proxy : mBannerUnits) {
                if(proxy.getUnit() != null) {
                    proxy.getUnit().update(dt);
                }
            }

            if(canRequestAds()) {
                for(InterstitialUnitProxy proxy : mInterstitialUnits) {
                    InterstitialUnit unit = proxy.getUnit();
                    if(unit != null) {
                        unit.update(dt);
                    }
                }
            }

            if(mUpdating) {
                mUpdateHandler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };
}
