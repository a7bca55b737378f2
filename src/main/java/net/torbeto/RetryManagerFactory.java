/*
 * Builds retry managers that all share one jittered exponential backoff, one HandlerScheduler, one
 * DefaultLogSink and a 60000 ms cap.
 */
package net.torbeto;

import logs.DefaultLogSink;
import logs.LogSink;

public class RetryManagerFactory {

    private BackoffStrategy backoff;
    private Scheduler scheduler;
    private LogSink logger;
    private int maxDelay = 60000;

    public RetryManagerFactory() {
        backoff = new ExponentialBackoff();
        // Wraps the exponential strategy, so each delay is a random value below the doubled delay,
        // which is capped at 60000.
        backoff = new JitteredBackoff(backoff, maxDelay);
        scheduler = new HandlerScheduler();
        logger = new DefaultLogSink();
    }

    public RetryManager createRetryManager() {
        return new RetryManager(backoff, scheduler, maxDelay, logger);
    }
}
