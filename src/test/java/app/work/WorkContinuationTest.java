/*
 * Tests WorkContinuation's enqueue over a graph of parents, and HandlerScheduler's delayed,
 * cancellable runs. The WorkEngine gets an executor that only collects tasks. So enqueue returns
 * at once, and the graph changes state only when runPending drains those tasks.
 */
package app.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.ExistingWorkPolicy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import work.WorkItem;
import work.WorkOperation;

@RunWith(RobolectricTestRunner.class)
public class WorkContinuationTest {
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * pending::add serves as the engine's executor: tasks wait here until runPending runs them on
     * the test thread.
     */
    private final WorkEngine engine = new WorkEngine(pending::add);

    private void runPending() {
        // Copies, then clears, so tasks queued while these run wait for the next call instead of
        // running in this pass.
        List<Runnable> tasks = new ArrayList<>(pending);
        pending.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    private WorkContinuation child(List<WorkItem> work, WorkContinuation... parents) {
        // Builds a continuation with the KEEP policy over the given work and parents; every node
        // but a root is made this way here.
        return new WorkContinuation(engine, null, ExistingWorkPolicy.KEEP, work, Arrays.asList(parents));
    }

    @Test
    public void enqueueOfADiamondEnqueuesItAndItsParents() {
        WorkContinuation a = new WorkContinuation(engine, Collections.singletonList(new WorkItem()));
        WorkContinuation b = child(Collections.singletonList(new WorkItem()), a);
        WorkContinuation c = child(Collections.singletonList(new WorkItem()), a);
        WorkContinuation d = child(Collections.singletonList(new WorkItem()), b, c);
        // d reaches a through both b and c, yet no WorkItem repeats, so the diamond has no
        // conflict.
        assertFalse(d.hasConflicts());

        assertNotNull(d.enqueue());
        // enqueue only queues a task; d is marked enqueued once that task runs.
        assertFalse(d.isEnqueued());
        runPending();

        assertTrue(a.isEnqueued() && b.isEnqueued() && c.isEnqueued() && d.isEnqueued());
    }

    @Test
    public void repeatedEnqueueReturnsTheSameOperationWithoutNewTask() {
        WorkContinuation work = new WorkContinuation(engine, Collections.singletonList(new WorkItem()));
        WorkOperation first = work.enqueue();
        runPending();

        assertSame(first, work.enqueue());
        // Nothing new was queued, so the operation from the first enqueue is reused rather than
        // scheduled again.
        assertTrue(pending.isEmpty());
    }

    @Test
    public void conflictingChainIsNotEnqueued() {
        WorkItem shared = new WorkItem();
        WorkContinuation parent = new WorkContinuation(engine, Collections.singletonList(shared));
        // The same WorkItem in both parent and child makes the chain conflict.
        WorkContinuation looped = child(Collections.singletonList(shared), parent);
        assertTrue(looped.hasConflicts());

        looped.enqueue();
        runPending();

        assertFalse(looped.isEnqueued());
        // A conflict stops the whole chain, the parent included.
        assertFalse(parent.isEnqueued());
    }

    @Test
    public void schedulerRunsOnTheMainThreadAfterTheDelayUnlessCancelled() {
        HandlerScheduler scheduler = new HandlerScheduler();
        List<String> ran = new ArrayList<>();
        Runnable kept = () -> ran.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other");
        Runnable dropped = () -> ran.add("dropped");
        scheduler.schedule(100, kept);
        scheduler.schedule(100, dropped);
        // Cancelling by the Runnable removes only that run; kept still fires.
        scheduler.cancel(dropped);

        // At 99 ms nothing has run yet; the further 1 ms reaches the 100 ms delay, and only kept
        // runs, on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Collections.singletonList("main"), ran);
    }
}
