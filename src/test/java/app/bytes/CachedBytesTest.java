/*
 * Checks that the holder builds its bytes through createBytes on the first getBytes only, and that
 * a second getBytes returns the very same array without building again.
 */
package app.bytes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CachedBytesTest {

    @Test
    public void bytesAreBuiltOnceWhileHeld() {
        int[] builds = {0};
        CachedBytes holder = new CachedBytes(new byte[25]) {
            @Override
            protected byte[] createBytes() {
                builds[0]++;
                return new byte[] {1, 2, 3};
            }
        };

        byte[] first = holder.getBytes();

        assertSame(first, holder.getBytes());
        assertEquals(1, builds[0]);
    }
}
