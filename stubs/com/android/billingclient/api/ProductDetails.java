// Stand-in for Play Billing's ProductDetails, with the shrunk names the store code uses beside the
// plain getters: a() description, b() name, c() one-time offer, d() product id, e() product type,
// f() subscription offers. The stand-in store makes one from each product asked for: its name is
// the product id, and it has no description and no price text.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetails {
    private final String mProductId;
    private final String mProductType;

    ProductDetails(String productId, String productType) {
        mProductId = productId;
        mProductType = productType;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    /** getDescription() */
    public String a() {
        return "";
    }

    /** getName() */
    public String b() {
        return mProductId;
    }

    /** getOneTimePurchaseOfferDetails(): null for a subscription */
    public OneTimePurchaseOfferDetails c() {
        if (BillingClient.ProductType.INAPP.equals(mProductType)) {
            return new OneTimePurchaseOfferDetails();
        }
        return null;
    }

    /** getProductId() */
    public String d() {
        return mProductId;
    }

    /** getProductType() */
    public String e() {
        return mProductType;
    }

    /** getSubscriptionOfferDetails(): no offers for a subscription, null for an in-app product */
    public List<SubscriptionOfferDetails> f() {
        if (BillingClient.ProductType.SUBS.equals(mProductType)) {
            return new ArrayList<>();
        }
        return null;
    }

    public static final class OneTimePurchaseOfferDetails {
        private OneTimePurchaseOfferDetails() {
        }

        /** getFormattedPrice() */
        public String a() {
            return "";
        }
    }

    public interface PricingPhase {
        /** getBillingPeriod() */
        String a();
    }

    public interface PricingPhases {
        /** getPricingPhaseList() */
        List<PricingPhase> a();
    }

    public interface SubscriptionOfferDetails {
        /** getBasePlanId() */
        String a();

        /** getOfferId() */
        String b();

        /** getOfferTags() */
        List<String> c();

        /** getOfferToken() */
        String d();

        /** getPricingPhases() */
        PricingPhases e();
    }
}
