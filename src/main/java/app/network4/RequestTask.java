package app.network4;

/**
 * An enqueued request. After cancel, its listeners are no longer called.
 */
public interface RequestTask {
    void cancel();
}
