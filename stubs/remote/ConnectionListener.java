// Stand-in for Play services' OnConnectionFailedListener (a parameter type only here).
package remote;

public interface ConnectionListener {
}
