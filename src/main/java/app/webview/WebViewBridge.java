/*
 * Static helpers that expose optional WebView features: adding and removing JavaScript message
 * listeners, querying multi-process mode, muting audio and reading the loaded WebView package.
 * Each feature call first checks its WebViewFeatures flag and, when the flag is off, throws the
 * exception from unsupportedOperation. It then builds a fresh WebViewProviderAdapter around a
 * provider that the glue factory creates for the given WebView. No adapter or provider is kept
 * between calls.
 */
package app.webview;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import app.webview.internal.WebViewFeatures;
import app.webview.internal.WebViewGlue;
import app.webview.internal.WebViewPackageHelper;
import app.webview.internal.WebViewProviderAdapter;
import app.webview.internal.WebViewProviderFactory;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public class WebViewBridge {
    static private final Uri ANY_ORIGIN = Uri.parse("*");
    static private final Uri EMPTY_ORIGIN = Uri.parse("");

    public static void addMessageListener(
            WebView webview,
            String jsObjectName,
            Set<String> allowedOriginRules,
            MessageListener listener) {
        // The check comes first, so no provider is created when the feature is missing.
        if (!WebViewFeatures.WEB_MESSAGE_LISTENER.isSupported()) {
            throw WebViewFeatures.unsupportedOperation();
        }
        // The origin rules are copied into a String array in the set's iteration order; a null set
        // throws NullPointerException here.
        getAdapter(webview)
                .addWebMessageListener(
                        jsObjectName,
                        allowedOriginRules.toArray(new String[0]),
                        listener);
    }

    /**
     * Implemented by callers of addMessageListener to receive messages from web code.
     */
    public interface MessageListener {

        /**
         * Called when the listener receives a message from web code.
         *
         * @param view               the WebView which received this message.
         * @param message            the message from the JavaScript.
         * @param sourceOrigin       the origin of the message's sender.
         * @param isMainFrame        if the message is sent from the main frame.
         * @param replyProxy         reference to the sender which sends message to the JavaScript
         *                           listener.
         */
        void onMessage(
                WebView view,
                WebMessagePayload message,
                Uri sourceOrigin,
                boolean isMainFrame,
                MessageCallback replyProxy);
    }

    public static void removeMessageListener(
            WebView webview, String jsObjectName) {
        if (!WebViewFeatures.WEB_MESSAGE_LISTENER.isSupported()) {
            throw WebViewFeatures.unsupportedOperation();
        }
        // Removal also goes through a new adapter, so the listener is identified by jsObjectName
        // alone.
        getAdapter(webview).removeWebMessageListener(jsObjectName);
    }

    public static boolean isMultiProcessEnabled() {
        if (!WebViewFeatures.MULTI_PROCESS.isSupported()) {
            throw WebViewFeatures.unsupportedOperation();
        }
        // Answered by the factory's statics, so no WebView is needed.
        return getFactory().getStatics().isMultiProcessEnabled();
    }

    public static PackageInfo getPackageInfo() {
        // From API 26 (O) the package comes from WebViewPackageHelper; older releases fall back to
        // reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WebViewPackageHelper.getCurrentWebViewPackage();
        } else {
            try {
                return getLoadedPackageInfoReflective();
            } catch (ClassNotFoundException | IllegalAccessException
                    | InvocationTargetException | NoSuchMethodException e) {
                // Any reflection failure, including an exception thrown inside the invoked method,
                // yields null instead of an exception.
                return null;
            }
        }
    }

    private static PackageInfo getLoadedPackageInfoReflective() throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // invoke(null) calls getLoadedPackageInfo as a static method of the framework class
        // android.webkit.WebViewFactory.
        return (PackageInfo) Class.forName(
                        "android.webkit.WebViewFactory")
                .getMethod("getLoadedPackageInfo")
                .invoke(null);
    }

    public static void setAudioMuted(WebView webview, boolean mute) {
        if (!WebViewFeatures.AUDIO_MUTE.isSupported()) {
            throw WebViewFeatures.unsupportedOperation();
        }
        getAdapter(webview).setAudioMuted(mute);
    }

    private static WebViewProviderBoundaryInterface createProvider(WebView webView) {
        return getFactory().createWebView(webView);
    }

    private static WebViewProviderFactory getFactory() {
        return WebViewGlue.getFactory();
    }

    private static WebViewProviderAdapter getAdapter(WebView webView) {
        // A new adapter and a new provider are built on every call.
        return new WebViewProviderAdapter(createProvider(
                webView));
    }
}
