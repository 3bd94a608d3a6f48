// Stand-in for firebase-encoders' EncoderConfig: registerEncoder(class, encoder) registers an
// object encoder.
package com.google.firebase.encoders.config;

import com.google.firebase.encoders.ObjectEncoder;

public interface EncoderConfig<T extends EncoderConfig<T>> {
    <U> T registerEncoder(Class<U> type, ObjectEncoder<? super U> encoder);
}
