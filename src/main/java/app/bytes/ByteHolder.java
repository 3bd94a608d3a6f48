package app.bytes;

import java.util.Arrays;

// Base of the byte holders: the hash of the 25-byte prefix given by the subclass stands for the
// holder, and equality compares the full bytes.
abstract class ByteHolder {
    private final int prefixHash;

    ByteHolder(byte[] prefix) {
        this.prefixHash = Arrays.hashCode(prefix);
    }

    abstract byte[] getBytes();

    @Override
    public int hashCode() {
        return prefixHash;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ByteHolder)) {
            return false;
        }
        ByteHolder holder = (ByteHolder) other;
        return holder.prefixHash == prefixHash && Arrays.equals(holder.getBytes(), getBytes());
    }
}
