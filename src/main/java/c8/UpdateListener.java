package c8;

/** Receives the result of VersionChecker.check. */
public interface UpdateListener {
    void onUpdateCheckResult(VersionChecker.Status status);
}
