/*
 * Type-36 message with no payload bytes, reporting length 1.
 */
package app.device;

final class PaddingMessage extends ByteCodec {
    PaddingMessage() {
        this.type = 36;
    }

    @Override
    final int serialize(byte[] arr, int off) {
        return 1;
    }
}
