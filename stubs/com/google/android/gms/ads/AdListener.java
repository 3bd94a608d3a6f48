// Stand-in for Google Mobile Ads' AdListener: banner events. Only the load failure is ever reported
// by the stand-in AdView.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
