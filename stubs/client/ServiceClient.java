// Stand-in for Play services' com.google.android.gms.common.internal.GmsClient: binds to the service
// named by the start action and keeps the interface made from its binder. The only service the
// stand-in offers is the local TelemetryService.
package client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.bytes.Feature;
import remote.ConnectionCallbacks;
import remote.ConnectionListener;

public abstract class ServiceClient {
    private IInterface mService;

    protected ServiceClient(Context context, Looper looper, int serviceId, ClientConfiguration configuration,
            ConnectionCallbacks callbacks, ConnectionListener listener) {
    }

    protected abstract IInterface createServiceInterface(IBinder service);

    protected abstract String getServiceDescriptor();

    protected abstract String getStartServiceAction();

    public int getMinApkVersion() {
        return 0;
    }

    protected Bundle getServiceRequestExtras() {
        return new Bundle();
    }

    public Feature[] getApiFeatures() {
        return new Feature[0];
    }

    protected boolean useDynamicLookup() {
        return false;
    }

    /** Binds to the service; fails when no local service answers the action and descriptor. */
    public synchronized void connect() {
        IBinder binder = TelemetryService.bind(getStartServiceAction(), getServiceDescriptor());
        if (binder == null) {
            throw new IllegalStateException("No service for " + getStartServiceAction());
        }
        mService = createServiceInterface(binder);
    }

    public synchronized IInterface getService() {
        if (mService == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return mService;
    }
}
