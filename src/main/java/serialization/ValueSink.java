/*
 * A single-method interface that writes a value for a target object and can throw IOException.
 */
package serialization;

import java.io.IOException;

public interface ValueSink<T> {
    void write(Object target, Object value) throws IOException;
}
