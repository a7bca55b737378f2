package net.torbeto;

import java.util.Random;

/**
 * A backoff strategy that randomises the delay.
 */
public final class JitteredBackoff implements BackoffStrategy {

    private BackoffStrategy baseStrategy;
    private final Random random;
    /**
     * The large starting value means no ceiling has been reached yet.
     */
    private int ceilingAttempt = 99999999;
    private int maxDelay;

    /**
     * Create a jittered version of a backoff strategy
     * @param baseStrategy The provided strategy will be used to
     * calculate the delay and then a random number generated between 
     * that delay and 0
     * @param maxDelay The upper bound of the delay
     */
    public JitteredBackoff(BackoffStrategy baseStrategy, int maxDelay) {
        this.baseStrategy = baseStrategy;
        this.maxDelay = maxDelay;
        random = new Random();
    }

    @Override
    public long delayFor(int numAttempts) {
        int delay;
        // Once the base delay has reached maxDelay, later attempts skip the base strategy and draw
        // uniformly from 0 to maxDelay - 1.
        if(numAttempts >= ceilingAttempt) {
            delay = random.nextInt(maxDelay);
        } else {
            delay = (int)baseStrategy.delayFor(numAttempts);

            if(delay >= maxDelay) {
                ceilingAttempt = numAttempts;
                delay = maxDelay;
            }

            // nextInt needs a positive bound, so a zero or negative delay becomes 1 and yields 0.
            // A base delay of 400 gives 0 to 399.
            delay = random.nextInt(delay > 0 ? delay : 1);
        }
        return delay;
    }
}
