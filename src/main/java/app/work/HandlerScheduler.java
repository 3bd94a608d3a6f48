/*
 * Schedules and cancels delayed Runnables on the main looper, implementing DelayScheduler by
 * delegating straight to one asynchronous Handler.
 */
package app.work;

import android.os.Handler;
import android.os.Looper;

import work.DelayScheduler;

public class HandlerScheduler implements DelayScheduler {
    private final Handler handler;

    public HandlerScheduler() {
        handler = androidx.core.os.HandlerCompat.createAsync(Looper.getMainLooper());
    }

    @Override
    public void schedule(long delayInMillis, Runnable runnable) {
        handler.postDelayed(runnable, delayInMillis);
    }

    @Override
    public void cancel(Runnable runnable) {
        // Removes every pending post of this same Runnable instance, not just the most recent one.
        handler.removeCallbacks(runnable);
    }
}
