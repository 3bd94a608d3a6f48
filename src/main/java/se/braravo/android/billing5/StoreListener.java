package se.braravo.android.billing5;

/**
 * Game side of the store: told about every owned or newly bought product, and about resets of the
 * owned lists when purchases are queried again.
 */
public interface StoreListener {
    void resetSubscriptions();

    void resetPurchasedNonConsumables();

    void productSubscribed(String productCode, boolean initialCheck, StoreItem item, boolean purchasedInApp);

    void productPurchasedAndActivated(String productCode, boolean initialCheck, StoreItem item, boolean purchasedInApp);

    void productPurchasedAndConsumed(String productCode, boolean initialCheck, StoreItem item, boolean purchasedInApp);

    void productPurchaseFailed();

    void finalizeSubscriptionReset();

    void finalizeNonConsumableReset();
}
