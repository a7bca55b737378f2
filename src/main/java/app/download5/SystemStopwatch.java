/*
 * Records the clock reading at start and subtracts it from the current reading.
 */
package app.download5;

public class SystemStopwatch implements Stopwatch {
    long startTime;
    final Clock clock;

    public SystemStopwatch(Clock clock) {
        this.clock = clock;
    }

    @Override
    public long getElapsedTime() {
        // Before start is called, startTime is 0, so the result is the raw clock value.
        return clock.now() - startTime;
    }

    @Override
    public void start() {
        startTime = clock.now();
    }
}
