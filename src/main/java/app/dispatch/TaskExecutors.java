package app.dispatch;

import androidx.annotation.NonNull;

import cache.SerialExecutor;
import cache.ThreadFactories;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Utility methods for obtaining task {@link Executor Executors}.
 */
public class TaskExecutors {

    /**
     * One cached pool is shared by every caller; it adds threads on demand and reuses idle ones.
     */
    @NonNull private static final ExecutorService executorService = Executors.newCachedThreadPool(ThreadFactories.BACKGROUND);

    /**
     * Gets an {@link Executor} that runs commands in a serial background queue.
     *
     * @return The serial executor.
     */
    @NonNull
    public static Executor getSerialExecutor() {
        // A new serial wrapper is returned per call, so ordering holds only among commands given
        // to the same instance.
        return new SerialExecutor(executorService);
    }

    @NonNull
    public static ExecutorService getExecutorService() {
        return executorService;
    }

}
