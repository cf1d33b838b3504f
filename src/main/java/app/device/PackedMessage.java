/*
 * Type-2 message whose bytes come entirely from its NibblePacker; it ignores off and returns 7.
 */
package app.device;

final class PackedMessage extends ByteCodec {
    NibblePacker packer;

    PackedMessage() {
        this.packer = new NibblePacker();
        this.type = 2;
    }

    @Override
    final int serialize(byte[] arr, int off) {
        return this.packer.pack(arr);
    }
}
