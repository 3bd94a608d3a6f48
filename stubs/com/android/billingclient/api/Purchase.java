// Stand-in for Play Billing's Purchase. The stand-in store holds none and never makes one; like the
// real class it can be read from the purchase JSON ("productIds", "purchaseState" where 4 is
// pending, "acknowledged", "purchaseToken").
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final List<String> mProducts = new ArrayList<>();
    private final int mPurchaseState;
    private final boolean mAcknowledged;
    private final String mPurchaseToken;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        JSONArray productIds = json.optJSONArray("productIds");
        if (productIds != null) {
            for (int i = 0; i < productIds.length(); i++) {
                mProducts.add(productIds.getString(i));
            }
        }
        mPurchaseState = json.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
        mAcknowledged = json.optBoolean("acknowledged", true);
        mPurchaseToken = json.optString("purchaseToken");
    }

    public List<String> getProducts() {
        return mProducts;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
