// Stand-in for firebase-encoders' ObjectEncoderContext: an object encoder adds named fields to it.
package j3;

import java.io.IOException;

public interface d_2 {
    d_2 add(String name, Object value) throws IOException;
}
