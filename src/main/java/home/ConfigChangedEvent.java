/*
 * Declares an empty class with no fields, so only its type carries meaning.
 */
package home;

public class ConfigChangedEvent {
}
