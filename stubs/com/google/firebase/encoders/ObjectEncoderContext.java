// Stand-in for firebase-encoders' ObjectEncoderContext: an object encoder adds named fields to it.
package com.google.firebase.encoders;

import java.io.IOException;

public interface ObjectEncoderContext {
    ObjectEncoderContext add(String name, Object value) throws IOException;
}
