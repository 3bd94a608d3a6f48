// Stand-in for the maker's house-ad banner (shown in a banner's place when no ad loads). The house
// ad service is not here: the view stays empty and never reports a loaded banner.
package se.braravo.android.ads;

import android.app.Activity;
import android.view.View;

public class AdFallbackView extends View {

    public AdFallbackView(Activity activity, MainThreadRunner mainThreadRunner, AdFallbackListener listener) {
        super(activity);
    }

    /**
     * Would fetch the next house banner; there is none to show.
     */
    public void loadNextBanner() {
    }
}
