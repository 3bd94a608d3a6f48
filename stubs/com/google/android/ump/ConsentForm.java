// Stand-in for the User Messaging Platform's ConsentForm. The stand-in form closes at once,
// without an error.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {

    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
