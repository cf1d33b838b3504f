package app.device;

/** One packed configuration entry: a 4-bit nibble and a 12-bit value. */
final class PackedEntry {
    int nibble;
    int value;
}
