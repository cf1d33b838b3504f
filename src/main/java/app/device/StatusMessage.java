/*
 * Type-6 message that writes the packer values at indices 1 to 6, then a count split over bytes 7
 * and 8 together with five status flags.
 */
package app.device;

final class StatusMessage extends ByteCodec {
    int count;
    boolean dirty;
    boolean paired;
    boolean enabled;
    boolean connected;
    boolean locked;
    NibblePacker packer;
    boolean active;

    StatusMessage() {
        this.packer = new NibblePacker();
        this.type = 6;
        this.active = true;
    }

    @Override
    final int serialize(byte[] arr, int off) {
        off = this.packer.pack(arr);
        arr[7] = ((byte) (this.count & 0xFF));
        // Byte 8 holds count's bit 8 in bit 0, then dirty 2, paired 4, enabled 8, connected 16,
        // locked 32 and active 64; for example, count 300 puts 0x2C in byte 7 and sets bit 0 here.
        arr[8] = ((byte) ((this.locked ? 32 : 0) |
                ((this.connected ? 16 : 0) |
                        ((((((this.dirty ? 2 : 0) |
                                (this.paired ? 4 : 0)) |
                                (this.enabled ? 8 : 0)) |
                                (this.count >> 8)) |
                                0) | (this.active ? 64 : 0)))));
        return off + 2;
    }
}
