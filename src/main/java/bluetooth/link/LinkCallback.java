package bluetooth.link;

/**
 * Events a Connection's transport reports to the link layer, and the write path into it.
 */
interface LinkCallback {
    void onPairingChanged();

    void onBondRequired();

    void onUnpaired();

    /** The transport failed; try again after errorDelay milliseconds. */
    void onRestart(int errorDelay);

    void write(byte[] data);
}
