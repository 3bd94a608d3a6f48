// Stand-in for Play Billing's ConsumeResponseListener (moved to the short package billing).
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
