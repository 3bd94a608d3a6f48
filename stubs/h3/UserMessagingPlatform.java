// Stand-in for the User Messaging Platform's UserMessagingPlatform (shrunk names: a()
// getConsentInformation, b() loadAndShowConsentFormIfRequired, c() loadConsentForm, d()
// showPrivacyOptionsForm). The stand-in consent service answers at once: consent is not required,
// ads may be requested, no privacy options are needed, and every form closes at once.
package h3;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;

public class UserMessagingPlatform {

    /** ConsentStatus.NOT_REQUIRED */
    private static final int NOT_REQUIRED = 1;

    private static final ConsentInformation sConsentInformation = new ConsentInformation() {
        @Override
        public boolean a() {
            return false;
        }

        @Override
        public ConsentInformation.PrivacyOptionsRequirementStatus b() {
            return ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        @Override
        public boolean c() {
            return true;
        }

        @Override
        public void d(Activity activity, ConsentRequestParameters params,
                ConsentInformation.OnConsentInfoUpdateSuccessListener successListener,
                ConsentInformation.OnConsentInfoUpdateFailureListener failureListener) {
            successListener.onConsentInfoUpdateSuccess();
        }

        @Override
        public int e() {
            return NOT_REQUIRED;
        }
    };

    public static ConsentInformation a(Context context) {
        return sConsentInformation;
    }

    public static void b(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void c(Context context, OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        successListener.onConsentFormLoadSuccess(new ConsentForm());
    }

    public static void d(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
