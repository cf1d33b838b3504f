/*
 * Abstract BaseOperation subclass that gives its subclasses a File field and a class logger.
 */
package app.device;

import java.io.File;

abstract class FileBackedMessage extends BaseOperation {
    private static final ByteUtils.Logger log = ByteUtils.Logger.forClass(FileBackedMessage.class);
    protected File file;
}
