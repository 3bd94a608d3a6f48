// Stand-in for the User Messaging Platform's UserMessagingPlatform. The stand-in consent service
// answers at once: consent is not required, ads may be requested, no privacy options are needed,
// and every form closes at once.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {

    /** ConsentStatus.NOT_REQUIRED */
    private static final int NOT_REQUIRED = 1;

    /**
     * Fixed answers, unlike the real service, which takes status, form availability and ad
     * permission from the consent request and stored consent.
     */
    private static final ConsentInformation sConsentInformation = new ConsentInformation() {
        @Override
        public boolean isConsentFormAvailable() {
            return false;
        }

        @Override
        public ConsentInformation.PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        @Override
        public boolean canRequestAds() {
            return true;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                ConsentInformation.OnConsentInfoUpdateSuccessListener successListener,
                ConsentInformation.OnConsentInfoUpdateFailureListener failureListener) {
            // Answers synchronously, before returning, and ignores the parameters; the real
            // request goes over the network and answers later.
            successListener.onConsentInfoUpdateSuccess();
        }

        @Override
        public int getConsentStatus() {
            return NOT_REQUIRED;
        }
    };

    public static ConsentInformation getConsentInformation(Context context) {
        return sConsentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        successListener.onConsentFormLoadSuccess(new ConsentForm());
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
