/*
 * Wraps one Google Mobile Ads banner view inside a caller-supplied RelativeLayout and decides when
 * to request a new ad. The constructor builds the view and the request and hides the container.
 * activate and deactivate are posted to the UI thread through MainThreadRunner and toggle mActive,
 * and the listener callbacks act on load results only while mActive is true. mPreviousShowTime is
 * stamped on each load success or failure and limits new requests to one per MIN_RELOAD_TIME
 * milliseconds. Subclasses supply update and the onAdLoadFailed and onAdLoadSuccessful hooks,
 * which is where fallback content is shown or hidden.
 */
package se.braravo.android.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import se.braravo.android.ads.AdDebugInfo;
import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;

public abstract class AdUnit {

    public enum AdType {
        Banner,
        LargeBanner,
        MediumRectangle,
        FullBanner,
        Leaderboard,
        SmartBanner
    }

    /**
     * Milliseconds that must pass after the last load result before activate requests a fresh ad
     * instead of resuming the one already shown.
     */
    private static final int MIN_RELOAD_TIME = 40000;

    private boolean             mActive;
    private AdView mAdMobView;
    private AdRequest   mAdMobRequest;

    private RelativeLayout          mParentView;
    private MainThreadRunner mMainThreadRunner;

    /**
     * Wall-clock time in milliseconds of the last load success or failure, compared against
     * MIN_RELOAD_TIME in activate.
     */
    private long                mPreviousShowTime;

    /**
     * Set once the first ad loads and never cleared; until then activate always takes the load
     * path.
     */
    private boolean             mFirstAdLoaded;

    AdUnit(Activity activity, MainThreadRunner mainThreadRunner, String adUnit, AdUnit.AdType adType, RelativeLayout adContainer, AdRequestBuilder adRequestBuilder) {
        mActive = false;
        mAdMobView = null;
        mAdMobRequest = null;

        mFirstAdLoaded = false;

        mMainThreadRunner = mainThreadRunner;

        mParentView = adContainer;

        // Create the adMob view:
        mAdMobView = new AdView(activity);
        // SmartBanner and a null adType both fall through to the standard BANNER size.
        if(adType == AdUnit.AdType.Banner) {
            mAdMobView.setAdSize(AdSize.BANNER);
        } else if(adType == AdUnit.AdType.LargeBanner) {
            mAdMobView.setAdSize(AdSize.LARGE_BANNER);
        } else if(adType == AdUnit.AdType.MediumRectangle) {
            mAdMobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else if(adType == AdUnit.AdType.FullBanner) {
            mAdMobView.setAdSize(AdSize.FULL_BANNER);
        } else if(adType == AdUnit.AdType.Leaderboard) {
            mAdMobView.setAdSize(AdSize.LEADERBOARD);
        } else {
            mAdMobView.setAdSize(AdSize.BANNER);
        }
        mAdMobView.setAdUnitId(adUnit);

        mParentView.addView(mAdMobView);
        // mAdMobListener is a field initializer, so it is already assigned by the time the
        // constructor body runs here.
        mAdMobView.setAdListener(mAdMobListener);

        // With no builder, mAdMobRequest stays null and activate reports a load failure instead of
        // loading; buildNewRequest can supply a request later.
        if(adRequestBuilder != null) {
            mAdMobRequest = adRequestBuilder.build();
        } else {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "AdUnit: Cannot create ad request, have no builder!");
        }

        // Backdating by MIN_RELOAD_TIME makes the first activate see at least 40000 ms elapsed, so
        // it takes the load path.
        mPreviousShowTime = System.currentTimeMillis() - MIN_RELOAD_TIME;

        // The container stays hidden until activate makes it visible.
        mParentView.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces the request used by later loads; a null builder leaves the current request
     * unchanged.
     */
    public void buildNewRequest(AdRequestBuilder adRequestBuilder) {
        if(adRequestBuilder != null) {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "AdUnit: building new request.");
            mAdMobRequest = adRequestBuilder.build();
        }
    }

    public abstract void update(double dt);

    /**
     * Removes every child of the container, including views a subclass added, and releases the ad
     * view; after that the null checks make pause, resume and load steps skip the ad view.
     */
    public final void destroy() {
        mParentView.removeAllViews();

        if(mAdMobView != null) {
            mAdMobView.destroy();
            mAdMobView = null;
        }
    }

    /**
     * Acts only while the unit is active, because deactivate has already paused the view
     * otherwise.
     */
    public final void pause() {
        if(mActive) {
            if(mAdMobView != null) {
                mAdMobView.pause();
            }
        }
    }

