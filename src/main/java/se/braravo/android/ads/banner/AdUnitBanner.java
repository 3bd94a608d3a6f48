/*
 * Backs the network ad with an AdFallbackView in the same container. A failed or impossible load
 * asks the fallback view for its next banner, and a successful load hides it. The fallback view
 * reports back through fallbackAdLoaded, which makes it visible and restarts a timer that update
 * advances by dt. Once that sum exceeds 97, update asks for another fallback banner.
 */
package se.braravo.android.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import se.braravo.android.ads.AdFallbackListener;
import se.braravo.android.ads.AdFallbackView;
import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;

/**
 * The AdUnitBanner is an implementation of a simple banner, it inherits from
 * and implements abstract methods in AdUnit.
 */
public class AdUnitBanner extends AdUnit implements AdFallbackListener {

    private AdFallbackView mAdFallbackView;
    private boolean        mDisplayingFallbackView;
    /**
     * Sum of dt since the fallback banner was last shown; it is reset only in fallbackAdLoaded.
     */
    private double         mElapsedHouseAdTime;

    AdUnitBanner(Activity activity, MainThreadRunner mainThreadRunner,
            String adUnit, AdUnit.AdType adType, RelativeLayout adContainer,
            AdRequestBuilder adRequestBuilder) {
        super(activity, mainThreadRunner, adUnit, adType, adContainer, adRequestBuilder);

        mAdFallbackView = null;
        mDisplayingFallbackView = false;

        mAdFallbackView = new AdFallbackView(activity, mainThreadRunner, this);
        // Added after the ad view, so it is drawn above it until onAdLoaded brings the ad view to
        // the front.
        getParentView().addView(mAdFallbackView);
        mAdFallbackView.setVisibility(View.GONE);
    }

    @Override
    protected void onAdLoadSuccessful() {
        mDisplayingFallbackView = false;
        mAdFallbackView.setVisibility(View.GONE);
    }

    @Override
    protected void onAdLoadFailed() {
        // Any exception from loading the next fallback banner is caught and dropped, so it does
        // not propagate to the ad listener or activate.
        try {
            if(mAdFallbackView != null) {
                mAdFallbackView.loadNextBanner();
            }
        } catch(Exception e) {

        }
    }

    @Override
    public void update(double dt) {
        if(mDisplayingFallbackView) {
            mElapsedHouseAdTime += dt;
            if(mElapsedHouseAdTime > 97.0f) {
                mAdFallbackView.loadNextBanner();
            }
        }
    }

    @Override
    public void fallbackAdLoaded() {
        mDisplayingFallbackView = true;
        mElapsedHouseAdTime = 0.0f;
        getMainThreadRunner().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdFallbackView.setVisibility(View.VISIBLE);
            }
        });
    }
}
