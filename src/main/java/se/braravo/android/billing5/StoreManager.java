/*
 * Wraps a Play Billing client to connect to the store, load product details for three categories
 * of predefined products, restore owned purchases and run purchase flows. start() begins a bounded
 * connection attempt. On a successful setup, one asynchronous details query is sent for each
 * non-empty category, and a shared counter triggers the purchase queries once every response has
 * arrived. Purchases, whether they come from a flow or are restored by a query, are routed by
 * product ID to consumable, non-consumable or subscription handling. That handling notifies the
 * StoreListener and the one-shot StorePurchaseListener, then consumes or acknowledges the
 * purchase, and it remembers activated IDs so getAvailableItems can hide them.
 */
package se.braravo.android.billing5;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

import billing.AcknowledgePurchaseParams;
import billing.AcknowledgePurchaseResponseListener;
import billing.BillingClientStateListener;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.ProductDetailsResponseListener;
import billing.PurchasesResponseListener;
import billing.PurchasesUpdatedListener;
import billing.QueryPurchasesParams;

public class StoreManager {
    /**
     * Connected is set only after a setup result of OK, and Unconnected only on a disconnect
     * notice; a failed setup leaves the previous value in place.
     */
    private enum StoreState {
        Connected, Unconnected
    }

    /**
     * Created once in the constructor and set to null by destroy(); every query, flow, consume and
     * acknowledge call goes through it.
     */
    private BillingClient mBillingClient;
    private final Activity mActivity;
    private StoreListener mStoreListener;
    /**
     * Per-flow listener set by the initiate methods and cleared to null after its first outcome
     * callback; while it is non-null, the show-dialog flags passed to the StoreListener are false.
     */
    private StorePurchaseListener mStorePurchaseListener;
    private static final int MAX_CONNECTION_ATTEMPTS = 3;
    /**
     * Counts attempts since the last successful setup; see attemptToConnect for the limit.
     */
    private int mConnectionAttempts = 0;
    private StoreState mPresentState = StoreState.Unconnected;
    /**
     * Product definitions supplied by the caller; handlePurchase matches purchase IDs against them
     * to pick a category, so an ID listed in two arrays is handled by the earlier category.
     */
    private PurchasableProduct[] mDefinedConsumableProducts;
    private PurchasableProduct[] mDefinedNonConsumableProducts;
    private PurchasableProduct[] mDefinedSubscriptionProducts;

    /**
     * Filled by the product details responses; a successful response replaces the list contents,
     * and a failed one keeps the previous contents.
     */
    private List<ProductDetails> mAvailableConsumableProducts = new ArrayList<>();
    private List<ProductDetails> mAvailableNonConsumableProducts = new ArrayList<>();
    private List<ProductDetails> mAvailableSubscriptionProducts = new ArrayList<>();

    /**
     * IDs of non-consumable and subscription products seen in PURCHASED state, used by
     * getAvailableItems to hide them; consumables never enter this list, and entries are only
     * appended in this class.
     */
    private List<String> mActivatedProducts = new ArrayList<>();

    /**
     * Each stays null for a category with no defined products, which is how setup knows to skip
     * that query.
     */
    private QueryProductDetailsParams mQueryConsumables = null;
    private QueryProductDetailsParams mQueryNonConsumables = null;
    private QueryProductDetailsParams mQuerySubscriptions = null;
    /**
     * Number of details queries sent but not yet answered; see decreaseCounterAndContinue.
     */
    private int mNumWaitingResponses = 0;

