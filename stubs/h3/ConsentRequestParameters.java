// Stand-in for the User Messaging Platform's ConsentRequestParameters (shrunk builder names:
// b() setConsentDebugSettings, a() build).
package h3;

public class ConsentRequestParameters {
    private final ConsentDebugSettings mDebugSettings;

    private ConsentRequestParameters(ConsentDebugSettings debugSettings) {
        mDebugSettings = debugSettings;
    }

    public static class Builder {
        private ConsentDebugSettings mDebugSettings;

        public Builder b(ConsentDebugSettings debugSettings) {
            mDebugSettings = debugSettings;
            return this;
        }

        public ConsentRequestParameters a() {
            return new ConsentRequestParameters(mDebugSettings);
        }
    }
}
