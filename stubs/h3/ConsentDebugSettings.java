// Stand-in for the User Messaging Platform's ConsentDebugSettings (shrunk builder names:
// c() setDebugGeography, a() addTestDeviceHashedId, b() build). The stand-in consent service
// answers the same with or without them.
package h3;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    private final int mDebugGeography;
    private final List<String> mTestDeviceIds;

    private ConsentDebugSettings(int debugGeography, List<String> testDeviceIds) {
        mDebugGeography = debugGeography;
        mTestDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private int mDebugGeography;
        private final List<String> mTestDeviceIds = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder c(int debugGeography) {
            mDebugGeography = debugGeography;
            return this;
        }

        public Builder a(String hashedDeviceId) {
            mTestDeviceIds.add(hashedDeviceId);
            return this;
        }

        public ConsentDebugSettings b() {
            return new ConsentDebugSettings(mDebugGeography, new ArrayList<>(mTestDeviceIds));
        }
    }
}
