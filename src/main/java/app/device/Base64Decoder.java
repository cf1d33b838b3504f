package app.device;

import android.util.Base64;

/**
 * Base64 helpers: encode for request headers, and the state of the incremental decoder that
 * ByteUtils.base64ToMac runs.
 */
final class Base64Decoder {

    private Base64Decoder() {
    }

    /** Standard alphabet, no line breaks. */
    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Decoder state: state 0..5 while running, 6 after an error; value holds the bits of the
     * group being read; output receives outputLength bytes. table maps an input byte to its 6-bit
     * value, -2 for the '=' padding and -1 for anything else.
     */
    static final class DecoderState {
        static final int[] DECODE = new int[256];

        static {
            java.util.Arrays.fill(DECODE, -1);
            String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
            for (int i = 0; i < alphabet.length(); i++) {
                DECODE[alphabet.charAt(i)] = i;
            }
            DECODE['='] = -2;
        }

        int state;
        int value;
        byte[] output;
        int outputLength;
        final int[] table = DECODE;

        DecoderState(byte[] output) {
            this.output = output;
        }
    }
}
