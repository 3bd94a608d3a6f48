// Stand-in for the User Messaging Platform's ConsentRequestParameters (shrunk builder names:
// b() setConsentDebugSettings, a() build).
package h3;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public Builder b(ConsentDebugSettings debugSettings) {
            return this;
        }

        public ConsentRequestParameters a() {
            return new ConsentRequestParameters();
        }
    }
}
