package net.torbeto;

/**
 * An exponential backoff strategy.
 * The backoff doubles with each request.
 */
public final class ExponentialBackoff implements BackoffStrategy {
    @Override
    public long delayFor(int numAttempts) {
        // Attempt 0 gives 100 ms and attempt n gives 100 * 2^n: 1 gives 200, 2 gives 400, 3 gives
        // 800.
        if (numAttempts == 0) {
            return 100;
        }
        //when numAttempts is 1 - delay is 200ms
        return (2 << (numAttempts - 1)) * 100;
    }
}
