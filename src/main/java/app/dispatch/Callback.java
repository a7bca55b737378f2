package app.dispatch;

/**
 * A result callback for synchronous and asynchronous methods.
 *
 * @param <T> The result type.
 */
public interface Callback<T> {

    /**
     * Called when a result is received.
     *
     * @param result The result.
     */
    void onResult(T result);
}
