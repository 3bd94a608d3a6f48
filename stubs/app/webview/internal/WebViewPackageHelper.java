// Stand-in for androidx.webkit's internal ApiHelperForO: the WebView package the platform reports.
package app.webview.internal;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

public final class WebViewPackageHelper {
    private WebViewPackageHelper() {
    }

    public static PackageInfo getCurrentWebViewPackage() {
        return WebView.getCurrentWebViewPackage();
    }
}
