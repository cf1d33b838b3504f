package app.device;

/** Base of the queued operations on a button (e.g. a file transfer). */
abstract class BaseOperation {
}
