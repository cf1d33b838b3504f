package serialization;

import java.io.IOException;

/**
 * Fluent writer of named struct fields; each put returns the writer so calls can be chained.
 */
public interface StructWriter {
    StructWriter putInt(FieldDescriptor fieldDescriptor, int i) throws IOException;

    StructWriter putLong(FieldDescriptor fieldDescriptor, long j) throws IOException;

    StructWriter putObject(FieldDescriptor fieldDescriptor, Object obj) throws IOException;

    /**
     * Name-only variants, kept alongside the descriptor-based ones.
     */
    @Deprecated
    StructWriter putIntByName(String str, int i) throws IOException;

    @Deprecated
    StructWriter putLongByName(String str, long j) throws IOException;

    @Deprecated
    StructWriter putObjectByName(String str, Object obj) throws IOException;

    @Deprecated
    StructWriter putBooleanByName(String str, boolean z) throws IOException;
}
