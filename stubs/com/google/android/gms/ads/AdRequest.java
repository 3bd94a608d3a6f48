// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest. It extends the banner
// code's m1.AdRequest (the same class under its shrunk name), so one request serves both.
package com.google.android.gms.ads;

public class AdRequest extends m1.AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
