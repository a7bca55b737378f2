package app.download5;

/**
 * Reports the current system time in milliseconds since the Unix epoch.
 */
public class WallClock implements Clock {

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
