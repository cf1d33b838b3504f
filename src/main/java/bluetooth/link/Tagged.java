/*
 * A marker interface with no methods, so implementing it adds no behavior.
 */
package bluetooth.link;

public interface Tagged {
}
