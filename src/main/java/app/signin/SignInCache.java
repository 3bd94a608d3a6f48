/*
 * Reads a saved Google sign-in account from a private shared preferences file through one lazily
 * created instance per process. The lookup takes two reads: a default entry gives an identifier,
 * and buildKey turns it into the key of the account's JSON, which GoogleSignInAccount then parses.
 * Each preference read holds the instance's lock, and a separate static lock guards creation of
 * the single instance.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.common.ArgumentChecks;

import org.json.JSONException;

/**
 * The convenient API for reading sign-in related objects from cache.
 */
public class SignInCache {
    private static final Lock INSTANCE_LOCK = new ReentrantLock();
    private static SignInCache instance = null;
    /**
     * Per-instance lock, held for the whole getString call on each preference read.
     */
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences preferences;

    SignInCache(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.signin",
                Context.MODE_PRIVATE);
    }

    private static final String buildKey(String prefix, String suffix) {
        // The capacity is only a presize. For example, ("googleSignInAccount", "abc") gives 19 + 1
        // + 3 = 23 and "googleSignInAccount:abc". A null suffix becomes "null".
        return new StringBuilder(prefix.length() + 1
                + String.valueOf(suffix).length()).append(prefix).append(":").append(suffix).toString();
    }

    /**
     * Only the first call's context is used; later contexts are checked for null and then ignored.
     * Storing the application context means the singleton never holds an activity.
     */
    public static SignInCache getInstance(Context context) {
        ArgumentChecks.checkNotNull(context);
        INSTANCE_LOCK.lock();
        try {
            if (instance == null) {
                instance = new SignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            INSTANCE_LOCK.unlock();
        }
    }

    protected final String getPreferenceValue(String key) {
        this.lock.lock();
        try {
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }

    public GoogleSignInAccount getSavedGoogleAccount() {
        GoogleSignInAccount googleSignInAccount = null;
        String preferenceValue = getPreferenceValue("defaultGoogleSignInAccount");
        // An empty or missing default entry returns null without a second read.
        if (!TextUtils.isEmpty(preferenceValue)) {
            preferenceValue =
                    getPreferenceValue(buildKey("googleSignInAccount", preferenceValue));
            if (preferenceValue != null) {
                try {
                    // Malformed JSON is swallowed, and the method returns null, the same as when
                    // no account is saved.
                    googleSignInAccount = GoogleSignInAccount.fromJsonString(preferenceValue);
                } catch (JSONException e) {
                }
            }
        }
        return googleSignInAccount;
    }
}
