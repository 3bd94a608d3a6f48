// Stand-in for Play Billing's QueryPurchasesParams (moved to the short package billing): which
// product type ("inapp" or "subs") to list the owned purchases of. The stand-in store owns none of
// either type.
package billing;

public final class QueryPurchasesParams {

    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
