/*
 * Tests WebViewBridge's per-WebView message listeners, audio mute and platform queries. For each
 * view it reaches the provider that WebViewGlue's factory creates and acts on it as the platform
 * side would.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.webview.internal.LocalWebViewProvider;
import app.webview.internal.WebViewGlue;

@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {
    private static final Uri ORIGIN = Uri.parse("https://example.com");

    /**
     * Casts to LocalWebViewProvider to post messages and read the mute flag; the cast fails if the
     * factory makes another provider type.
     */
    private LocalWebViewProvider providerOf(WebView webView) {
        return (LocalWebViewProvider) WebViewGlue.getFactory().createWebView(webView);
    }

    @Test
    public void listenerGetsMessagesFromAllowedOriginsUntilRemoved() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        List<String> received = new ArrayList<>();
        // Origins are matched against this set, and the listener keeps only each message's string
        // data.
        WebViewBridge.addMessageListener(webView, "bridge", Collections.singleton("https://example.com"),
                (view, message, origin, isMainFrame, reply) -> received.add(message.getStringData()));

        assertTrue(providerOf(webView).postMessage("bridge", "hello", ORIGIN, true));
        // postMessage returns false when the origin is not in the allowed set, and the listener is
        // not called.
        assertFalse(providerOf(webView).postMessage("bridge", "foreign", Uri.parse("https://other.org"), true));
        WebViewBridge.removeMessageListener(webView, "bridge");
        // Once the listener is removed, the same name and an allowed origin deliver nothing.
        assertFalse(providerOf(webView).postMessage("bridge", "late", ORIGIN, true));

        assertEquals(Collections.singletonList("hello"), received);
    }

    @Test
    public void muteIsKeptPerWebView() {
        WebView muted = new WebView(RuntimeEnvironment.getApplication());
        WebView other = new WebView(RuntimeEnvironment.getApplication());

        WebViewBridge.setAudioMuted(muted, true);

        assertTrue(providerOf(muted).isAudioMuted());
        // A second WebView that was never muted stays unmuted, so the flag belongs to each view.
        assertFalse(providerOf(other).isAudioMuted());
    }

    @Test
    public void platformFactsAreReported() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(info);

        // The very PackageInfo instance set on ShadowWebView comes back, not an equal copy.
        assertSame(info, WebViewBridge.getPackageInfo());
        assertTrue(WebViewBridge.isMultiProcessEnabled());
    }
}
