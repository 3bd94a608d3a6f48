// Stand-in for the User Messaging Platform's ConsentDebugSettings (shrunk builder names:
// c() setDebugGeography, a() addTestDeviceHashedId, b() build). The stand-in consent service
// answers the same with or without them.
package h3;

import android.content.Context;

public class ConsentDebugSettings {
    private ConsentDebugSettings() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder c(int debugGeography) {
            return this;
        }

        public Builder a(String hashedDeviceId) {
            return this;
        }

        public ConsentDebugSettings b() {
            return new ConsentDebugSettings();
        }
    }
}
