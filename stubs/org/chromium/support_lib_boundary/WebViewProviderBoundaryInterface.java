// Stand-in for the WebView APK's support-library boundary interface of one WebView's provider.
// Listeners are passed as the project's MessageListener rather than as reflection proxies.
package org.chromium.support_lib_boundary;

import app.webview.WebViewBridge;

public interface WebViewProviderBoundaryInterface {
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules,
            WebViewBridge.MessageListener listener);

    void removeWebMessageListener(String jsObjectName);

    void setAudioMuted(boolean muted);
}
