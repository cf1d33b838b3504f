/*
 * Binary block of type 9 holding an 8-byte serial and a 6-byte address.
 */
package app.device;

final class DeviceIdBlock extends ByteCodec {
    byte[] serial = new byte[8];

    byte[] address = new byte[6];

    DeviceIdBlock() {
        this.type = 9;
    }

    /**
     * Writes 14 bytes from pos and returns pos + 14.
     */
    @Override
    final int write(byte[] arr, int pos) {
        for (int i = 0; i < 8; i++) {
            arr[pos++] = this.serial[i];
        }
        for (int i = 0; i < 6; i++) {
            arr[pos++] = this.address[i];
        }
        return pos;
    }
}
