package app.bytes;

import java.lang.ref.WeakReference;

// Creates the bytes on demand and holds them only weakly, so they can be reclaimed and rebuilt.
abstract class CachedBytes extends ByteHolder {
    /**
     * Shared cleared reference, so the first getBytes call always builds the array.
     */
    private static final WeakReference<byte[]> EMPTY_REF = new WeakReference<>(null);
    private WeakReference<byte[]> cached;

    @Override
    final byte[] getBytes() {
        synchronized(this) {
            // The local strong reference keeps the array alive from this check until it is
            // returned.
            byte[] bytes = this.cached.get();
            if (bytes == null) {
                bytes = this.createBytes();
                this.cached = new WeakReference<>(bytes);
            }

            return bytes;
        }
    }

    protected abstract byte[] createBytes();

    CachedBytes(byte[] bytes) {
        super(bytes);
        this.cached = EMPTY_REF;
    }
}
