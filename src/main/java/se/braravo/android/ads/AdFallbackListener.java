package se.braravo.android.ads;

/**
 * Told by an AdFallbackView when its next house banner is ready to be shown.
 */
public interface AdFallbackListener {
    public void fallbackAdLoaded();
}
