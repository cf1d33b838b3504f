/*
 * Three connection modes; PermissionChecker gates only USER on a stored token.
 */
package auth2;

public enum ConnectionMode {
    USER,
    ADMIN,
    HYBRID
}
