/*
 * Lets callers poll whether some operation has been cancelled.
 */
package app.download5;

public interface Cancellable {
    boolean isCancelled();
}
