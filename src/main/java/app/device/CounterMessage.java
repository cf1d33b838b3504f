/*
 * Type-37 message that writes two 24-bit little-endian counters, each followed by a zero byte,
 * then one level byte, at fixed indices 1 to 9.
 */
package app.device;

final class CounterMessage extends ByteCodec {
    int elapsedMillis;
    int uptime;
    int level;

    CounterMessage() {
        this.type = 37;
    }

    @Override
    final int serialize(byte[] arr, int off) {
        arr[1] = (byte) elapsedMillis;
        arr[2] = ((byte) (elapsedMillis >> 8));
        arr[3] = ((byte) (elapsedMillis >> 16));
        arr[4] = (0);

        arr[5] = (byte) uptime;
        arr[6] = ((byte) (uptime >> 8));
        arr[7] = ((byte) (uptime >> 16));
        arr[8] = (0);

        arr[9] = (byte) level;
        return 10;
    }
}
