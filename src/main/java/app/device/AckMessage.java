/*
 * Type-17 message that writes no payload bytes and reports length 1.
 */
package app.device;

final class AckMessage extends ByteCodec {
    AckMessage() {
        this.type = 17;
    }

    @Override
    final int serialize(byte[] arr, int off) {
        return 1;
    }
}
