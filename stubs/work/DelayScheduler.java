// Stand-in for WorkManager's RunnableScheduler.
package work;

public interface DelayScheduler {
    void schedule(long delayInMillis, Runnable runnable);

    void cancel(Runnable runnable);
}
