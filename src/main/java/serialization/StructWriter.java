/*
 * A fluent writer for named fields of a structure. Each put writes one value keyed by a
 * FieldDescriptor and returns the writer for chaining. The deprecated ByName variants take a bare
 * string name instead of a descriptor and include a boolean form.
 */
package serialization;

import java.io.IOException;

public interface StructWriter {
    StructWriter putInt(FieldDescriptor fieldDescriptor, int value) throws IOException;

    StructWriter putLong(FieldDescriptor fieldDescriptor, long value) throws IOException;

    StructWriter putObject(FieldDescriptor fieldDescriptor, Object value) throws IOException;

    @Deprecated
    StructWriter putIntByName(String name, int value) throws IOException;

    @Deprecated
    StructWriter putLongByName(String name, long value) throws IOException;

    @Deprecated
    StructWriter putObjectByName(String name, Object value) throws IOException;

    @Deprecated
    StructWriter putBooleanByName(String name, boolean value) throws IOException;
}
