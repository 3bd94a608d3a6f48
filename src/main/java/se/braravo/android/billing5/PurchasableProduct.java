package se.braravo.android.billing5;

/**
 * A product the game sells: its store product ID and its type ("inapp" or "subs").
 */
public class PurchasableProduct {
    final String mProductId;
    final String mProductType;

    public PurchasableProduct(String productId, String productType) {
        mProductId = productId;
        mProductType = productType;
    }
}
