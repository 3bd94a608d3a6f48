// Stand-in for the User Messaging Platform's ConsentInformation.
// UserMessagingPlatform.getConsentInformation() gives the stand-in's answer: consent not required,
// ads may be requested.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {

    boolean isConsentFormAvailable();

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

    boolean canRequestAds();

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener);

    /** 0 UNKNOWN, 1 NOT_REQUIRED, 2 REQUIRED, 3 OBTAINED */
    int getConsentStatus();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED,
        REQUIRED
    }
}
