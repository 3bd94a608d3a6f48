/*
 * A stateless factory that the Google Play services Api framework calls to build the telemetry
 * client. buildClient passes each argument unchanged to the TelemetryServiceClient constructor and
 * returns a new client on each call.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import client.ClientConfiguration;
import client.ClientSettings;

import remote.ConnectionCallbacks;
import remote.ConnectionListener;

/**
 * Creates the TelemetryServiceClient for the "ClientTelemetry.API".
 */
final class TelemetryClientBuilder extends Api.AbstractClientBuilder<TelemetryServiceClient, ClientSettings> {

    @Override
    public final TelemetryServiceClient buildClient(
            Context context, Looper looper, ClientConfiguration configuration, ClientSettings settings,
            ConnectionCallbacks callbacks, ConnectionListener listener) {
        return new TelemetryServiceClient(context, looper, configuration, settings, callbacks, listener);
    }
}
