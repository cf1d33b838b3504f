/*
 * Packs four 12-bit values, two per three bytes, into indices 1 to 6.
 */
package app.device;

final class NibblePacker {
    int valueA, valueB, valueC, valueD;

    final int pack(byte[] arr) {
        arr[1] = (byte) (this.valueA & 0xFF);
        // Example: A 0x123 and B 0x456 give the bytes 0x23, 0x61 and 0x45.
        arr[2] = (byte) (((this.valueB << 4) & 0xFF | this.valueA >> 8));
        arr[3] = (byte) (this.valueB >> 4);

        arr[4] = (byte) (this.valueC & 0xFF);
        arr[5] = (byte) (this.valueD << 4 & 0xFF | this.valueC >> 8);
        arr[6] = (byte) (this.valueD >> 4);
        return 7;
    }
}
