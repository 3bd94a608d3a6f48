/*
 * Holds an ordered list of StoreItems, derives narrowed lists from it by tag, and reorders it in
 * place by billing length or by a given product-ID order. Each filter builds a new StoreItemList
 * holding the same StoreItem objects. All filters but filterByContainsTag return this unchanged
 * when their argument is empty, so a caller may get the receiver itself back. sortByBillingPeriod
 * first writes each item's mNumWeeks from its first pricing phase and then sorts the backing list.
 * addItem, getItem, contains and getNumItems are synchronized on the instance; the filters and
 * sorts are not.
 */
package se.braravo.android.billing5;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreItemList {
    private ArrayList<StoreItem>    mItems;

    /**
     * Strips every non-digit and compares what remains as ints, so "P3M" vs "P6M" becomes 3 < 6,
     * true. If either string has no digits, or more than an int holds, parseInt throws and the
     * result is false.
     */
    private boolean compareNumericContent(String item1, String item2) {
        boolean isShorter = false;
        try {
            item1 = item1.replaceAll("[^0-9]", "");
            item2 = item2.replaceAll("[^0-9]", "");
            int num1 = Integer.parseInt(item1);
            int num2 = Integer.parseInt(item2);
            isShorter = num1 < num2;
        } catch (Exception e) {
        }
        return isShorter;
    }

    /**
     * Reads only the first pricing phase and counts a month as 4 weeks, so "P3M" gives 12 and
     * "P1Y" gives 52; an unlisted period or an empty list gives 0.
     */
    private int getWeeksFromSubscription(List<ProductDetails.PricingPhase> pricingPhases) {
        if (pricingPhases.size() > 0) {
            String billingPeriod = pricingPhases.get(0).a();
            if (billingPeriod.equals("P1W")) {
                return 1;
            } else if (billingPeriod.equals("P1M")) {
                return 4;
            } else if (billingPeriod.equals("P3M")) {
                return 12;
            } else if (billingPeriod.equals("P6M")) {
                return 24;
            } else if (billingPeriod.equals("P8M")) {
                return 32;
            } else if (billingPeriod.equals("P1Y")) {
                return 52;
            } else if (billingPeriod.equals("P2Y")) {
                return 104;
            }
        }
        return 0;
    }

    /**
     * Only compares week with week or month with month. Mixed units or any other unit, such as
     * years, give false, so "P1W" vs "P1M" is false.
     */
    private boolean isShorterBillingPeriod(String billingPeriod1, String billingPeriod2) {
        boolean isShorter = false;
        if (billingPeriod1.contains("W")) {
            if (billingPeriod2.contains("W")) {
                isShorter = compareNumericContent(billingPeriod1, billingPeriod2);
            }
        } else if (billingPeriod1.contains("M")) {
            if (billingPeriod2.contains("M")) {
                isShorter = compareNumericContent(billingPeriod1, billingPeriod2);
            }
        }
        return isShorter;
    }

    /**
     * Each entry, the last included, is followed by ", ", so {"a","b"} gives "a, b, "; an empty
     * array gives "".
     */
    private String printStringList(String[] list) {
        String res = "";
        for (int i=0; i<list.length; i++) {
            res += list[i] + ", ";
        }
        return res;
    }

    public StoreItemList() {
        mItems = new ArrayList<StoreItem>();
    }

    public synchronized void addItem(StoreItem item) {
        mItems.add(item);
    }

    /**
     * Keeps items whose tags all lie within tags (see StoreItem.hasOnlyTags); an empty array
     * returns this list itself, not a copy.
     */
    public StoreItemList filterByAllowedTags(String[] tags) {
        if (tags.length > 0) {

            StoreItemList filteredItems = new StoreItemList();
            for (int i=0; i<mItems.size(); i++) {
                if (mItems.get(i).hasOnlyTags(tags)) {
                    filteredItems.addItem(mItems.get(i));
                }
            }
            return filteredItems;
        } else {
            return this;
        }
    }


    /**
     * Keeps items with at least one of the tags; the contains check stops an item matching two
     * tags from being added twice, and since StoreItem does not override equals it compares
     * references. An empty array yields an empty list rather than this.
     */
    public StoreItemList filterByContainsTag(String[] tags) {
        StoreItemList filteredItems = new StoreItemList();

        for (int i=0; i<mItems.size(); i++) {
            for (int j = 0; j < tags.length; j++) {
                if (mItems.get(i).hasTag(tags[j])) {
                    if (!filteredItems.contains(mItems.get(i))) {
                        filteredItems.addItem(mItems.get(i));
                    }
                }
            }
        }

        return filteredItems;
    }

    /**
     * Keeps items whose single tag equals tag; an empty tag returns this list itself.
     */
    public StoreItemList filterByOnlyTag(String tag) {
        if (tag.length() > 0) {

            StoreItemList filteredItems = new StoreItemList();
            for (int i=0; i<mItems.size(); i++) {
                if (mItems.get(i).hasOnlyTag(tag)) {
                    filteredItems.addItem(mItems.get(i));
                }
            }
            return filteredItems;
        } else {
            return this;
        }
    }

    public StoreItemList filterByTag(String tag) {
        if (tag.length() > 0) {
            StoreItemList filteredItems = new StoreItemList();

            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).hasTag(tag)) {
                    filteredItems.addItem(mItems.get(i));
                }
            }

            return filteredItems;
        } else {
            return this;
        }
    }

    /**
     * The break leaves the inner loop at the first matching tag, so each item is added at most
     * once.
     */
    public StoreItemList filterByTags(String[] tags) {
        if (tags.length > 0) {

            StoreItemList filteredItems = new StoreItemList();
            for (int i = 0; i < mItems.size(); i++) {
                for (int j = 0; j < tags.length; j++) {

                    if (mItems.get(i).hasTag(tags[j])) {
                        filteredItems.addItem(mItems.get(i));
                        break;
                    }
                }
            }
            return filteredItems;
        } else {
            return this;
        }
    }

    /**
     * An out-of-range position gives null instead of an exception.
     */
    public synchronized StoreItem getItem(int position) {
        if (position >= 0 && position < mItems.size()) {
            return mItems.get(position);
        } else {
            return null;
        }
    }

    public void sortByBillingPeriod() {
        // Every item's mNumWeeks is refreshed before the sort runs, in-app items getting 0.
        for (int i=0; i<mItems.size(); i++) {
            if (mItems.get(i).getType() == StoreItem.Type.Subscription) {
                mItems.get(i).mNumWeeks = getWeeksFromSubscription(mItems.get(i).getPricing());
            }
            else {
                mItems.get(i).mNumWeeks = 0;
            }
        }

        Collections.sort(mItems, new SubscriptionPeriodComparator());
    }

    /**
     * Rebuilds the list in the order of productIDs, taking only the first item with each ID. Items
     * whose ID is not listed, and later items sharing a listed ID such as further subscription
     * offers, are dropped. An ID repeated in productIDs adds the same item again.
     */
    public void sortByProductID(String[] productIDs) {
        ArrayList<StoreItem>    sortedItems = new ArrayList<StoreItem>();

        for (String productID: productIDs) {
            for (int i=0; i < mItems.size(); i++) {
                if (mItems.get(i).getProductID().equals(productID)) {
                    sortedItems.add(mItems.get(i));
                    break;
                }
            }
        }

        // Replacing mItems discards the previous order and every item not picked above.
        mItems = sortedItems;
    }

    public synchronized boolean contains(StoreItem item) {
        return mItems.contains(item);
    }

    public synchronized int getNumItems() {
        return mItems.size();
    }
}
