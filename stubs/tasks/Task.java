// Stand-in for Play services' com.google.android.gms.tasks.Task: the outcome of a call, completed
// once by its CompletionSource.
package tasks;

public final class Task<T> {
    private boolean mComplete;
    private Exception mException;

    Task() {
    }

    public synchronized boolean isSuccessful() {
        return mComplete && mException == null;
    }

    synchronized void complete(Exception exception) {
        if (mComplete) {
            throw new IllegalStateException("Task is already complete");
        }
        mComplete = true;
        mException = exception;
    }
}
