// Stand-in for WorkManager's Operation and its states.
package work;

/**
 * Has no state or result getters, unlike WorkManager's Operation.
 */
public interface WorkOperation {
    State INITIAL = new State.InProgress();
    State SUCCESS = new State.Success();

    abstract class State {
        State() {
        }

        public static final class InProgress extends State {
        }

        public static final class Success extends State {
        }

        public static final class Failure extends State {
            private final Throwable mError;

            public Failure(Throwable error) {
                mError = error;
            }

            public Throwable getError() {
                return mError;
            }
        }
    }
}
