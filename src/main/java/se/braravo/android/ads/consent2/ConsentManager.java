/*
 * Wraps the User Messaging Platform consent information and turns its consent status into two
 * flags for listeners: whether consent is required and whether ads may be personalized.
 * checkConsent refreshes the status, optionally with debug settings from setAsDebug, and
 * gatherConsent then shows a consent form when one is needed or available. The remaining methods
 * delegate to the same ConsentInformation for ad eligibility and the privacy options form. Callers
 * reach one shared instance through getInstance.
 */
package se.braravo.android.ads.consent2;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import se.braravo.android.ads.AdRequestBuilder;

public class ConsentManager {

    /**
     * Created by the first getInstance call; contexts passed in later calls are ignored.
     */
    private static ConsentManager mInstance;
    private final ConsentInformation mConsentInformation;

    /**
     * Null until setAsDebug runs; only requests that checkConsent makes after that call carry it.
     */
    private ConsentDebugSettings mDebugSettings;

    private ConsentManager(Context context) {
        mDebugSettings = null;

        mConsentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static ConsentManager getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new ConsentManager(context);
        }
        return mInstance;
    }

    public interface OnConsentCheckedListener {
        public void consentUpdated(boolean consentRequired, boolean personalized);
        public void consentUpdateFailed(FormError formError);
    }

    public interface OnConsentGatheredListener {
        public void consentUpdated(boolean consentRequired, boolean personalized);
        public void consentGatherFailed(FormError formError);
    }

    /**
     * Results arrive asynchronously through the listener. Each request calls one of its two
     * methods, except when a successful update reports a status outside 0 to 3, which calls
     * neither.
     */
    public void checkConsent(Activity activity, final OnConsentCheckedListener onConsentCheckedListener) {
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();

        if(mDebugSettings != null) {
            builder.setConsentDebugSettings(mDebugSettings);
        }

        ConsentRequestParameters params = builder.build();

        mConsentInformation.requestConsentInfoUpdate(activity, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                int consentStatus = mConsentInformation.getConsentStatus();
                // Status mapping used here and in gatherConsent: 2 and 0 report required and not
                // personalized, 3 reports required and personalized, and 1 reports not required
                // and not personalized.
                if (consentStatus == 2) {
                    onConsentCheckedListener.consentUpdated(true, false);
                } else if(consentStatus == 3) {
                    onConsentCheckedListener.consentUpdated(true, true);
                } else if(consentStatus == 1) {
                    onConsentCheckedListener.consentUpdated(false, false);
                } else if(consentStatus == 0) {
                    onConsentCheckedListener.consentUpdated(true, false);
                }
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                onConsentCheckedListener.consentUpdateFailed(formError);
            }
        });
    }

    public void gatherConsent(Activity activity, final OnConsentGatheredListener onConsentGatheredListener) {
        // With status 2, the SDK loads and shows the form only if it is still required. Otherwise,
        // an available form is loaded and shown directly. If neither case holds, no listener
        // method is called.
        if(mConsentInformation.getConsentStatus() == 2) {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(FormError formError) {
                    // A null error means the form closed without error, so the status is read
                    // again to report the user's choice.
                    if(formError == null) {
                        int consentStatus = mConsentInformation.getConsentStatus();
                        if (consentStatus == 2) {
                            onConsentGatheredListener.consentUpdated(true, false);
                        } else if(consentStatus == 3) {
                            onConsentGatheredListener.consentUpdated(true, true);
                        } else if(consentStatus == 1) {
                            onConsentGatheredListener.consentUpdated(false, false);
                        } else if(consentStatus == 0) {
                            onConsentGatheredListener.consentUpdated(true, false);
                        }
                    } else {
                        onConsentGatheredListener.consentGatherFailed(formError);
                    }
                }
            });
        } else if(mConsentInformation.isConsentFormAvailable()) {
            UserMessagingPlatform.loadConsentForm(activity, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                @Override
                public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                    // activity is the enclosing method parameter, which the inner class can
                    // capture because the parameter is effectively final.
                    consentForm.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(FormError formError) {
                            if(formError == null) {
                                int consentStatus = mConsentInformation.getConsentStatus();
                                if (consentStatus == 2) {
                                    onConsentGatheredListener.consentUpdated(true, false);
                                } else if (consentStatus == 3) {
                                    onConsentGatheredListener.consentUpdated(true, true);
                                } else if (consentStatus == 1) {
                                    onConsentGatheredListener.consentUpdated(false, false);
                                } else if (consentStatus == 0) {
                                    onConsentGatheredListener.consentUpdated(true, false);
                                }
                            } else {
                                onConsentGatheredListener.consentGatherFailed(formError);
                            }
                        }
                    });
                }
            }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                @Override
                public void onConsentFormLoadFailure(FormError loadError) {
                    // Load errors reach the same failure method as errors from showing the form.
                    onConsentGatheredListener.consentGatherFailed(loadError);
                }
            });
        }
    }

    /**
     * Must run before checkConsent for the debug geography and test device IDs to apply;
     * testSettings and its device list must be non-null.
     */
    public void setAsDebug(Activity activity, AdRequestBuilder.TestSettings testSettings) {
        ConsentDebugSettings.Builder builder = new ConsentDebugSettings.Builder(activity);

        // Debug geography: 1 inside the EU, 2 outside
        if(testSettings.inEU) {
            builder.setDebugGeography(1);
        } else {
            builder.setDebugGeography(2);
        }

        for(int i = 0; i < testSettings.mTestDeviceIds.size(); ++i) {
            builder.addTestDeviceHashedId(testSettings.mTestDeviceIds.get(i));
        }

        mDebugSettings = builder.build();
    }

    public boolean canRequestAds() {
        return mConsentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return mConsentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyForm(Activity activity) {
        // The dismissal result, including any error, is ignored.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) {
                // Nothing to really do here for now
            }
        });
    }
}
