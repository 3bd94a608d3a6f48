/*
 * Reports an operation's progress both as observable LiveData and as a future that completes once
 * a Success or Failure state arrives; any other state only updates the LiveData.
 */
package app.work;

import androidx.lifecycle.MutableLiveData;
import androidx.work.impl.utils.futures.SettableFuture;

import work.WorkOperation;

public class OperationStatus implements WorkOperation {
    private final MutableLiveData<State> state;
    private final SettableFuture<State.Success> future;

    public OperationStatus() {
        state = new MutableLiveData<State>();
        future = SettableFuture.create();
        updateState(INITIAL);
    }

    public void updateState(State operationStatus) {
        // postValue can be called from any thread but delivers later on the main thread, so rapid
        // updates may reach observers only as the last one.
        state.postValue(operationStatus);
        if (operationStatus instanceof State.Success) {
            future.set((State.Success)operationStatus);
        }
        else if (operationStatus instanceof State.Failure) {
            final State.Failure value = (State.Failure)operationStatus;
            future.setException(value.getError());
        }
    }
}
