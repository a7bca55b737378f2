/*
 * Declares an empty public type that carries no fields or behavior of its own.
 */
package media.metadata;

public class BaseDuration {
}
