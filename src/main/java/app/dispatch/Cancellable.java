package app.dispatch;

/**
 * Generic interface for objects that can be cancelled.
 */
public interface Cancellable {

    /**
     * Called to cancel the action.
     *
     * @param mayInterruptIfRunning {@code true} if the cancellation should be passed on
     * to running work.
     * @return {@code false} if it could not be cancelled, typically because it has already
     * completed; {@code true} otherwise.
     */
    boolean cancel(boolean mayInterruptIfRunning);

}
