// Stand-in for Play services' com.google.android.gms.tasks.TaskCompletionSource: completes its Task
// once, with a result or an exception.
package tasks;

public final class CompletionSource<T> {
    private final Task<T> mTask = new Task<>();

    public Task<T> getTask() {
        return mTask;
    }

    public void setResult(T result) {
        mTask.complete(null);
    }

    public void setException(Exception exception) {
        mTask.complete(exception);
    }
}
