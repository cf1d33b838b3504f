/*
 * Encodes a value either into a given Writer, which can throw IOException, or straight into a
 * String.
 */
package serialization;

import java.io.IOException;
import java.io.Writer;

public interface ValueEncoder {
    void encode(Object value, Writer writer) throws IOException;

    String encodeToString(Object value);
}
