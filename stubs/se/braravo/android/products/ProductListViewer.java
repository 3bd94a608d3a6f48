// Stand-in for the maker's "other games" (house ad) library: the dialog listing the maker's other
// games. The service is not here, so there is never anything to show.
package se.braravo.android.products;

public class ProductListViewer {

    ProductListViewer() {
    }

    /**
     * Would fetch the list and then report dialogPrepared; there is no list to fetch.
     */
    public void prepare() {
    }

    /**
     * @return false, nothing is shown
     */
    public boolean show() {
        return false;
    }
}
