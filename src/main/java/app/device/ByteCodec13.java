/*
 * Codec with code 13 whose decodeLength returns 1 for any array and offset.
 */
package app.device;

final class ByteCodec13 extends ByteCodec {
    ByteCodec13() {
        code = 13;
    }

    @Override
    final int decodeLength(byte[] arr, int off) {
        return 1;
    }
}
