package bluetooth.link;

/**
 * Precondition checks before linking; currently none are performed.
 */
public final class Preconditions {

    public static void install(final StatusCallback client) {
        // intentionally empty
    }
}
