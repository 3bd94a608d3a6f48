// Stand-in for Google Mobile Ads' AdView (shrunk names: a() destroy, b() loadAd, c() pause,
// d() resume). There is no ad network here: every load fails, later on the UI thread, as a network
// failure would (code 2), and the view stays empty.
package m1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /** destroy() */
    public void a() {
        mDestroyed = true;
    }

    /** loadAd(AdRequest) */
    public void b(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mAdListener != null) {
                    mAdListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR,
                            "No network for " + mAdUnitId + " (" + mAdSize + ")"));
                }
            }
        });
    }

    /** pause() */
    public void c() {
    }

    /** resume() */
    public void d() {
    }
}
