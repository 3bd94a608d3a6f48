package app.telemetry;

import android.os.IBinder;
import android.os.Parcel;

import client.TelemetryData;

import ipc.ParcelUtils;
import ipc.ServiceProxy;

/**
 * Binder proxy for the telemetry service. Every call goes out under the descriptor given to the
 * base class.
 */
public final class TelemetryServiceProxy extends ServiceProxy {

    /** Writes the telemetry data to a parcel and sends it to the service. */
    public final void sendTelemetry(TelemetryData datum) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, datum);
        transact(1, parcel);
    }

    TelemetryServiceProxy(IBinder service) {
        // Must match the descriptor in TelemetryServiceClient, or queryLocalInterface and the
        // service will not recognise this interface.
        super(service, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
