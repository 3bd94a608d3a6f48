// Stand-in for the maker's "other games" (house ad) library: entry point that shows the maker's
// other games, as a house ad or from the About screen. The service is not here, so nothing is
// ever shown.
package se.braravo.android.products;

import android.app.Activity;

public class ProductManager {

    public ProductManager(Activity activity) {
    }

    public ProductListViewer getOtherProductsAd(ProductListListener listener) {
        return new ProductListViewer();
    }

    /**
     * @return false, nothing is shown
     */
    public boolean showOtherProducts(ProductListListener listener) {
        return false;
    }
}