    public final void resume() {
        if(mActive) {
            if(mAdMobView != null) {
                mAdMobView.resume();
            }
        }
    }

    public final void activate() {
        mMainThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!mActive) {
                    mParentView.setVisibility(View.VISIBLE);

                    long timeSinceLastAd = System.currentTimeMillis() - mPreviousShowTime;
                    // Example: an ad loaded at 100000 ms and activate at 120000 ms gives 20000 <
                    // 40000, so the ad already shown is resumed. At 150000 ms, 50000 ms have
                    // elapsed, so a new request is made.
                    if(timeSinceLastAd < MIN_RELOAD_TIME && mFirstAdLoaded) {
                        if(mAdMobView != null) {
                            mAdMobView.setVisibility(View.GONE);
                            mAdMobView.resume();

                            mAdMobView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(mAdMobView != null) {
                            // Hidden while loading; onAdLoaded makes it visible again.
                            mAdMobView.setVisibility(View.GONE);

                            if(mAdMobRequest != null) {
                                AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Trying to load a banner ad.");
                                mAdMobView.loadAd(mAdMobRequest);
                            } else {
                                AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Cannot load banner ad, dont have an AdMobRequest.");
                                // Treated as a load failure, with the time stamped as a real
                                // failure would be, so the subclass can show its fallback content.
                                mPreviousShowTime = System.currentTimeMillis();
                                onAdLoadFailed();
                            }
                        }
                    }
                    // Set even when the ad view is null, so deactivate and the listener treat the
                    // unit as active.
                    mActive = true;
                }
            }
        });
    }

    /**
     * Passing false for hide keeps the container visible, so the last ad or fallback stays on
     * screen while the ad view is paused.
     */
    public final void deactivate(final boolean hide) {
        mMainThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mActive) {
                    if(mAdMobView != null) {
                        mAdMobView.pause();
                    }

                    if(hide) {
                        mParentView.setVisibility(View.INVISIBLE);
                    }
                    mActive = false;
                }
            }
        });
    }

    public final boolean isActive() {
        return mActive;
    }

    protected abstract void onAdLoadFailed();
    protected abstract void onAdLoadSuccessful();

    /**
     * Make the ad hidden if the unit is not active.
     */
    protected final void hide() {
        mMainThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!mActive) {
                    mParentView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    protected final MainThreadRunner getMainThreadRunner() {
        return mMainThreadRunner;
    }

    protected final RelativeLayout getParentView() {
        return mParentView;
    }

    /**
     * Load results change visible state only while the unit is active. An ad that finishes loading
     * after deactivate is still recorded by onAdLoaded but is not shown.
     */
    private AdListener mAdMobListener = new AdListener() {
        public void onAdFailedToLoad(LoadAdError error) {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Banner ad failed to load " + error.toString());
            int err = error.getCode();
            // Codes outside 0 to 3 are logged with an empty message.
            String errmsg = "";
            if(err == 0) {
                errmsg = "Internal error";
            } else if(err == 1) {
                errmsg = "Invalid ad request (ad unit id is incorrect)";
            } else if(err == 2) {
                errmsg = "Network connectivity error";
            } else if(err == 3) {
                errmsg = "No fill";
            }

            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Warning,
                "Failed to load ad (adMobListener), errorCode = " + err + " message = " + errmsg);

            // When the unit is inactive, the failure is only logged.
            if(mActive) {
                mPreviousShowTime = System.currentTimeMillis();
                onAdLoadFailed();
                mAdMobView.setVisibility(View.GONE);
            }
        }

        public void onAdClicked() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Banner ad clicked");
        }

        public void onAdClosed() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Banner ad closed");
        }

        public void onAdOpened() {

        }

        public void onAdLoaded() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Loaded banner ad ");

            // Stamped even when the unit is inactive, so a late load still counts toward the
            // reload interval.
            mPreviousShowTime = System.currentTimeMillis();

            mMainThreadRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread so this flag and the view changes happen on the same
                    // thread as activate and deactivate.
                    mFirstAdLoaded = true;
                    if(mActive) {
                        onAdLoadSuccessful();
                        mAdMobView.setVisibility(View.VISIBLE);
                        // Raises the ad view above any fallback content a subclass added to the
                        // same container.
                        mAdMobView.bringToFront();
                        mParentView.invalidate();
                    }
                }
            });
        }

        public void onAdImpression() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Banner ad impression");
        }
    };
}
