package serialization;

import java.io.IOException;

/**
 * Chainable writer for a flag and a name.
 */
public interface ChainedWriter {
    ChainedWriter writeFlag(boolean z) throws IOException;

    ChainedWriter writeName(String str) throws IOException;
}
