// Stand-in for WorkManager's EnqueueRunnable: enqueues a continuation after its not yet enqueued
// parents, or fails the operation when the chain has conflicts.
package tasks;

import java.util.List;

import app.work.OperationStatus;
import app.work.WorkContinuation;
import work.WorkOperation;

/**
 * Only marks continuations enqueued, unlike WorkManager, which also stores and schedules their
 * work; runtime exceptions alone fail the operation, where WorkManager catches any Throwable.
 */
public class EnqueueTask implements Runnable {
    private final WorkContinuation mContinuation;
    private final OperationStatus mOperation = new OperationStatus();

    public EnqueueTask(WorkContinuation continuation) {
        mContinuation = continuation;
    }

    public WorkOperation getOperation() {
        return mOperation;
    }

    @Override
    public void run() {
        try {
            if (mContinuation.hasConflicts()) {
                throw new IllegalStateException("WorkContinuation has cycles (" + mContinuation.getIds() + ")");
            }
            enqueue(mContinuation);
            mOperation.updateState(WorkOperation.SUCCESS);
        } catch (RuntimeException e) {
            mOperation.updateState(new WorkOperation.State.Failure(e));
        }
    }

    private static void enqueue(WorkContinuation continuation) {
        List<WorkContinuation> parents = continuation.getParents();
        if (parents != null) {
            for (WorkContinuation parent : parents) {
                if (!parent.isEnqueued()) {
                    enqueue(parent);
                }
            }
        }
        continuation.markEnqueued();
    }
}
