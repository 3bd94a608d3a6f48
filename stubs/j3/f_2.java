// Stand-in for firebase-encoders' ValueEncoderContext: c writes a string, d a boolean.
package j3;

import java.io.IOException;

public interface f_2 {
    f_2 c(String value) throws IOException;

    f_2 d(boolean value) throws IOException;
}
