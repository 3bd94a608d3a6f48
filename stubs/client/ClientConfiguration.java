// Stand-in for Play services' com.google.android.gms.common.internal.ClientSettings (account and
// scopes of a client); the telemetry client needs none, so it is empty.
package client;

public final class ClientConfiguration {
}
