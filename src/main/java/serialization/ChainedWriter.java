/*
 * A writer whose methods return a writer, so calls can be chained. Each call can throw
 * IOException.
 */
package serialization;

import java.io.IOException;

public interface ChainedWriter {
    ChainedWriter writeFlag(boolean value) throws IOException;

    ChainedWriter writeName(String name) throws IOException;
}
