// Stand-in for play-services-auth's GoogleSignInAccount: fromJsonString reads the stored account
// JSON and throws JSONException when a required entry is missing.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    private final String mEmail;

    private GoogleSignInAccount(String email) {
        mEmail = email;
    }

    public static GoogleSignInAccount fromJsonString(String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            return null;
        }
        JSONObject object = new JSONObject(json);
        object.getLong("expirationTime");
        object.getString("obfuscatedIdentifier");
        return new GoogleSignInAccount(object.optString("email", null));
    }

    public String getEmail() {
        return mEmail;
    }
}
