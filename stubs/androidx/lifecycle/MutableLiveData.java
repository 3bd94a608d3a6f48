// Stand-in for androidx.lifecycle.MutableLiveData. Observers are not part of the stand-in, so the
// value is not kept.
package androidx.lifecycle;

public class MutableLiveData<T> {
    public void postValue(T value) {
    }
}
