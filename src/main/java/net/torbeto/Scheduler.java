package net.torbeto;

/**
 * Interface for scheduling callbacks after a delay.
 */
public interface Scheduler {
    /**
     * Schedules a runnable to execute after a certain delay.
     * @param runnable The Runnable to execute.
     * @param millis After how many milliseconds to execute the runnable.
     */
    void schedule(Runnable runnable, long millis);
}
