/*
 * Wraps one purchasable entry built from a Play Billing ProductDetails: a one-off item with a
 * price string, or one subscription offer with its base plan, offer ID, offer token, tags and
 * pricing phases. The nested Builder picks the constructor by comparing e() with "inapp" or
 * "subs". For a subscription, each element of f() becomes its own StoreItem sharing the product
 * ID, name and description. The tag checks serve the filters in StoreItemList, which also writes
 * mNumWeeks before sorting.
 */
package se.braravo.android.billing5;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

public class StoreItem {
    private String      mProductID;
    /**
     * Weeks in the first billing period, package-visible so StoreItemList.sortByBillingPeriod can
     * set it; it holds 0 until that method runs and is set to 0 there for in-app items.
     */
    int                 mNumWeeks;
    private String      mName, mDescription, mPrice;
    private Type        mType;
    private String      mBasePlanID;
    private String      mOfferID;
    private String      mOfferToken;
    private List<ProductDetails.PricingPhase> mPricingPhases;
    /**
     * Set only by the subscription constructor; the in-app constructor leaves it null.
     */
    protected String[]  mTags;


    /**
     * True when the item has at most one tag and its first tag equals tag; a null tag gives false.
     * Example: tags {"x"} with "x" gives true, while tags {"x","y"} returns false before any
     * comparison.
     */
    public boolean hasOnlyTag(String tag) {
        if (mTags.length > 1) {
            return false;
        }

        if (tag != null) {
            return tag.equals(mTags[0]);
        }

        return false;
    }

    /**
     * True when every own tag appears somewhere in tags; extra entries in tags do not matter, and
     * an item with no tags passes. Example: own {"a"} against {"a","b"} gives true, own {"a","c"}
     * gives false because "c" is absent.
     */
    public boolean hasOnlyTags(String[] tags) {
        for (int i=0; i<mTags.length; i++) {
            boolean hasTag = false;

            for (int j = 0; j < tags.length; j++) {
                if (mTags[i].equals(tags[j])) {
                    hasTag = true;
                }
            }

            if (hasTag == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan calling equals on the stored tag, so a null argument never matches.
     */
    public boolean hasTag(String tag) {
        for (int i=0; i<mTags.length; i++) {
            if (mTags[i].equals(tag)) {
                return true;
            }
        }

        return false;
    }

    public enum Type {
        InApp,
        Subscription
    }

    /**
     * In-app form, reachable only through Builder; base plan, offer ID, token, tags and pricing
     * phases stay null.
     */
    private StoreItem(String productID, String name, String description, String price)
    {
        mType = Type.InApp;
        mProductID = productID;
        mName = name;
        mDescription = description;
        mPrice = price;
    }

    /**
     * Subscription form: the tag list is copied element by element into an array, and price is
     * left null, so getPrice gives null here and getPricing carries the phases instead.
     */
    public StoreItem(String productID, String name, String description, String basePlanID, String offerID, List<String> tags, List<ProductDetails.PricingPhase> pricingPhases, String offerToken) {
        mType = Type.Subscription;
        mProductID = productID;
        mName = name;
        mDescription = description;
        mBasePlanID = basePlanID;
        mOfferID = offerID;
        mTags = new String[tags.size()];
        for (int i=0; i<tags.size(); i++) {
            mTags[i] = tags.get(i);
        }

        mPricingPhases = pricingPhases;
        mOfferToken = offerToken;
        mPrice = null;
    }

    public Type getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getName() {
        return mName;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getProductID() {
        return mProductID;
    }

    // Return base plan
    public String getSubscriptionBasePlanID() {
        return mBasePlanID;
    }

    public String getOfferToken() {
        return mOfferToken;
    }

    public String getSubscriptionOfferID() {
        return mOfferID;
    }

    public String[] getTags() {
        return mTags;
    }

    public List<ProductDetails.PricingPhase> getPricing() {
        return mPricingPhases;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Returns a one-element list for "inapp", one item per element of f() for "subs", and null
         * when skuDetails is null or e() matches neither string.
         */
        public List<StoreItem> build(ProductDetails skuDetails) {
            if (skuDetails != null) {

                if (skuDetails.e().equals("inapp")) {
                    String productID    = skuDetails.d();
                    String name         = skuDetails.b();
                    String description  = skuDetails.a();
                    String price        = skuDetails.c().a();
                    List<StoreItem> list = new ArrayList<StoreItem>();
                    list.add(new StoreItem(productID, name, description, price));

                    return list;
                } else if (skuDetails.e().equals("subs")) {
                    String productID    = skuDetails.d();
                    String name         = skuDetails.b();
                    String description  = skuDetails.a();

                    List<ProductDetails.SubscriptionOfferDetails> offers = skuDetails.f();
                    List<StoreItem> list = new ArrayList<StoreItem>();
                    for (ProductDetails.SubscriptionOfferDetails offer: offers) {
                        String basePlanID   = offer.a();
                        String offerID = offer.b();
                        List<String> tags = offer.c();
                        List<ProductDetails.PricingPhase> pricingPhases = offer.e().a();

                        // Every offer gets the product's ID, name and description; offer.d() is
                        // stored as the offer token.
                        list.add(new StoreItem(productID, name, description, basePlanID, offerID, tags, pricingPhases, offer.d()));
                    }

                    return list;
                }
            }
            return null;
        }

        /**
         * Same mapping as build but returns a single item: for a subscription every offer is still
         * built, and only the first, list.get(0), is returned.
         */
        public StoreItem buildPurchase(ProductDetails skuDetails) {
            if (skuDetails != null) {

                if (skuDetails.e().equals("inapp")) {
                    String productID    = skuDetails.d();
                    String name         = skuDetails.b();
                    String description  = skuDetails.a();
                    String price        = skuDetails.c().a();

                    return new StoreItem(productID, name, description, price);
                } else if (skuDetails.e().equals("subs")) {
                    String productID    = skuDetails.d();
                    String name         = skuDetails.b();
                    String description  = skuDetails.a();

                    List<ProductDetails.SubscriptionOfferDetails> offers = skuDetails.f();
                    List<StoreItem> list = new ArrayList<StoreItem>();
                    for (ProductDetails.SubscriptionOfferDetails offer: offers) {
                        String basePlanID   = offer.a();
                        String offerID = offer.b();
                        List<String> tags = offer.c();
                        List<ProductDetails.PricingPhase> pricingPhases = offer.e().a();

                        list.add(new StoreItem(productID, name, description, basePlanID, offerID, tags, pricingPhases, offer.d()));
                    }

                    return list.get(0);
                }
            }
            return null;
        }
    }
}
