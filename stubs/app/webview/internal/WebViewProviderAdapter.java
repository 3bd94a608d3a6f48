// Stand-in for androidx.webkit's internal WebViewProviderAdapter: forwards WebViewCompat calls to
// the provider of one WebView.
package app.webview.internal;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import app.webview.WebViewBridge;

public class WebViewProviderAdapter {
    private final WebViewProviderBoundaryInterface mImpl;

    public WebViewProviderAdapter(WebViewProviderBoundaryInterface impl) {
        mImpl = impl;
    }

    public void addWebMessageListener(String jsObjectName, String[] allowedOriginRules,
            WebViewBridge.MessageListener listener) {
        // Passes the listener on as it is, where androidx first wraps it in an adapter behind an
        // invocation handler.
        mImpl.addWebMessageListener(jsObjectName, allowedOriginRules, listener);
    }

    public void removeWebMessageListener(String jsObjectName) {
        mImpl.removeWebMessageListener(jsObjectName);
    }

    public void setAudioMuted(boolean muted) {
        mImpl.setAudioMuted(muted);
    }
}
