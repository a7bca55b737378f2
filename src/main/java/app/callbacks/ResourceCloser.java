/*
 * Abstract base that adds nothing to AutoCloseable, so each subclass must implement close.
 */
package app.callbacks;

public abstract class ResourceCloser implements AutoCloseable {
}
