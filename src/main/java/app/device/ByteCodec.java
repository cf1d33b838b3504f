package app.device;

/**
 * Base of the button protocol messages: a message type (first byte on the wire) and code, and
 * the hooks that write or measure the body. Each method returns the position after what it
 * wrote (or the length read); the defaults write nothing.
 */
abstract class ByteCodec {
    int type;
    int code;

    int serialize(byte[] arr, int off) {
        return off;
    }

    int decodeLength(byte[] arr, int off) {
        return 0;
    }

    int write(byte[] arr, int pos) {
        return serialize(arr, pos);
    }
}
