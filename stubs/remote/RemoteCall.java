// Stand-in for Play services' RemoteCall: the body of a call, given the connected client and the
// task's completion source.
package remote;

public interface RemoteCall {
    void accept(Object client, Object source);
}
