// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (moved to the short package billing).
package billing;

import com.android.billingclient.api.BillingResult;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
