package maps;

/** A lookup still running that its owner can call off before it answers. */
public interface PendingRequest {
    void cancel();
}
