/*
 * Keeps the arguments needed to build an AdUnitBanner, so the unit can be created on demand,
 * dropped and created again with the same settings. createUnit does nothing while a unit exists,
 * and isActive reports false when there is no unit.
 */
package se.braravo.android.ads.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;

public class BannerUnitProxy {

    private Activity            mActivity;
    private MainThreadRunner    mMainThreadRunner;
    private String              mAdUnitId;
    private AdUnit.AdType       mAdType;
    private RelativeLayout      mParentView;
    private AdRequestBuilder    mAdRequestBuilder;

    private AdUnit              mAdUnit;

    public BannerUnitProxy(Activity activity, MainThreadRunner mainThreadRunner, String adUnitId,
            AdUnit.AdType adType, RelativeLayout parentView, AdRequestBuilder adRequestBuilder) {

        mAdUnit = null;
        mActivity = activity;
        mMainThreadRunner = mainThreadRunner;
        mAdUnitId = adUnitId;
        mAdType = adType;
        mParentView = parentView;
        mAdRequestBuilder = adRequestBuilder;
    }

    public void createUnit() {
        if(mAdUnit == null) {
            mAdUnit = new AdUnitBanner(mActivity, mMainThreadRunner, mAdUnitId, mAdType,
                    mParentView, mAdRequestBuilder);
        }
    }

    public final boolean isActive() {
        if(mAdUnit != null) {
            return mAdUnit.isActive();
        }
        return false;
    }

    /**
     * Only clears the reference, so isCreated becomes false and the next createUnit builds a new
     * unit; the unit's destroy is not called here.
     */
    public void destroyUnit() {
        mAdUnit = null;
    }

    public AdUnit getUnit() {
        return mAdUnit;
    }

    public boolean isCreated() {
        return mAdUnit != null;
    }
}
