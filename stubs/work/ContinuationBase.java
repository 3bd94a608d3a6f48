// Stand-in for WorkManager's abstract WorkContinuation base.
package work;

public abstract class ContinuationBase {
}
