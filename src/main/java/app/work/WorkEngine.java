package app.work;

import java.util.concurrent.Executor;

/**
 * Runs the work engine's internal tasks, such as enqueueing a WorkContinuation, on its task
 * executor.
 */
public class WorkEngine {
    private final Executor taskExecutor;

    public WorkEngine(Executor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public Executor getTaskExecutor() {
        return taskExecutor;
    }
}
