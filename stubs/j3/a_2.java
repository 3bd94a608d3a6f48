// Stand-in for firebase-encoders' DataEncoder: a(object, writer) encodes the object to the writer.
package j3;

import java.io.IOException;
import java.io.Writer;

public interface a_2 {
    void a(Object obj, Writer writer) throws IOException;
}
