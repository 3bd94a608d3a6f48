// Stand-in for Play services' com.google.android.gms.tasks.Task: the outcome of a call, completed
// once by its CompletionSource.
package tasks;

public final class Task<T> {
    private boolean mComplete;
    private T mResult;
    private Exception mException;

    Task() {
    }

    public synchronized boolean isComplete() {
        return mComplete;
    }

    public synchronized boolean isSuccessful() {
        return mComplete && mException == null;
    }

    public synchronized T getResult() {
        if (!isSuccessful()) {
            throw new IllegalStateException("Task is not complete or failed", mException);
        }
        return mResult;
    }

    public synchronized Exception getException() {
        return mException;
    }

    synchronized void complete(T result, Exception exception) {
        if (mComplete) {
            throw new IllegalStateException("Task is already complete");
        }
        mComplete = true;
        mResult = result;
        mException = exception;
    }
}
