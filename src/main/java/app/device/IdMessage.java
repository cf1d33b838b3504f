/*
 * Type-15 message that writes a 16-bit id little-endian at indices 1 and 2.
 */
package app.device;

final class IdMessage extends ByteCodec {
    int id;

    IdMessage() {
        this.type = 15;
    }

    @Override
    final int serialize(byte[] arr, int off) {
        arr[1] = (byte) id;
        arr[2] = (byte) (id >> 8);
        return 3;
    }
}
