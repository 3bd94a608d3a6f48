// Stand-in for Play services' com.google.android.gms.common.internal.TelemetryData: the parcelable
// record sent to the telemetry service.
package client;

import android.os.Parcel;
import android.os.Parcelable;

public final class TelemetryData implements Parcelable {
    private final int mTelemetryConfigVersion;

    public TelemetryData(int telemetryConfigVersion) {
        mTelemetryConfigVersion = telemetryConfigVersion;
    }

    public int getTelemetryConfigVersion() {
        return mTelemetryConfigVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the version is parcelled, as one int, while Play services' TelemetryData also
        // carries a list of method invocations.
        dest.writeInt(mTelemetryConfigVersion);
    }

    public static final Creator<TelemetryData> CREATOR = new Creator<TelemetryData>() {
        @Override
        public TelemetryData createFromParcel(Parcel source) {
            return new TelemetryData(source.readInt());
        }

        @Override
        public TelemetryData[] newArray(int size) {
            return new TelemetryData[size];
        }
    };
}
