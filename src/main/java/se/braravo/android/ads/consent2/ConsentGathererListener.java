package se.braravo.android.ads.consent2;

/**
 * Result of asking the user for consent through AdManager2.openGatherConsent.
 */
public interface ConsentGathererListener {
    public void onConsentUpdated(boolean canShowPersonalizedAds);
    public void onFailedToUpdateConsent();
}
