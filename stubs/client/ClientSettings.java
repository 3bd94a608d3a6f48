// Stand-in for Play services' TelemetryLoggingOptions: the options sent with each telemetry
// service request.
package client;

import android.os.Bundle;

public final class ClientSettings {
    private final String mApi;

    /** @param api the API the telemetry is logged for, or null. */
    public ClientSettings(String api) {
        mApi = api;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (mApi != null) {
            bundle.putString("api", mApi);
        }
        return bundle;
    }
}
