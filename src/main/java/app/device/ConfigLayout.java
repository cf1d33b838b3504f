package app.device;

/** The five variable-length blocks of a ConfigMessage, written in order, and a final flag. */
final class ConfigLayout {
    ByteCodec first = new RawBytesMessage();
    ByteCodec second = new RawBytesMessage();
    ByteCodec third = new RawBytesMessage();
    ByteCodec fourth = new RawBytesMessage();
    ByteCodec fifth = new RawBytesMessage();
    boolean flag;
}
