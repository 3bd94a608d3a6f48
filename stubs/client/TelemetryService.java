// Stand-in for the Play services telemetry service end: a local binder that reads each telemetry
// parcel sent to it (transaction 1) and keeps the data.
package client;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public final class TelemetryService extends Binder {
    private static final String ACTION = "com.google.android.gms.common.telemetry.service.START";
    private static final String DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService";
    private static final TelemetryService INSTANCE = new TelemetryService();

    private final List<TelemetryData> mReceived = new ArrayList<>();

    /** Returns the service for a request with this action and descriptor, or null if there is none. */
    static IBinder bind(String action, String descriptor) {
        return ACTION.equals(action) && DESCRIPTOR.equals(descriptor) ? INSTANCE : null;
    }

    public static TelemetryService get() {
        return INSTANCE;
    }

    public synchronized List<TelemetryData> getReceived() {
        return new ArrayList<>(mReceived);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        data.enforceInterface(DESCRIPTOR);
        if (data.readInt() != 0) {
            synchronized (this) {
                mReceived.add(TelemetryData.CREATOR.createFromParcel(data));
            }
        }
        return true;
    }
}
