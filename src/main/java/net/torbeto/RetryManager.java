package net.torbeto;

import androidx.annotation.NonNull;

import logs.LogSink;

import media.selection.ConnectionList;
import media.selection.MediaConnection;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Retries connections.
 */
public class RetryManager implements RetryHandler{

    private final BackoffStrategy backoff;
    private final Scheduler scheduler;
    /**
     * A copy-on-write list lets connectionFor iterate while other threads add entries, without
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ConnectionRetry> connections;
    private final LogSink logger;
    private long maxDelay;

    /**
     * Creates a new retry manager.
     * @param backoff Backoff strategy to be used between retries.
     * @param scheduler The scheduler.
     * @param maxDelay Maximum delay time, if backoff strategy is greater this delay time will be used instead.
     */
    public RetryManager(BackoffStrategy backoff, Scheduler scheduler, long maxDelay, final LogSink logger) {
        this.backoff = backoff;
        this.scheduler = scheduler;
        this.maxDelay = maxDelay;
        connections = new CopyOnWriteArrayList<>();
        this.logger = logger;
    }

    /**
     * Returns the connection entry for the passed in connection.
     *
     * @param connection The connection.
     * @return The created or existing entry.
     */
    @NonNull
    private synchronized ConnectionRetry connectionFor(MediaConnection connection) {
        ConnectionRetry matchingRetry = null;
        // If several entries match, the loop keeps the last one. Entries are never removed, so
        // each connection's attempt count lasts as long as this manager.
        for (ConnectionRetry connectionRetry : connections) {
            if (connectionRetry.matches(connection)) {
                matchingRetry = connectionRetry;
            }
        }

        if (matchingRetry == null) {
            matchingRetry = new ConnectionRetry(connection, backoff, scheduler, maxDelay, logger);
            connections.add(matchingRetry);
        }
        return matchingRetry;
    }

    @Override
    public void attemptConnection(MediaConnection connection, ConnectionList.SelectionListener selectionListener) {
        // Each call raises that connection's attempt count, so repeated failures wait longer.
        connectionFor(connection).retry(selectionListener);
    }
}
