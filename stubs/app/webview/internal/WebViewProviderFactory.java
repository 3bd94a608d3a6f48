// Stand-in for the WebView APK's provider factory as androidx.webkit sees it: one provider per
// WebView, the features it supports and its statics.
package app.webview.internal;

import android.os.Build;
import android.webkit.WebView;

import java.util.Map;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class WebViewProviderFactory {
    private static final String[] FEATURES = {WebViewFeatures.WEB_MESSAGE_LISTENER.mName,
            WebViewFeatures.MULTI_PROCESS.mName, WebViewFeatures.AUDIO_MUTE.mName};

    private final Map<WebView, LocalWebViewProvider> mProviders = new WeakHashMap<>();
    private final Statics mStatics = new Statics();

    WebViewProviderFactory() {
    }

    /** Returns the provider of this WebView, made on the first call for it. */
    public synchronized WebViewProviderBoundaryInterface createWebView(WebView webView) {
        LocalWebViewProvider provider = mProviders.get(webView);
        if (provider == null) {
            provider = new LocalWebViewProvider(webView);
            mProviders.put(webView, provider);
        }
        return provider;
    }

    public String[] getWebViewFeatures() {
        return FEATURES.clone();
    }

    public Statics getStatics() {
        return mStatics;
    }

    /** Process-wide WebView facts. */
    public static final class Statics {
        /** The renderer runs in its own process from Android O on. */
        public boolean isMultiProcessEnabled() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        }
    }
}
