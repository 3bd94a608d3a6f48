package se.braravo.android.billing5;

import java.util.Comparator;

/**
 * Orders items by billing period, shortest first, using the mNumWeeks that
 * StoreItemList.sortByBillingPeriod sets just before sorting.
 */
public class SubscriptionPeriodComparator implements Comparator<StoreItem> {
    @Override
    public int compare(StoreItem item1, StoreItem item2) {
        return Integer.compare(item1.mNumWeeks, item2.mNumWeeks);
    }
}
