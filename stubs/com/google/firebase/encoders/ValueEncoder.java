// Stand-in for firebase-encoders' ValueEncoder: encode(value, context) writes the value as one
// primitive.
package com.google.firebase.encoders;

import java.io.IOException;

public interface ValueEncoder<T> {
    void encode(T value, ValueEncoderContext context) throws IOException;
}
