/*
 * Checks how SignInCache finds a saved account. The default entry gives a key, and the entry named
 * with that key holds the account as JSON. A missing default, a missing account entry or JSON that
 * does not parse each give null.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens the preferences file the cache reads, so tests can seed it; commit() writes at once,
     * before the cache is asked.
     */
    private SharedPreferences.Editor edit() {
        return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE).edit();
    }

    @Test
    public void savedAccountIsReadThroughTheDefaultEntry() {
        edit().putString("defaultGoogleSignInAccount", "abc")
                .putString("googleSignInAccount:abc",
                        "{\"email\":\"player@example.com\",\"expirationTime\":100,\"obfuscatedIdentifier\":\"x\"}")
                .commit();

        assertEquals("player@example.com", SignInCache.getInstance(context).getSavedGoogleAccount().getEmail());
    }

    @Test
    public void missingOrUnparsableEntriesAnswerNull() {
        SignInCache cache = new SignInCache(context);
        assertNull(cache.getSavedGoogleAccount());

        // The default now names a key, but no account entry exists under it yet.
        edit().putString("defaultGoogleSignInAccount", "abc").commit();
        assertNull(cache.getSavedGoogleAccount());

        // The JSON lacks its closing brace, so parsing fails and null comes back rather than an
        // exception.
        edit().putString("googleSignInAccount:abc", "{\"email\":\"player@example.com\"").commit();
        assertNull(cache.getSavedGoogleAccount());
    }
}
