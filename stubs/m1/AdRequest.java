// Stand-in for Google Mobile Ads' AdRequest as the banner code sees it (shrunk name m1.AdRequest).
// com.google.android.gms.ads.AdRequest extends it, so one request serves banners and full screen
// ads.
package m1;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
}
