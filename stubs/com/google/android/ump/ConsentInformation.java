// Stand-in for the User Messaging Platform's ConsentInformation (shrunk member names: a()
// isConsentFormAvailable, b() getPrivacyOptionsRequirementStatus, c() canRequestAds,
// d() requestConsentInfoUpdate, e() getConsentStatus). h3.UserMessagingPlatform.a() gives the
// stand-in's answer: consent not required, ads may be requested.
package com.google.android.ump;

import android.app.Activity;

import h3.ConsentRequestParameters;
import h3.FormError;

public interface ConsentInformation {

    boolean a();

    PrivacyOptionsRequirementStatus b();

    boolean c();

    void d(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener);

    /** 0 UNKNOWN, 1 NOT_REQUIRED, 2 REQUIRED, 3 OBTAINED */
    int e();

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
