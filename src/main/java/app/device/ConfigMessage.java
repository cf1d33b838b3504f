/*
 * Type-4 message that serializes three packed entries, a flag byte and a five-part layout, and
 * returns the index just past its last byte.
 */
package app.device;

final class ConfigMessage extends ByteCodec {
    PackedEntry[] entries;
    ConfigFlags settings;
    ConfigLayout layout;

    ConfigMessage() {
        this.entries = new PackedEntry[3];
        this.settings = new ConfigFlags();
        this.layout = new ConfigLayout();
        this.type = 4;
        int i = 0;
        while (i < 3) {
            this.entries[i] = new PackedEntry();
            i++;
        }
    }

    @Override
    final int serialize(byte[] arr, int off) {
        int idx = off;
        int i = 0;
        // Each entry packs a 4-bit value and a 12-bit value into two bytes
        while (i < 3) {
            PackedEntry entry = this.entries[i];
            // Example: nibble 0x3 and value 0xABC give bytes 0xC3 then 0xAB; a value wider than 12
            // bits loses its top bits in the cast.
            arr[idx] = (byte) (((entry.nibble | (entry.value << 4)) & 0xFF));
            arr[idx + 1] = (byte) (entry.value >> 4);
            idx += 2;
            ++i;
        }

        ConfigFlags flags = this.settings;
        // The fixed index 7 sits right after the entries only when off is 1; bit0, bit1 and bit2
        // map to 1, 2 and 4.
        arr[7] = (byte) (((!flags.bit0 ? 0 : 1) |
                (!flags.bit1 ? 0 : 2) |
                (!flags.bit2 ? 0 : 4)));

        // Layout
        ConfigLayout layout = this.layout;
        // Each part returns the index where the next part begins.
        idx = layout.first.serialize(arr, 8);
        idx = layout.second.serialize(arr, idx);
        idx = layout.third.serialize(arr, idx);
        idx = layout.fourth.serialize(arr, idx);
        idx = layout.fifth.serialize(arr, idx);
        arr[idx] = (byte) (layout.flag ? 1 : 0);

        idx++;
        return idx;
    }

}
