// Stand-in for Play services' telemetry feature constants.
package ipc;

import app.bytes.Feature;

public final class TelemetryFeatures {
    public static final Feature REQUIRED = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] ALL = {REQUIRED};

    private TelemetryFeatures() {
    }
}
