// Stand-in for firebase-encoders' ObjectEncoder: encode(value, context) writes the value's fields.
package com.google.firebase.encoders;

import java.io.IOException;

public interface ObjectEncoder<T> {
    void encode(T value, ObjectEncoderContext context) throws IOException;
}
