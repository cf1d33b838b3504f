/*
 * Static helpers for hex and MAC-style text, little-endian integer encoding, SHA-256 digests and
 * base64 decoding into a three-byte colon-separated value. The methods hold no shared state; the
 * only field is the uppercase hex digit table. base64ToMac formats its bytes through toHex, and
 * readInt is built from two readUnsignedShort calls. A nested Logger, with empty-bodied level
 * methods, is handed out per class.
 */
package app.device;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class ByteUtils {
    /**
     * Uppercase digits, so toHex emits A-F and never a-f. A 4-bit value 0..15 indexes it directly.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static boolean isDigit(char c) {
        // Accepts only the ASCII digits '0'..'9'. Character.isDigit would also accept digits from
        // other Unicode scripts.
        return c >= '0' && c <= '9';
    }

    public static long macToLong(String mac) {
        // Strips every colon and parses the rest as base 16, so "AA:BB:CC:DD:EE:FF" gives
        // 0xAABBCCDDEEFF. Lowercase is accepted. A non-hex character, or a value above
        // Long.MAX_VALUE, throws NumberFormatException.
        return Long.parseLong(mac.replace(":", ""), 16);
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        // Little-endian: byte i holds bits 8i..8i+7, so 0x0102 becomes {0x02, 0x01, 0, 0, 0, 0, 0,
        // 0}. readLong reverses this exactly.
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >>> (i * 8));
        }
        return bytes;
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a signed byte such as -1 into 255 before it is split into two
            // nibbles.
            int value = bytes[i] & 255;
            int pos = i << 1;
            // High nibble first, so {0x0A, (byte) 0xFF} becomes "0AFF". An empty array gives an
            // empty string.
            hex[pos] = HEX_DIGITS[value >>> 4];
            hex[pos + 1] = HEX_DIGITS[value & 15];
        }
        return new String(hex);
    }

    public static MessageDigest sha256() {
        try {
            // A fresh digest is returned on every call. If NoSuchAlgorithmException occurs, the
            // trace is printed and null is returned, so callers must check the result.
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        int length = hex.length();
        // Two characters make one byte, so "0aFF" gives {0x0A, (byte) 0xFF}. Case does not matter
        // because Character.digit reads both.
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            // The first digit is shifted left by 4 and added to the second; the byte cast keeps
            // the low 8 bits.
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return bytes;
    }

    /**
     * Copies the first length bytes; throws if the source is shorter than length.
     */
    public static byte[] copyBytes(byte[] source, int length) {
        byte[] copy = new byte[length];
        // A length of zero returns an empty array without reading source.
        for (int k = 0; k < length; k++) {
            copy[k] = source[k];
        }
        return copy;
    }

    /**
     * Little-endian 16-bit read from offset and offset+1, giving 0..65535.
     */
    public static int readUnsignedShort(byte[] bytes, int offset) {
        // Masking stops sign extension, so {0x34, 0x12} gives 0x1234 and {0xFF, 0xFF} gives 65535,
        // not -1.
        int low = bytes[offset] & 255;
        return ((bytes[offset + 1] & 255) << 8) | low;
    }

    public static int readInt(byte[] bytes, int offset) {
        // Little-endian 32-bit read from offset..offset+3; a top bit set yields a negative int.
        return readUnsignedShort(bytes, offset) | (readUnsignedShort(bytes, offset + 2) << 16);
    }

    public static long readLong(byte[] bytes) {
        // Inverse of longToBytes. Bytes 0-2 are shifted as ints by at most 16 bits. From byte 3
        // on, the mask is the long 255L. An int shifted left by 24 could turn negative and then
        // sign-extend when ORed into the long.
        return (bytes[0] & 255) | ((bytes[1] & 255) << 8) | ((bytes[2] & 255) << 16) | ((bytes[3] & 255L) << 24) | ((bytes[4] & 255L) << 32) | ((bytes[5] & 255L) << 40) | ((bytes[6] & 255L) << 48) | ((bytes[7] & 255L) << 56);
    }

    // Decodes base64 and formats a three-byte result as "XX:XX:XX"; null on bad input or other lengths.
    public static String base64ToMac(String base64) {
        String result;
        try {
            byte[] bytes = base64.getBytes();
            int length = bytes.length;
            // Output buffer sized for the whole input, at three bytes per four characters; for
            // example, 4 characters give 3 slots. It is trimmed later to the bytes actually
            // written.
            Base64Decoder.DecoderState decoderState = new Base64Decoder.DecoderState(new byte[((length * 3) / 4)]);
            int state = decoderState.state;
            // A state of 6 marks a failed decoder, and the failure exits below set it just before
            // throwing.
            if (state != 6) {
                int bits = decoderState.value;
                byte[] output = decoderState.output;
                int[] table = decoderState.table;
                int inPos = 0;
                int outPos = 0;
                // state counts the digits read in the current four-character group (0-3). State 4
                // means one -2 table entry closed a two-digit group and a second -2 is expected.
                // State 5 means the group is closed and only -1 entries may follow. A -1 entry is
                // skipped in every state. Any other negative value a state does not accept exits
                // the loop, and the method returns null.
                while (true) {
                    input: {
                        if (inPos < length) {
                            if (state == 0) {
                                // fast path over whole four-character groups
                                while (true) {
                                    int next = inPos + 4;
                                    if (next > length) {
                                        break;
                                    }
                                    // Any negative table entry makes the ORed value negative,
                                    // which sends that group to the character-by-character path
                                    // below.
                                    int high = (table[bytes[inPos] & 255] << 18) | (table[bytes[inPos + 1] & 255] << 12) | (table[bytes[inPos + 2] & 255] << 6);
                                    bits = table[bytes[inPos + 3] & 255] | high;
                                    if (bits < 0) {
                                        break;
                                    }
                                    // The 24 bits split into three bytes, highest first: the first
                                    // character supplies the top 6 bits of output[outPos].
                                    output[outPos + 2] = (byte) bits;
                                    output[outPos + 1] = (byte) (bits >> 8);
                                    output[outPos] = (byte) (bits >> 16);
                                    outPos += 3;
                                    inPos = next;
                                }
                                if (inPos >= length) {
                                    break input;
                                }
                            }
                            // Character-by-character path, used for groups broken by skipped or
                            // closing entries and for the tail of the input.
                            int nextPos = inPos + 1;
                            int digit = table[bytes[inPos] & 255];
                            if (state != 0) {
                                if (state != 1) {
                                    if (state != 2) {
                                        if (state != 3) {
                                            if (state != 4) {
                                                if (state == 5 && digit != -1) {
                                                    break;
                                                }
                                            } else if (digit == -2) {
                                                state++;
                                            } else if (digit != -1) {
                                                break;
                                            }
                                        } else {
                                            if (digit >= 0) {
                                                // The fourth digit completes 24 bits, which are
                                                // written out exactly as in the fast path, and a new
                                                // group starts.
                                                bits = (bits << 6) | digit;
                                                output[outPos + 2] = (byte) bits;
                                                output[outPos + 1] = (byte) (bits >> 8);
                                                output[outPos] = (byte) (bits >> 16);
                                                outPos += 3;
                                                inPos = nextPos;
                                                state = 0;
                                                continue;
                                            }
                                            if (digit == -2) {
                                                // A -2 after three digits leaves 18 bits. Dropping
                                                // the 2 spare bits gives two bytes, and the group
                                                // closes in state 5.
                                                output[outPos + 1] = (byte) (bits >> 2);
                                                output[outPos] = (byte) (bits >> 10);
                                                outPos += 2;
                                                inPos = nextPos;
                                                state = 5;
                                                continue;
                                            }
                                            if (digit != -1) {
                                                break;
                                            }
                                        }
                                    } else if (digit < 0) {
                                        if (digit == -2) {
                                            // A -2 after two digits leaves 12 bits. The top 8 bits
                                            // become one byte, and state 4 then waits for a second
                                            // -2.
                                            output[outPos] = (byte) (bits >> 4);
                                            outPos++;
                                            inPos = nextPos;
                                            state = 4;
                                            continue;
                                        }
                                        if (digit != -1) {
                                            break;
                                        }
                                    } else {
                                        bits = (bits << 6) | digit;
                                        state++;
                                    }
                                } else if (digit < 0) {
                                    if (digit != -1) {
                                        break;
                                    }
                                } else {
                                    bits = (bits << 6) | digit;
                                    state++;
                                }
                            } else {
                                if (digit >= 0) {
                                    state++;
                                    inPos = nextPos;
                                    bits = digit;
                                    continue;
                                }
                                if (digit != -1) {
                                    break;
                                }
                            }
                            inPos = nextPos;
                            continue;
                        }
                    }
                    // At end of input, a group of 2 or 3 digits is flushed as 1 or 2 bytes as if
                    // it had been closed. A lone leftover digit (state 1) or a single -2 awaiting
                    // its partner (state 4) fails.
                    if (state != 1) {
                        if (state != 2) {
                            if (state != 3) {
                                if (state == 4) {
                                    break;
                                }
                            } else {
                                int secondPos = outPos + 1;
                                output[outPos] = (byte) (bits >> 10);
                                outPos += 2;
                                output[secondPos] = (byte) (bits >> 2);
                            }
                        } else {
                            output[outPos] = (byte) (bits >> 4);
                            outPos++;
                        }
                        decoderState.state = state;
                        decoderState.outputLength = outPos;
                        byte[] decoded = decoderState.output;
                        if (outPos != decoded.length) {
                            byte[] trimmed = new byte[outPos];
                            System.arraycopy(decoded, 0, trimmed, 0, outPos);
                            decoded = trimmed;
                        }
                        // Only exactly three decoded bytes are accepted, and {0x0A, 0x1B, 0x2C}
                        // becomes "0A:1B:2C". Any other length returns null.
                        if (decoded == null || decoded.length != 3) {
                            result = null;
                        } else {
                            String hex = toHex(decoded);
                            StringBuilder sb = new StringBuilder();
                            sb.append(hex.substring(0, 2));
                            sb.append(":");
                            sb.append(hex.substring(2, 4));
                            sb.append(":");
                            sb.append(hex.substring(4, 6));
                            result = sb.toString();
                        }
                        return result;
                    }
                    break;
                }
                decoderState.state = 6;
            }
            // Reached only from the failure exits; the catch below turns the exception into a null
            // result.
            throw new IllegalArgumentException("bad base-64");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static class Logger {
        /**
         * The class argument is ignored, and each call returns a new instance.
         */
        public static Logger forClass(Class<?> cls) {
            return new Logger();
        }

        public void debug(Object... args) {
        }

        public void error(Object... args) {
        }

        public void info(Object... args) {
        }

        public void warn(Object... args) {
        }
    }
}
