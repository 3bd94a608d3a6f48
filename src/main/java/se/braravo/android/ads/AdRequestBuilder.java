package se.braravo.android.ads;

import com.google.android.gms.ads.AdRequest;

import java.util.List;

/**
 * Builds the ad requests for every unit. The result serves both the banner view and the full
 * screen ads.
 */
public class AdRequestBuilder {

    /**
     * Debug settings for the consent check: the geography to act as and the test devices.
     */
    public static class TestSettings {
        public boolean inEU;
        public List<String> mTestDeviceIds;
    }

    public AdRequest build() {
        return new AdRequest.Builder().build();
    }
}
