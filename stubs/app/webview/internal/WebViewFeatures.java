// Stand-in for androidx.webkit's internal WebViewFeatureInternal: a feature is supported when the
// provider factory lists it.
package app.webview.internal;

import java.util.Arrays;

public final class WebViewFeatures {
    public static final Feature WEB_MESSAGE_LISTENER = new Feature("WEB_MESSAGE_LISTENER");
    public static final Feature MULTI_PROCESS = new Feature("MULTI_PROCESS_QUERY");
    public static final Feature AUDIO_MUTE = new Feature("MUTE_AUDIO");

    private WebViewFeatures() {
    }

    public static RuntimeException unsupportedOperation() {
        return new UnsupportedOperationException("This method is not supported by the current version "
                + "of the framework and the current WebView APK");
    }

    public static final class Feature {
        final String mName;

        Feature(String name) {
            mName = name;
        }

        public boolean isSupported() {
            // All three features are in the factory's fixed list, so this stub always answers true
            // for them.
            return Arrays.asList(WebViewGlue.getFactory().getWebViewFeatures()).contains(mName);
        }
    }
}
