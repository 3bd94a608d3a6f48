// Stand-in for the WebView APK's per-WebView provider: holds the page's message listeners and the
// mute flag, and delivers a page's postMessage to the listener whose origin rules allow it.
package app.webview.internal;

import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import app.webview.WebMessagePayload;
import app.webview.WebMessagePort;
import app.webview.WebViewBridge;

public final class LocalWebViewProvider implements WebViewProviderBoundaryInterface {
    private final WebView mWebView;
    private final Map<String, Registration> mListeners = new HashMap<>();
    private boolean mAudioMuted;

    LocalWebViewProvider(WebView webView) {
        mWebView = webView;
    }

    @Override
    public synchronized void addWebMessageListener(String jsObjectName, String[] allowedOriginRules,
            WebViewBridge.MessageListener listener) {
        if (mListeners.containsKey(jsObjectName)) {
            throw new IllegalArgumentException(jsObjectName + " is already added");
        }
        mListeners.put(jsObjectName, new Registration(allowedOriginRules, listener));
    }

    @Override
    public synchronized void removeWebMessageListener(String jsObjectName) {
        mListeners.remove(jsObjectName);
    }

    @Override
    public synchronized void setAudioMuted(boolean muted) {
        // Only the flag is kept; nothing plays audio here, while a real WebView mutes its page.
        mAudioMuted = muted;
    }

    public synchronized boolean isAudioMuted() {
        return mAudioMuted;
    }

    /**
     * A page at sourceOrigin calls jsObjectName.postMessage(message). Returns whether a listener
     * received it.
     */
    public boolean postMessage(String jsObjectName, String message, Uri sourceOrigin, boolean isMainFrame) {
        Registration registration;
        synchronized (this) {
            registration = mListeners.get(jsObjectName);
        }
        if (registration == null || !registration.allows(sourceOrigin)) {
            return false;
        }
        registration.listener.onMessage(mWebView, new WebMessagePayload(message, new WebMessagePort[0]),
                sourceOrigin, isMainFrame, null);
        return true;
    }

    private static final class Registration {
        final String[] rules;
        final WebViewBridge.MessageListener listener;

        Registration(String[] rules, WebViewBridge.MessageListener listener) {
            this.rules = rules;
            this.listener = listener;
        }

        /** A rule is "*" or a scheme://host[:port] origin. */
        boolean allows(Uri origin) {
            for (String rule : rules) {
                if (rule.equals("*") || rule.equals(origin.getScheme() + "://" + origin.getAuthority())) {
                    return true;
                }
            }
            return false;
        }
    }
}