    /**
     * The three arrays must be non-null because their lengths are read directly; an empty array is
     * allowed and disables that category's query. Nothing connects here, so start() must be called
     * afterwards.
     */
    public StoreManager(Activity activity,
                        StoreListener storeListener,
                        PurchasableProduct[] consumables,
                        PurchasableProduct[] nonConsumables,
                        PurchasableProduct[] subscriptions) {
        this.mActivity = activity;
        this.mStoreListener = storeListener;
        mDefinedConsumableProducts = consumables;
        mDefinedNonConsumableProducts = nonConsumables;
        mDefinedSubscriptionProducts = subscriptions;

        if (mBillingClient == null) {
            // The purchases-updated listener receives the results of launched billing flows;
            // pending purchases are enabled so that PENDING states can reach the handlers.
            mBillingClient = BillingClient.newBuilder(activity)
                    .setListener(mPurchasesUpdatedListener)
                    .enablePendingPurchases().build();
        }

        // Each block turns one category's definitions into a single details query, copying each
        // product's ID and type; for example, two consumables give one query with two products.
        if (mDefinedConsumableProducts.length > 0) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();

            for (PurchasableProduct p : mDefinedConsumableProducts) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(p.mProductId)
                        .setProductType(p.mProductType)
                        .build());
            }

            this.mQueryConsumables = QueryProductDetailsParams.newBuilder()
                    .setProductList(products).build();
        }

        if (mDefinedNonConsumableProducts.length > 0) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();

            for (PurchasableProduct p : mDefinedNonConsumableProducts) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(p.mProductId)
                        .setProductType(p.mProductType)
                        .build());
            }

            this.mQueryNonConsumables = QueryProductDetailsParams.newBuilder()
                    .setProductList(products).build();
        }

        if (mDefinedSubscriptionProducts.length > 0) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();

            for (PurchasableProduct p : mDefinedSubscriptionProducts) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(p.mProductId)
                        .setProductType(p.mProductType)
                        .build());
            }

            this.mQuerySubscriptions = QueryProductDetailsParams.newBuilder()
                    .setProductList(products).build();
        }
    }

    /**
     * Returns true as soon as any purchased ID equals any defined ID; for example, ["a","b"]
     * against definitions {b} is true on the second ID. An empty purchased list or empty
     * definitions gives false.
     */
    private boolean areProductsInList(List<String> purchasedProductIDs, PurchasableProduct purchasableProducts[]) {
        for (String productID : purchasedProductIDs) {
            for (PurchasableProduct purchasableProduct : purchasableProducts) {
                if (productID.equals(purchasableProduct.mProductId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Between successes, connection is attempted at most MAX_CONNECTION_ATTEMPTS times. If every
     * setup fails, the counter goes 1, 2, 3, and the fourth call finds 3 < 3 false and does
     * nothing. Only a successful setup resets the counter, so once the limit is reached, later
     * start() calls also do nothing.
     */
    private void attemptToConnect() {
        if (mConnectionAttempts < MAX_CONNECTION_ATTEMPTS) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Incremented before connecting, so the count includes the attempt in
                    // progress.
                    mConnectionAttempts++;
                    mBillingClient.startConnection(mBillingClientStateListener);
                }
            }).run();
        }
    }

    /**
     * Drives the connection state: success resets the attempt counter and fans out the details
     * queries, while failure or disconnect retries through attemptToConnect.
     */
    private BillingClientStateListener mBillingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                mConnectionAttempts = 0;
                mPresentState = StoreState.Connected;

                // Get available products.
                if (mQueryConsumables != null) {
                    // Each sent query adds one expected response; with all three categories
                    // defined, the counter reaches 3.
                    mNumWaitingResponses++;
                    mBillingClient.queryProductDetailsAsync(mQueryConsumables, mProductConsumablesResponseListener);
                }

                if (mQueryNonConsumables != null) {
                    mNumWaitingResponses++;
                    mBillingClient.queryProductDetailsAsync(mQueryNonConsumables, mProductNonConsumablesResponseListener);
                }

                if (mQuerySubscriptions != null) {
                    mNumWaitingResponses++;
                    mBillingClient.queryProductDetailsAsync(mQuerySubscriptions, mProductSubscriptionsResponseListener);
                }
            } else {
                // A non-OK setup result only triggers another attempt, subject to the attempt
                // limit; the store state is not changed.
                Log.d("AppStoreLog", "heya billing respone not ok.. try again");
                // Try to connect.
                attemptToConnect();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Marks the store unavailable before retrying; the retry shares the same attempt
            // limit.
            mPresentState = StoreState.Unconnected;
            // Try to reconnect
            attemptToConnect();
        }
    };

    /**
     * Called once by each details response, successful or not. For example, three queries sent
     * give a count of 3, and after the third response it reaches 0 and purchases and subscriptions
     * are queried. If no category was defined, no query is sent, the counter stays 0 and this path
     * never runs.
     */
    private void decreaseCounterAndContinue() {
        // Decrease waiting responses counter if we get a count at least 1.
        if (mNumWaitingResponses > 0) {
            mNumWaitingResponses--;

            // When last product details query response is recieved perform next steps of initialization procedure.
            if (mNumWaitingResponses == 0) {
                updatePurchasesAndSubscriptions();
            }
        }
    }

    /**
     * On OK, replaces the cached consumable details with the returned list; in every case, it
     * counts the response as received.
     */
    private ProductDetailsResponseListener mProductConsumablesResponseListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                mAvailableConsumableProducts.clear();

                for (ProductDetails pd : productDetails) {
                    mAvailableConsumableProducts.add(pd);
                }
            }

            decreaseCounterAndContinue();
        }
    };

    /**
     * Same handling for non-consumable details.
     */
    private ProductDetailsResponseListener mProductNonConsumablesResponseListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                mAvailableNonConsumableProducts.clear();

                for (ProductDetails pd : productDetails) {
                    mAvailableNonConsumableProducts.add(pd);
                }
            }

            decreaseCounterAndContinue();
        }
    };

    /**
     * Same handling for subscription details.
     */
    private ProductDetailsResponseListener mProductSubscriptionsResponseListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                mAvailableSubscriptionProducts.clear();

                for (ProductDetails pd : productDetails) {
                    mAvailableSubscriptionProducts.add(pd);
                }
            }

            decreaseCounterAndContinue();
        }
    };

    /**
     * Receives the results of billing flows. OK with a non-null list handles each purchase as
     * bought in-app. USER_CANCELED only informs a waiting purchase listener. Every other code,
     * including OK with a null list, reports failure to the purchase listener if one is set,
     * otherwise to the StoreListener.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase, true);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // The user cancelled the purchase flow.
                if (mStorePurchaseListener != null) {
                    mStorePurchaseListener.onUserCancelledPurchase();
                    // Cleared after use so the same listener is not called again for a later
                    // result.
                    mStorePurchaseListener = null;
                }
            } else {
                // Handle any other error codes.
                // Dispatch to StorePurchase listener or Store listener.
                if (mStorePurchaseListener != null) {
                    mStorePurchaseListener.onPurchaseFailed();
                    mStorePurchaseListener = null;
                } else {
                    mStoreListener.productPurchaseFailed();
                }
            }
        }
    };


    /**
     * Restores in-app purchases: the StoreListener is told to reset, every returned purchase is
     * replayed with purchasedInApp false, then the reset is finalized. A non-OK result skips all
     * three steps, leaving the listener's state as it was.
     */
    private PurchasesResponseListener mPurchasesResponseListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                mStoreListener.resetPurchasedNonConsumables();
                for (Purchase purchase : list) {
                    handlePurchase(purchase, false);
                }
                mStoreListener.finalizeNonConsumableReset();
            }
        }
    };

    /**
     * Same reset, replay and finalize sequence, applied to subscriptions.
     */
    private PurchasesResponseListener mSubscriptionsResponseListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                mStoreListener.resetSubscriptions();
                for (Purchase purchase : list) {
                    handlePurchase(purchase, false);
                }
                mStoreListener.finalizeSubscriptionReset();
            }
        }
    };

    /**
     * Consumption results are only logged on failure; nothing is retried or reported to listeners.
     */
    private ConsumeResponseListener mConsumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.w("AppStoreLog", "StoreManager::onConsumeResponse::Product not consumed: code = " + billingResult.getResponseCode() + " msg = " + billingResult.getDebugMessage());
            }
        }
    };

    /**
     * Acknowledgement results are only logged on failure; nothing is retried or reported to
     * listeners.
     */
    private AcknowledgePurchaseResponseListener mAcknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.w("AppStoreLog", "StoreManager::onAcknowledgePurchaseResponse::not acknowledged ok: code = " + billingResult.getResponseCode() + " msg = " + billingResult.getDebugMessage());
            }
        }
    };

    /**
     * Ends the billing connection and drops the client; a second call does nothing because of the
     * null check.
     */
    public void destroy() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Returns a new list holding the current activated IDs, so a caller that changes it does not
     * alter the internal list.
     */
    public List<String> getAllActivatedProducts() {
        List<String> activatedProducts = new ArrayList<>();

        activatedProducts.addAll(mActivatedProducts);

        return activatedProducts;
    }

    /**
     * Builds display items from all cached details in category order: consumables,
     * non-consumables, then subscriptions. The builder returns a list of items per product, and
     * null items or items whose product ID is activated are left out. Before any details arrive,
     * the result is empty.
     */
    public StoreItemList getAvailableItems() {
        StoreItemList storeItemList = new StoreItemList();

        StoreItem.Builder builder = StoreItem.createBuilder();

        for (int i = 0; i < mAvailableConsumableProducts.size(); i++) {
            List<StoreItem> productDetails = builder.build(mAvailableConsumableProducts.get(i));

            for (StoreItem item : productDetails) {
                if (item != null && !mActivatedProducts.contains(item.getProductID())) {
                    storeItemList.addItem(item);
                }
            }
        }

        for (int i = 0; i < mAvailableNonConsumableProducts.size(); i++) {
            List<StoreItem> productDetails = builder.build(mAvailableNonConsumableProducts.get(i));

            for (StoreItem item : productDetails) {
                if (item != null && !mActivatedProducts.contains(item.getProductID())) {
                    storeItemList.addItem(item);
                }
            }
        }
        for (int i = 0; i < mAvailableSubscriptionProducts.size(); i++) {
            List<StoreItem> productDetails = builder.build(mAvailableSubscriptionProducts.get(i));

            for (StoreItem item : productDetails) {
                if (item != null && !mActivatedProducts.contains(item.getProductID())) {
                    storeItemList.addItem(item);
                }
            }
        }

        return storeItemList;
    }

    // Returns ProductDetails from ProductID.
    private ProductDetails getProductDetails(String productID) {
        // Search through the products.
        for (int i = 0; i < mAvailableConsumableProducts.size(); i++) {
            // Linear scan in category order; the first matching ID wins. Null is returned when no
            // cached details match, including before the details queries have answered.
            if (mAvailableConsumableProducts.get(i).getProductId().equals(productID)) {
                return mAvailableConsumableProducts.get(i);
            }
        }

        for (int i = 0; i < mAvailableNonConsumableProducts.size(); i++) {
            if (mAvailableNonConsumableProducts.get(i).getProductId().equals(productID)) {
                return mAvailableNonConsumableProducts.get(i);
            }
        }

        for (int i = 0; i < mAvailableSubscriptionProducts.size(); i++) {
            if (mAvailableSubscriptionProducts.get(i).getProductId().equals(productID)) {
                return mAvailableSubscriptionProducts.get(i);
            }
        }

        return null;
    }

    /**
     * Starts a purchase flow for a one-time product. Returns true only when the ID is in the
     * cached details, its type is INAPP and launchBillingFlow answers OK; for example, passing a
     * subscription ID leaves productDetailsParams null and returns false. The outcome itself
     * arrives later through mPurchasesUpdatedListener.
     */
    public boolean initiateInAppPurchase(String productID, StorePurchaseListener purchaseListener) {
        // Set the purchase listener.
        mStorePurchaseListener = purchaseListener;

        // The listener was stored above even if this method goes on to return false, so it stays
        // set until a later purchase callback clears it.
        BillingFlowParams billingFlowParams;
        BillingFlowParams.ProductDetailsParams productDetailsParams = null;

        ProductDetails productDetails = getProductDetails(productID);
        if (productDetails != null) {
            if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails).build();
            }

            if (productDetailsParams != null) {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(productDetailsParams);

                billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setIsOfferPersonalized(false).build();

                BillingResult result = mBillingClient.
                        launchBillingFlow(mActivity, billingFlowParams);

                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Like initiateInAppPurchase, but requires a SUBS product and passes oldPurchaseToken to the
     * product details params as the offer token.
     */
    public boolean initiateSubscriptionPurchase(String productID, String oldPurchaseToken, StorePurchaseListener purchaseListener) {
        // Set the purchase listener.
        mStorePurchaseListener = purchaseListener;

        BillingFlowParams billingFlowParams;
        BillingFlowParams.ProductDetailsParams productDetailsParams = null;

        ProductDetails productDetails = getProductDetails(productID);
        if (productDetails != null) {
            if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
                productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(oldPurchaseToken).build();
            }

            if (productDetailsParams != null) {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(productDetailsParams);

                billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setIsOfferPersonalized(false).build();

                BillingResult result = mBillingClient.
                        launchBillingFlow(mActivity, billingFlowParams);

                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Asynchronous; mPurchasesResponseListener handles the result by replaying every owned in-app
     * purchase.
     */
    public void updatePurchases() {
        // Query inapp products.
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), mPurchasesResponseListener);
    }

    /**
     * Called automatically after the last details response, so purchase items can be built from
     * cached details; it can also be called directly to refresh. The two queries run
     * independently, and their answers may come back in either order.
     */
    public void updatePurchasesAndSubscriptions() {
        updatePurchases();
        updateSubscriptions();
    }

    public void updateSubscriptions() {
        // Query subscription products.
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), mSubscriptionsResponseListener);
    }

    /**
     * purchasedInApp is true for flow results and false for restored purchases, and it is passed
     * through to the StoreListener. Categories are checked in the order consumable,
     * non-consumable, subscription; a purchase whose IDs match none is logged and ignored.
     */
    private void handlePurchase(Purchase purchase, boolean purchasedInApp) {
        // Check that the purchased product is one of our defined products.
        List<String> purchases = purchase.getProducts();

        if (areProductsInList(purchases, mDefinedConsumableProducts)) {
            handleConsumablePurchase(purchase, purchasedInApp);
        } else if (areProductsInList(purchases, mDefinedNonConsumableProducts)) {
            handleNonConsumablePurchase(purchase, purchasedInApp);
        } else if (areProductsInList(purchases, mDefinedSubscriptionProducts)) {
            handleSubscriptionPurchase(purchase, purchasedInApp);
        } else {
            Log.w("AppStoreLog", "StoreManager::handlePurchase::purchased product is not available for sale.");
            return;
        }
    }

    /**
     * Only a PURCHASED, unacknowledged consumable is granted. The StoreListener is called once per
     * product ID, the purchase listener then gets all built items together, and only after that is
     * consumption requested. An already acknowledged PURCHASED consumable is skipped without
     * calling any listener.
     */
    private void handleConsumablePurchase(Purchase purchase, boolean purchasedInApp) {
        // Consume the product.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                StoreItemList storeItemList = new StoreItemList();

                StoreItem.Builder builder = StoreItem.createBuilder();

                for (String productID : purchase.getProducts()) {
                    // If buildPurchase yields null, the item is left out of the list, but the
                    // StoreListener is still called with the null item.
                    StoreItem item = builder.buildPurchase(getProductDetails(productID));

                    if (item != null) {
                        storeItemList.addItem(item);
                    }

                    // The second argument is true when no purchase listener is waiting.
                    mStoreListener.productPurchasedAndConsumed(productID, mStorePurchaseListener == null, item, purchasedInApp);
                }

                // Send result to purchase listener.
                if (mStorePurchaseListener != null) {
                    mStorePurchaseListener.onPurchaseCompletedAndConsumed(storeItemList);
                    mStorePurchaseListener = null;
                }

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // Consumption is requested after the listeners have run; a failed consume is only
                // logged by mConsumeResponseListener.
                mBillingClient.consumeAsync(consumeParams, mConsumeResponseListener);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // The purchase is pending, send info to purchase listener.
            if (mStorePurchaseListener != null) {
                mStorePurchaseListener.onPurchasePending();
                mStorePurchaseListener = null;
            }
        } else {
            // Any state other than PURCHASED or PENDING drops the purchase listener without
            // calling it.
            Log.w("AppStoreLog", "StoreManager::handleConsumablePurchase::Purchase is in unknown state.");
            mStorePurchaseListener = null;
        }
    }

    /**
     * Grants a PURCHASED non-consumable whether or not it is already acknowledged, so each restore
     * query activates it again. Acknowledgement is requested only when it is missing.
     */
    private void handleNonConsumablePurchase(Purchase purchase, boolean purchasedInApp) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            boolean acknowledged = purchase.isAcknowledged();
            StoreItemList storeItemList = new StoreItemList();

            StoreItem.Builder builder = StoreItem.createBuilder();

            for (String productID : purchase.getProducts()) {
                StoreItem item = builder.buildPurchase(getProductDetails(productID));

                if (item != null) {
                    storeItemList.addItem(item);
                }

                // For example, a restored, already acknowledged purchase gives false, and a new
                // purchase with no waiting listener gives true. A purchase from an initiated flow
                // gives false because the listener is still set at this point.
                boolean showActivationDialog = !acknowledged && mStorePurchaseListener == null;

                mStoreListener.productPurchasedAndActivated(productID, showActivationDialog, item, purchasedInApp);

                // Recorded so that getAvailableItems stops offering this product.
                mActivatedProducts.add(productID);
            }

            // Send result to purchase listener.
            if (mStorePurchaseListener != null) {
                mStorePurchaseListener.onPurchaseCompletedAndActivated(storeItemList);
                mStorePurchaseListener = null;
            }

            if (!acknowledged) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, mAcknowledgePurchaseResponseListener);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // The purchase is pending, send info to purchase listener.
            if (mStorePurchaseListener != null) {
                mStorePurchaseListener.onPurchasePending();
                mStorePurchaseListener = null;
            }
        } else {
            Log.w("AppStoreLog", "StoreManager::handleNonConsumablePurchase::Purchase is in unknown state.");
            mStorePurchaseListener = null;
        }
    }

    /**
     * Mirrors the non-consumable handling, but reports through productSubscribed and
     * onPurchaseCompletedAndSubscribed.
     */
    private void handleSubscriptionPurchase(Purchase purchase, boolean purchasedInApp) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            boolean acknowledged = purchase.isAcknowledged();

            StoreItemList storeItemList = new StoreItemList();

            StoreItem.Builder builder = StoreItem.createBuilder();

            for (String productID : purchase.getProducts()) {
                StoreItem item = builder.buildPurchase(getProductDetails(productID));

                if (item != null) {
                    storeItemList.addItem(item);
                }

                // Same rule as showActivationDialog: true only for an unacknowledged purchase with
                // no waiting purchase listener.
                boolean shouldBeActivated = !acknowledged && mStorePurchaseListener == null;
                mStoreListener.productSubscribed(productID, shouldBeActivated, item, purchasedInApp);

                // Add the item to the activated products list.
                mActivatedProducts.add(productID);
            }

            // Send result to purchase listener.
            if (mStorePurchaseListener != null) {
                mStorePurchaseListener.onPurchaseCompletedAndSubscribed(storeItemList);
                mStorePurchaseListener = null;
            }

            if (!acknowledged) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // Acknowledgement is sent after the listeners have run; failures are only logged.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, mAcknowledgePurchaseResponseListener);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // The purchase is pending, send info to purchase listener.
            if (mStorePurchaseListener != null) {
                mStorePurchaseListener.onPurchasePending();
                mStorePurchaseListener = null;
            }
        } else {
            Log.w("AppStoreLog", "StoreManager::handleSubscriptionPurchase::Purchase is in unknown state.");
            mStorePurchaseListener = null;
        }
    }

    /**
     * Reflects the last setup or disconnect callback; destroy() does not change it.
     */
    public boolean isStoreAvailable() {
        if (mPresentState == StoreState.Connected)
            return true;
        return false;
    }

    /**
     * Must be called after construction to begin connecting; once connected, product details and
     * then owned purchases are loaded automatically.
     */
    public void start() {
        attemptToConnect();
    }
}
