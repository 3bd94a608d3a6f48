package app.bytes;

import java.util.Arrays;

// The base class keeps only the first 25 bytes; the full array is kept here.
final class PrefixBytes extends ByteHolder {
    private final byte[] data;

    PrefixBytes(byte[] data) {
        // Inputs shorter than 25 bytes give a zero-padded prefix; null throws.
        super(Arrays.copyOfRange(data, 0, 25));
        this.data = data;
    }

    @Override
    final byte[] getBytes() {
        // Returns the stored array itself, so writes by callers change this holder.
        return data;
    }
}
