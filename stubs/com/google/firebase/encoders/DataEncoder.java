// Stand-in for firebase-encoders' DataEncoder: encode(object, writer) encodes the object to the
// writer.
package com.google.firebase.encoders;

import java.io.IOException;
import java.io.Writer;

public interface DataEncoder {
    void encode(Object obj, Writer writer) throws IOException;
}
