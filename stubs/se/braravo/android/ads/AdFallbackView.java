// Stand-in for the maker's house-ad banner (shown in a banner's place when no ad loads). The house
// ad service is not here: each house banner it loads is an empty image, ready at once, so the
// view shows in the banner's place with nothing in it.
package se.braravo.android.ads;

import android.app.Activity;
import android.widget.ImageView;

public class AdFallbackView extends ImageView {

    private final AdFallbackListener mListener;

    public AdFallbackView(Activity activity, MainThreadRunner mainThreadRunner, AdFallbackListener listener) {
        super(activity);
        mListener = listener;
    }

    /**
     * Loads the next house banner, an empty one, and tells the listener it is ready.
     */
    public void loadNextBanner() {
        mListener.fallbackAdLoaded();
    }
}
