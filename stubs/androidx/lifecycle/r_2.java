// Stand-in for androidx.lifecycle.MutableLiveData: h(value) is postValue and keeps the latest value.
// Observers are not part of the stand-in.
package androidx.lifecycle;

public class r_2<T> {
    private volatile T mValue;

    public void h(T value) {
        mValue = value;
    }
}
