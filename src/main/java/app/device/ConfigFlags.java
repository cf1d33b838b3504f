package app.device;

/** The three option bits of a ConfigMessage. */
final class ConfigFlags {
    boolean bit0;
    boolean bit1;
    boolean bit2;
}
