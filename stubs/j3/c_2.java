// Stand-in for firebase-encoders' ObjectEncoder: a(value, context) writes the value's fields.
package j3;

import java.io.IOException;

public interface c_2<T> {
    void a(T value, d_2 context) throws IOException;
}
