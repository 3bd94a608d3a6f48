/*
 * Models one node in a graph of work: each continuation holds its work items, their ids and links
 * to parent continuations that must run first. The constructor flattens the ids of every ancestor
 * into allIds. hasConflicts walks up through the parents, looking for ids that reappear as
 * prerequisites. enqueue hands the node to an EnqueueTask on the engine's task executor and keeps
 * the operation that task exposes.
 */
package app.work;

import android.text.TextUtils;

import androidx.work.ExistingWorkPolicy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import tasks.EnqueueTask;
import work.ContinuationBase;
import work.Logger;
import work.WorkItem;
import work.WorkOperation;

public class WorkContinuation extends ContinuationBase {
    private static final String TAG;
    private final WorkEngine workManager;
    private final String name;
    private final ExistingWorkPolicy policy;
    private final List<? extends WorkItem> work;
    private final List<String> ids;
    private final List<String> allIds;
    private final List<WorkContinuation> parents;
    /**
     * Only markEnqueued sets this; enqueue reads it but does not set it itself.
     */
    private boolean enqueued;
    /**
     * Null until enqueue first runs; later calls that find the flag set return this same
     * operation.
     */
    private WorkOperation operation;

    public WorkContinuation(final WorkEngine workManager, final List<? extends WorkItem> list) {
        // Builds an unnamed continuation with no parents, using the KEEP policy for existing work.
        this(workManager, null, ExistingWorkPolicy.KEEP, list, null);
    }

    // Tracks the ids along the path towards the roots; meeting one of them among a continuation's prerequisites is a conflict.
    private static boolean isConflicting(final WorkContinuation workContinuation, final Set<String> set) {
        // The set holds the ids met on the way up from the starting node, so any of them appearing
        // among the direct parents' ids is a conflict; for example, ids {a} with a parent holding
        // {a} returns true at once.
        set.addAll(workContinuation.getIds());
        final Set<String> allPrerequisiteIds = allPrerequisiteIds(workContinuation);
        final Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            if (allPrerequisiteIds.contains(iterator.next())) {
                return true;
            }
        }
        final List<WorkContinuation> parents = workContinuation.getParents();
        if (parents != null && !parents.isEmpty()) {
            final Iterator<WorkContinuation> parentIterator = parents.iterator();
            while (parentIterator.hasNext()) {
                if (isConflicting(parentIterator.next(), set)) {
                    return true;
                }
            }
        }
        // Backtracks so that sibling branches don't see this node's ids; a true result stops the
        // walk, so the set is left as it is then.
        set.removeAll(workContinuation.getIds());
        return false;
    }

    /**
     * Gathers the ids of direct parents only, not of grandparents; null or empty parents give an
     * empty set.
     */
    public static Set<String> allPrerequisiteIds(final WorkContinuation workContinuation) {
        final HashSet<String> set = new HashSet<String>();
        final List<WorkContinuation> parents = workContinuation.getParents();
        if (parents != null && !parents.isEmpty()) {
            final Iterator<WorkContinuation> iterator = parents.iterator();
            while (iterator.hasNext()) {
                set.addAll(iterator.next().getIds());
            }
        }
        return set;
    }

    public WorkOperation enqueue() {
        if (this.enqueued) {
            Logger.get().warning(WorkContinuation.TAG, String.format("Already enqueued work ids (%s)", TextUtils.join(", ", this.ids)));
        }
        else {
            final EnqueueTask runnable = new EnqueueTask(this);
            // The task may already be running on the executor's thread by the time its operation
            // is read back.
            this.workManager.getTaskExecutor().execute(runnable);
            this.operation = runnable.getOperation();
        }
        return this.operation;
    }

    public WorkContinuation(final WorkEngine workManager, final String name, final ExistingWorkPolicy policy, final List<? extends WorkItem> work, final List<WorkContinuation> parents) {
        this.workManager = workManager;
        this.name = name;
        this.policy = policy;
        this.work = work;
        this.parents = parents;
        // work must be non-null because its size is read here; parents may be null.
        this.ids = new ArrayList<String>(work.size());
        this.allIds = new ArrayList<String>();
        if (parents != null) {
            final Iterator<WorkContinuation> iterator = parents.iterator();
            while (iterator.hasNext()) {
                // The parents' accumulated ids come first, then this node's own ids; a list keeps
                // duplicates, so an ancestor reached through two parents contributes its ids
                // twice.
                this.allIds.addAll(iterator.next().allIds);
            }
        }
        for (int i = 0; i < work.size(); ++i) {
            final String id = work.get(i).getId();
            this.ids.add(id);
            this.allIds.add(id);
        }
    }

    public ExistingWorkPolicy getExistingWorkPolicy() {
        return this.policy;
    }

    public List<String> getIds() {
        return this.ids;
    }

    public String getName() {
        return this.name;
    }

    public List<WorkContinuation> getParents() {
        return this.parents;
    }

    public List<? extends WorkItem> getWork() {
        return this.work;
    }

    public WorkEngine getWorkManager() {
        return this.workManager;
    }

    public boolean hasConflicts() {
        return isConflicting(this, new HashSet<String>());
    }

    public boolean isEnqueued() {
        return this.enqueued;
    }

    public void markEnqueued() {
        this.enqueued = true;
    }

    static {
        // Built once when the class loads; it labels the duplicate-enqueue warning.
        TAG = Logger.tag("WorkContinuationImpl");
    }
}
