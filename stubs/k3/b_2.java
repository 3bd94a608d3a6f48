// Stand-in for firebase-encoders' EncoderConfig: a(class, encoder) registers an object encoder.
package k3;

import j3.c_2;

public interface b_2<T extends b_2<T>> {
    <U> T a(Class<U> type, c_2<? super U> encoder);
}
