/*
 * Supplies its base client with the settings for reaching the client telemetry service: the
 * descriptor and start action to bind with, the minimum APK version, request extras built from the
 * settings, the feature list, and dynamic lookup. createServiceInterface turns the bound binder
 * into a TelemetryServiceProxy, and TelemetryRequestCall uses that proxy to send data.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import remote.ConnectionCallbacks;
import remote.ConnectionListener;

import client.ClientConfiguration;
import client.ClientSettings;
import client.ServiceClient;

import app.bytes.Feature;

import ipc.TelemetryFeatures;

public final class TelemetryServiceClient extends ServiceClient {

    private final ClientSettings clientSettings;

    @Override
    protected final IInterface createServiceInterface(IBinder service) {
        TelemetryServiceProxy proxy;
        // A null binder gives a null proxy instead of throwing.
        if (service == null) {
            proxy = null;
        } else {
            // This uses the same descriptor that getServiceDescriptor returns. A local interface
            // that is already a proxy is reused; otherwise the remote binder is wrapped in a new
            // proxy.
            IInterface queryInterface = service.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            proxy = queryInterface instanceof TelemetryServiceProxy
                    ? (TelemetryServiceProxy) queryInterface
                    : new TelemetryServiceProxy(service);
        }
        return proxy;
    }

    public TelemetryServiceClient(
            Context context, Looper looper, ClientConfiguration configuration, ClientSettings settings,
            ConnectionCallbacks callbacks, ConnectionListener listener
    ) {
        super(context, looper, 270, configuration, callbacks, listener);
        clientSettings = settings;
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    protected final Bundle getServiceRequestExtras() {
        // The extras come from the settings stored at construction, so a null settings object
        // would throw here.
        return clientSettings.toBundle();
    }

    @Override
    public final Feature[] getApiFeatures() {
        return TelemetryFeatures.ALL;
    }

    @Override
    protected final boolean useDynamicLookup() {
        return true;
    }

}
