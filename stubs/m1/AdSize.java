// Stand-in for Google Mobile Ads' AdSize (shrunk names): the banner sizes in dp.
package m1;

public final class AdSize {
    /** BANNER */
    public static final AdSize i = new AdSize(320, 50);
    /** FULL_BANNER */
    public static final AdSize j = new AdSize(468, 60);
    /** LARGE_BANNER */
    public static final AdSize k = new AdSize(320, 100);
    /** LEADERBOARD */
    public static final AdSize l = new AdSize(728, 90);
    /** MEDIUM_RECTANGLE */
    public static final AdSize m = new AdSize(300, 250);

    private final int mWidth;
    private final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
