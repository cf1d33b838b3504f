package bluetooth.link;

/**
 * Small value types of the link layer.
 */
final class UserProfile {

    private UserProfile() {
    }

    /** A queued write: the request it belongs to and the bytes to send. */
    static final class Pair<A, B> {
        final A request;
        final B data;

        Pair(A request, B data) {
            this.request = request;
            this.data = data;
        }
    }
}
