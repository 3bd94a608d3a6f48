// Stand-in for the maker's "other games" (house ad) library: told when the list of the maker's
// other games is ready to show, and when its dialog closes.
package se.braravo.android.products;

public interface ProductListListener {
    void dialogClosed();

    void dialogPrepared();
}
