/*
 * Creates executors whose threads carry readable names. Each NamedThreadFactory takes the next
 * number from a process-wide counter. The first factory's third thread for pool "io" is named
 * "dm1/3 io". Threads otherwise keep the default factory's settings: non-daemon, normal priority.
 */
package app.download5;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {

    private static class NamedThreadFactory implements ThreadFactory {

        /**
         * Static, so each factory instance in the process gets a distinct pool number.
         */
        private static final AtomicInteger poolCounter = new AtomicInteger(1);
        private final ThreadFactory defaultFactory;
        /**
         * Per factory, so thread numbers restart at 1 for each pool.
         */
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final String threadPrefix;
        private final String poolName;

        NamedThreadFactory(String threadPoolName) {
            poolName = threadPoolName;
            defaultFactory = Executors.defaultThreadFactory();
            threadPrefix = "dm" + poolCounter.getAndIncrement() + "/";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = defaultFactory.newThread(r);
            t.setName(threadPrefix + threadCounter.getAndIncrement() + " " + poolName);
            return t;
        }

    }

    public static ExecutorService newCachedPool(String poolName) {
        // Creates threads on demand and reuses idle ones, so submitted jobs may run concurrently.
        return Executors.newCachedThreadPool(new NamedThreadFactory(poolName));
    }

    public static ExecutorService newSinglePool(String poolName) {
        // One thread runs jobs one after another in submission order.
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(poolName));
    }

}
