/*
 * Reads IAB TCF consent strings stored in the default SharedPreferences and decides from them
 * whether ads may be served. canShowAds requires vendor 755 consent and consent for purpose 1. For
 * purposes 2, 7, 9 and 10 it accepts either consent or legitimate interest. inEAA reports whether
 * GDPR applies.
 */
package se.braravo.android.ads.consent2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConsentTools {

    /**
     * Counts matching positions; an empty attributes array passes whenever vendorConsent is true.
     */
    private static boolean hasConsentFor(int[] attributes, String consent, boolean vendorConsent) {
        int successCounter = 0;

        for(int i = 0; i < attributes.length; ++i) {
            int attribute = attributes[i];
            successCounter += hasAttribute(consent, attribute) ? 1 : 0;
        }

        return successCounter == attributes.length && vendorConsent;
    }

    private static boolean hasConsentOrLegitimateInterestFor(int[] attributes,
                String consent, String legitimateInterest, boolean vendorConsent,
                boolean vendorLegitimateInterest) {
        int successCounter = 0;

        for(int i = 0; i < attributes.length; ++i) {
            int attribute = attributes[i];
            // Each purpose passes either on legitimate interest together with vendor legitimate
            // interest, or on consent together with vendor consent. The overall result still
            // requires vendorConsent.
            successCounter += (hasAttribute(legitimateInterest, attribute) && vendorLegitimateInterest)
                    || (hasAttribute(consent, attribute) && vendorConsent) ? 1 : 0;
        }

        return successCounter == attributes.length && vendorConsent;
    }

    /**
     * bitPlace is 1-based. For input "0110", place 2 reads charAt(1), which is '1', so it is true;
     * place 5 exceeds the length 4, so it is false. A missing preference read as an empty string
     * is therefore false for every place.
     */
    private static boolean hasAttribute(String input, int bitPlace) {
        return input.length() >= bitPlace && input.charAt(bitPlace - 1) == '1';
    }


    public static boolean canShowAds(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
        String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        boolean vendorConsentGiven = hasAttribute(vendorConsent, 755);
        boolean vendorLegitimateInterest = hasAttribute(vendorLI, 755);

        int[] attributeList = {1};
        int[] attributeLegitimateList = {2,7,9,10};

        boolean canShowAdMob = hasConsentFor(attributeList, purposeConsent, vendorConsentGiven);
        canShowAdMob = canShowAdMob && hasConsentOrLegitimateInterestFor(attributeLegitimateList, purposeConsent, purposeLI, vendorConsentGiven, vendorLegitimateInterest);

        return canShowAdMob;
    }

    public static boolean inEAA(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key counts as 0, so only a stored value of 1 returns true.
        int gdprApplies = prefs.getInt("IABTCF_gdprApplies", 0);
        return gdprApplies == 1;
    }
}
