// Stand-in for Play services' TelemetryLoggingClient interface.
package client;

import tasks.Task;

public interface TelemetryApi {
    Task<Void> log(TelemetryData data);
}
