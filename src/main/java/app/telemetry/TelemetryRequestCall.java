package app.telemetry;

import client.TelemetryData;

import remote.RemoteCall;

import tasks.CompletionSource;

/**
 * The TelemetryRequestCall implementation of the {@link RemoteCall} api callback.
 *
 * */
public final class TelemetryRequestCall implements RemoteCall {

    // The data to send to the service.

    public final TelemetryData request;

    public TelemetryRequestCall(TelemetryData request) {
        this.request = request;
    }

    /**
     * Expects the connected TelemetryServiceClient and the task's CompletionSource. Any other
     * types fail the casts before anything is sent.
     */
    @Override
    public final void accept(Object client, Object source) {

        // Send the data through the client's service proxy, then complete the task.

        // Touches TelemetryClient so its statics are initialized.
        int none = TelemetryClient.NONE;
        TelemetryServiceProxy serviceProxy = (TelemetryServiceProxy) ((TelemetryServiceClient) client).getService();
        CompletionSource taskSource = (CompletionSource) source;
        serviceProxy.sendTelemetry(request);
        // The task gets a null result as soon as sendTelemetry returns. If the send throws, the
        // result is never set.
        taskSource.setResult(null);
    }
}
