// Stand-in for Play services' GoogleApiClient.ConnectionCallbacks (a parameter type only here).
package remote;

public interface ConnectionCallbacks {
}
