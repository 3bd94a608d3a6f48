// Stand-in for WorkManager's SettableFuture: completes once, with a value or an exception; later
// attempts return false and change nothing.
package androidx.work.impl.utils.futures;

public final class SettableFuture<V> {
    private boolean mDone;

    private SettableFuture() {
    }

    public static <V> SettableFuture<V> create() {
        return new SettableFuture<>();
    }

    public synchronized boolean set(V value) {
        if (mDone) {
            return false;
        }
        mDone = true;
        return true;
    }

    public synchronized boolean setException(Throwable throwable) {
        if (mDone) {
            return false;
        }
        mDone = true;
        return true;
    }
}
