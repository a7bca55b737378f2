/*
 * Holds one shared factory; each thread it makes lowers its own priority as it starts, then runs
 * the task.
 */
package cache;

import android.os.Process;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factories for the shared executors.
 */
public class ThreadFactories {

    /**
     * Makes numbered threads that run at background priority.
     */
    @NonNull
    public static final ThreadFactory BACKGROUND = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull final Runnable runnable) {
            Runnable background = () -> {
                // Set inside the new thread, because Process.setThreadPriority changes the calling
                // thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            };
            // Names start at background#1 and rise by one per thread across all callers of this
            // factory.
            return new Thread(background, "background#" + count.getAndIncrement());
        }
    };

    private ThreadFactories() {
    }
}
