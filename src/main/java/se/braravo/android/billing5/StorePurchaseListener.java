package se.braravo.android.billing5;

/**
 * Outcome of one purchase started with StoreManager.initiateInAppPurchase or
 * initiateSubscriptionPurchase. Exactly one method is called, then the listener is dropped.
 */
public interface StorePurchaseListener {
    void onPurchaseCompletedAndSubscribed(StoreItemList items);

    void onPurchaseCompletedAndConsumed(StoreItemList items);

    void onPurchaseCompletedAndActivated(StoreItemList items);

    void onPurchasePending();

    void onPurchaseFailed();

    void onUserCancelledPurchase();
}
