// Stand-in for androidx.webkit's internal WebViewGlueCommunicator: hands out the one provider
// factory of the process.
package app.webview.internal;

public final class WebViewGlue {
    private static final WebViewProviderFactory FACTORY = new WebViewProviderFactory();

    private WebViewGlue() {
    }

    public static WebViewProviderFactory getFactory() {
        return FACTORY;
    }
}
