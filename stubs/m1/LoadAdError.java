// Stand-in for Google Mobile Ads' LoadAdError as the banner code sees it (shrunk names):
// a() is getCode().
package m1;

public class LoadAdError extends com.google.android.gms.ads.LoadAdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public int a() {
        return getCode();
    }
}
