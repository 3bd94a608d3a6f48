// Stand-in for Google Mobile Ads' LoadAdError as the banner code sees it (shrunk names):
// a() is getCode().
package m1;

public class LoadAdError {
    private final int mCode;
    private final String mMessage;

    public LoadAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int a() {
        return mCode;
    }

    @Override
    public String toString() {
        return "Code: " + mCode + ", Message: " + mMessage;
    }
}
