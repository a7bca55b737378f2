/*
 * Callback with no arguments, invoked when some work completes.
 */
package app.download5;

public interface CompletionCallback {
    void onComplete();
}
