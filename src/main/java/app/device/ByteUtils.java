package app.device;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Byte and string helpers; multi-byte reads here are little-endian.
 */
final class ByteUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Drops colons and parses as hex, so "00:1A:2B" gives 0x001A2B; non-hex input throws
     * NumberFormatException, and more than 16 hex digits overflow a long and throw.
     */
    public static long macToLong(String str) {
        return Long.parseLong(str.replace(":", ""), 16);
    }

    /**
     * Little-endian: byte 0 holds the lowest 8 bits, so 0x0102 gives {0x02, 0x01, 0, 0, 0, 0, 0,
     * 0}.
     */
    public static byte[] longToBytes(long j) {
        byte[] bArr = new byte[8];
        for (int i = 0; i < 8; i++) {
            bArr[i] = (byte) (j >>> (i * 8));
        }
        return bArr;
    }

    /**
     * Two uppercase hex chars per byte, e.g. {0x0A, 0xFF} gives "0AFF"; null in gives null out and
     * an empty array gives "".
     */
    public static String toHex(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        char[] cArr = new char[bArr.length * 2];
        for (int i = 0; i < bArr.length; i++) {
            // Masking with 255 turns the signed byte into 0..255 so the high nibble shift cannot
            // go negative.
            int i2 = bArr[i] & 255;
            int i3 = i << 1;
            char[] cArr2 = HEX_DIGITS;
            cArr[i3] = cArr2[i2 >>> 4];
            cArr[i3 + 1] = cArr2[i2 & 15];
        }
        return new String(cArr);
    }

    /**
     * Returns null if SHA-256 is unavailable, so callers must handle null.
     */
    public static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects an even number of hex chars; an odd length makes charAt(i + 1) throw. Invalid digits
     * give Character.digit's -1 and corrupt the byte without throwing.
     */
    public static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        }
        int length = str.length();
        byte[] bArr = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            bArr[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
        }
        return bArr;
    }

    /**
     * Copies the first i bytes; throws if the source is shorter than i.
     */
    public static byte[] copyBytes(byte[] bArr, int i) {
        byte[] bArr2 = new byte[i];
        for (int i2 = 0; i2 < i; i2++) {
            bArr2[i2] = bArr[i2];
        }
        return bArr2;
    }

    /**
     * Little-endian 16-bit read from offsets i and i+1, giving 0..65535.
     */
    public static int readUnsignedShort(byte[] bArr, int i) {
        int i2 = bArr[i] & 255;
        return ((bArr[i + 1] & 255) << 8) | i2;
    }

    public static int readInt(byte[] bArr, int i) {
        // Little-endian 32-bit read from i..i+3; a top bit set yields a negative int.
        return readUnsignedShort(bArr, i) | (readUnsignedShort(bArr, i + 2) << 16);
    }

    public static long readLong(byte[] bArr) {
        // Bytes 3 to 7 are masked with 255L so the shifts happen in long; an int shift of 24 or
        // more would sign-extend or wrap.
        return (bArr[0] & 255) | ((bArr[1] & 255) << 8) | ((bArr[2] & 255) << 16) | ((bArr[3] & 255L) << 24) | ((bArr[4] & 255L) << 32) | ((bArr[5] & 255L) << 40) | ((bArr[6] & 255L) << 48) | ((bArr[7] & 255L) << 56);
    }

    // Decodes base64 and formats a three-byte result as "XX:XX:XX"; null on bad input or other lengths.
    public static String base64ToMac(String base64) {
        String result;
        try {
            // Decoder state with output sized to 3/4 of the input length, the maximum for
            // four-char groups; it is trimmed afterwards.
            byte[] bytes = base64.getBytes();
            int length = bytes.length;
            Base64Decoder.DecoderState decoderState = new Base64Decoder.DecoderState(new byte[((length * 3) / 4)]);
            int i = decoderState.state;
            if (i != 6) {
                int i2 = decoderState.value;
                byte[] bArr = decoderState.output;
                int[] iArr = decoderState.table;
                int i3 = 0;
                int i4 = 0;
                while (true) {
                    input: {
                        if (i3 < length) {
                            if (i == 0) {
                                // fast path over whole four-character groups
                                while (true) {
                                    // Decodes whole quads without per-character state; a negative
                                    // table entry (padding or invalid) forces the slow path below.
                                    int next = i3 + 4;
                                    if (next > length) {
                                        break;
                                    }
                                    // Shifting a negative entry keeps the combined value negative,
                                    // which is what the check after it relies on.
                                    int i11 = (iArr[bytes[i3] & 255] << 18) | (iArr[bytes[i3 + 1] & 255] << 12) | (iArr[bytes[i3 + 2] & 255] << 6);
                                    i2 = iArr[bytes[i3 + 3] & 255] | i11;
                                    if (i2 < 0) {
                                        break;
                                    }
                                    bArr[i4 + 2] = (byte) i2;
                                    bArr[i4 + 1] = (byte) (i2 >> 8);
                                    bArr[i4] = (byte) (i2 >> 16);
                                    i4 += 3;
                                    i3 = next;
                                }
                                if (i3 >= length) {
                                    break input;
                                }
                            }
                            int iTemp = i3 + 1;
                            int iI = iArr[bytes[i3] & 255];
                            // States 0 to 3 count characters in the current quad, 4 expects a
                            // second '=', and 5 allows only trailing skip characters after
                            // padding. An entry of -1 is skipped and -2 is '=' padding.
                            if (i != 0) {
                                if (i != 1) {
                                    if (i != 2) {
                                        if (i != 3) {
                                            if (i != 4) {
                                                if (i == 5 && iI != -1) {
                                                    break;
                                                }
                                            } else if (iI == -2) {
                                                i++;
                                            } else if (iI != -1) {
                                                break;
                                            }
                                        } else {
                                            if (iI >= 0) {
                                                i2 = (i2 << 6) | iI;
                                                bArr[i4 + 2] = (byte) i2;
                                                bArr[i4 + 1] = (byte) (i2 >> 8);
                                                bArr[i4] = (byte) (i2 >> 16);
                                                i4 += 3;
                                                i3 = iTemp;
                                                i = 0;
                                                continue;
                                            }
                                            if (iI == -2) {
                                                bArr[i4 + 1] = (byte) (i2 >> 2);
                                                bArr[i4] = (byte) (i2 >> 10);
                                                i4 += 2;
                                                i3 = iTemp;
                                                i = 5;
                                                continue;
                                            }
                                            if (iI != -1) {
                                                break;
                                            }
                                        }
                                    } else if (iI < 0) {
                                        if (iI == -2) {
                                            bArr[i4] = (byte) (i2 >> 4);
                                            i4++;
                                            i3 = iTemp;
                                            i = 4;
                                            continue;
                                        }
                                        if (iI != -1) {
                                            break;
                                        }
                                    } else {
                                        i2 = (i2 << 6) | iI;
                                        i++;
                                    }
                                } else if (iI < 0) {
                                    if (iI != -1) {
                                        break;
                                    }
                                } else {
                                    i2 = (i2 << 6) | iI;
                                    i++;
                                }
                            } else {
                                if (iI >= 0) {
                                    i++;
                                    i3 = iTemp;
                                    i2 = iI;
                                    continue;
                                }
                                if (iI != -1) {
                                    break;
                                }
                            }
                            i3 = iTemp;
                            continue;
                        }
                    }
                    // On end of input a partial quad of 2 or 3 chars flushes 1 or 2 bytes. A
                    // single leftover char (state 1) or a lone '=' (state 4) is rejected.
                    if (i != 1) {
                        if (i != 2) {
                            if (i != 3) {
                                if (i == 4) {
                                    break;
                                }
                            } else {
                                int i15 = i4 + 1;
                                bArr[i4] = (byte) (i2 >> 10);
                                i4 += 2;
                                bArr[i15] = (byte) (i2 >> 2);
                            }
                        } else {
                            bArr[i4] = (byte) (i2 >> 4);
                            i4++;
                        }
                        decoderState.state = i;
                        decoderState.outputLength = i4;
                        byte[] bArr2 = decoderState.output;
                        if (i4 != bArr2.length) {
                            byte[] bArr3 = new byte[i4];
                            System.arraycopy(bArr2, 0, bArr3, 0, i4);
                            bArr2 = bArr3;
                        }
                        // Only exactly three decoded bytes count as a result; any other length
                        // returns null.
                        if (bArr2 == null || bArr2.length != 3) {
                            result = null;
                        } else {
                            String strG = toHex(bArr2);
                            StringBuilder sb = new StringBuilder();
                            sb.append(strG.substring(0, 2));
                            sb.append(":");
                            sb.append(strG.substring(2, 4));
                            sb.append(":");
                            sb.append(strG.substring(4, 6));
                            result = sb.toString();
                        }
                        return result;
                    }
                    break;
                }
                decoderState.state = 6;
            }
            // Invalid input reaches here and is turned into a null return by the catch.
            throw new IllegalArgumentException("bad base-64");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Logger whose methods all do nothing, so log calls have no output.
     */
    public static class Logger {
        public static Logger forClass(Class<?> cls) {
            return new Logger();
        }

        public void debug(Object... objArr) {
        }

        public void error(Object... objArr) {
        }

        public void info(Object... objArr) {
        }

        public void warn(Object... objArr) {
        }
    }
}
