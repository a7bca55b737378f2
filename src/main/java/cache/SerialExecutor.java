/*
 * Each command is wrapped so that finishing it schedules the next queued one. active marks the
 * task in flight, and the synchronized methods guard both it and the queue.
 */
package cache;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the commands given to it one after another, in order, on the wrapped executor.
 */
public class SerialExecutor implements Executor {

    private final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public SerialExecutor(@NonNull Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(@NonNull final Runnable command) {
        tasks.offer(() -> {
            try {
                command.run();
            } finally {
                // In finally, so a command that throws still lets the queue move on.
                scheduleNext();
            }
        });
        // Starts a chain only when nothing is running; otherwise the running task's finally picks
        // this one up.
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
