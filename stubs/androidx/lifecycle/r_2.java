// Stand-in for androidx.lifecycle.MutableLiveData: h(value) is postValue.
// Observers are not part of the stand-in, so the value is not kept.
package androidx.lifecycle;

public class r_2<T> {
    public void h(T value) {
    }
}
