/*
 * Type-16 message that copies its raw payload bytes starting at off.
 */
package app.device;

final class RawBytesMessage extends ByteCodec {
    byte[] payload;

    RawBytesMessage() {
        this.type = 16;
    }

    @Override
    final int serialize(byte[] arr, int off) {
        // A null payload writes nothing and returns off unchanged; otherwise the returned index is
        // just past the copied bytes.
        if (this.payload != null) {
            for (int i = 0; i < this.payload.length; ++off, i++) {
                arr[off] = (byte) (payload[i] & 0xFF);
            }
        }
        return off;
    }
}
