// Stand-in for Google Mobile Ads' AdListener (shrunk name m1.AdListener): banner events. Only the
// load failure is ever reported by the stand-in AdView.
package m1;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
