// Stand-in for the User Messaging Platform's ConsentForm (shrunk name: a() show). The stand-in
// form closes at once, without an error.
package h3;

import android.app.Activity;

public class ConsentForm {

    ConsentForm() {
    }

    public void a(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
