package net.torbeto;

import logs.LogMessage;
import logs.LogSink;

import media.selection.ConnectionList;
import media.selection.MediaConnection;

/**
 * Tracks the retries of a single connection.
 */
class ConnectionRetry {

    private MediaConnection connectionKey;
    private BackoffStrategy backoff;
    private Scheduler scheduler;
    private int attempts;
    private long maxDelay;
    private final LogSink logger;

    /**
     * A connection retry entry.
     * @param connectionKey The identifier for this connection.
     * @param backoff The strategy for delay between retries.
     * @param scheduler The scheduler.
     * @param maxDelay Max delay, if backoff is greater then this value we will delay for this time instead.
     * @param logger Sink for log messages.
     */
    ConnectionRetry(MediaConnection connectionKey,
                    BackoffStrategy backoff,
                    Scheduler scheduler,
                    long maxDelay, final LogSink logger) {

        this.connectionKey = connectionKey;
        this.backoff = backoff;
        this.scheduler = scheduler;
        this.maxDelay = maxDelay;
        this.logger = logger;
    }

    /**
     * Returns the connection key.
     * @return The connection key.
     */
    static MediaConnection getConnectionKey(ConnectionRetry entry) {
        return entry.connectionKey;
    }

    /**
     * Returns the delay for this retry. If the backoff value is greater then the max delay, the max delay will be used.
     * @return the calculated delay
     */
    private long computeDelay() {
        // attempts is incremented before this runs, so the first retry asks the backoff for
        // attempt 1.
        long delay = backoff.delayFor(attempts);
        // A negative backoff value is treated as the maximum delay.
        if (delay < 0) {
            return maxDelay;
        }
        // For example, with maxDelay 60000 a backoff of 200 gives 200 and a backoff of 102400
        // gives 60000.
        return Math.min(maxDelay, delay);
    }

    /**
     * Schedule a retry of the connection. The connection will be posted after the delay is up.
     * @param listener The listener which will be posted the connection selected event
     */
    private void scheduleRetry(final ConnectionList.SelectionListener listener) {
        long delay = computeDelay();

        logger.log(new LogMessage("Connection: " + connectionKey.toString() + " waiting for: " + delay));

        // The callback only reports the same connection key back; the listener decides how to
        // reconnect.
        scheduler.schedule(
                new Runnable() {
                    @Override
                    public void run() {
                        // Time to retry the connection.
                        listener.onConnectionSelected(getConnectionKey(ConnectionRetry.this));
                    }
                },
                delay);
    }

    /**
     * Returns true if the passed connection is an equal to the connection key for this retry.
     * @param connection The connection to be tested.
     * @return True is the connection matches.
     */
    boolean matches(MediaConnection connection) {
        return connection.equals(connectionKey);
    }

    /**
     * Retry the connection.
     *
     * @param listener The listener to be posted the connection selected event when the connection should be retried.
     */
    void retry(ConnectionList.SelectionListener listener) {
        // Nothing in this class resets attempts, so each retry of the same connection asks for a
        // later backoff step.
        ++attempts;
        scheduleRetry(listener);
    }
}
