// Stand-in for firebase-encoders' ValueEncoder: a(value, context) writes the value as one primitive.
package j3;

import java.io.IOException;

public interface e_2<T> {
    void a(T value, f_2 context) throws IOException;
}
