package net.torbeto;

/**
 * A strategy for determining the backoff delays where
 * interrupted network connection attempts are retried
 */
public interface BackoffStrategy {
    /**
     *
     * @param attempt The number of attempts made so far
     * @return the delay in milliseconds
     */
    long delayFor(int attempt);
}
