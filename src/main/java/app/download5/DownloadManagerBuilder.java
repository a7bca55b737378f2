/*
 * Assembles a DownloadDispatcher, filling every dependency that was not set with a default. create
 * registers the given downloader factories, backs the completed, pending and failed queues with
 * in-memory queues persisted through QueueStorage, and presets connectivity and the idle callback.
 * build supplies in-memory queues, an always-connected check, a no-op idle callback, a
 * DownloadController engine, a TaskBuilder factory, a RecentFilter over a MinFreeSpaceFilter, a
 * cached background pool and a main-thread callback executor. The parallel and persistent flags
 * choose between the provider's failed queue and a fresh empty one.
 */
package app.download5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import app.downloadstore.InMemoryQueue;
import app.downloadstore.PersistentQueue;
import app.downloadstore.QueueStorage;

public class DownloadManagerBuilder {
    private DownloadQueue completedQueue;
    private DownloadQueue pendingQueue;
    private QueueProvider failedProvider;
    private ConnectivityCheck connectivity;
    private CompletionCallback idleCallback;
    private DownloadEngine engine;
    private TaskFactory downloadFactory;
    private DownloadRegistry plugins;
    private boolean parallel;
    private boolean persistent;
    private Executor backgroundExecutor;
    private Executor callbackExecutor;
    private MinFreeSpaceFilter queueStorage;

    DownloadManagerBuilder(DownloadRegistry plugins) {
        this.plugins = plugins;
    }

    public static DownloadManagerBuilder create(Context context, CompletionCallback completionCallback, DownloaderFactory... factories) {
        // An AuthCallback built from the context serves as the connectivity check.
        AuthCallback connectivity = new AuthCallback(context);
        DownloadRegistry plugins = new DownloadRegistry();
        // Every factory is registered before the stores are created, so each QueueStorage is given
        // a registry that already holds them.
        for (DownloaderFactory factory : factories) {
            plugins.register(factory);
        }
        // Each queue gets its own storage name and its own pool from ThreadPools.newSinglePool.
        final QueueStorage cmpltdStore = new QueueStorage("complete_downloads", context, plugins);
        final DownloadQueue cmpltdQueue = new DownloadQueue(
                new PersistentQueue(
                        new InMemoryQueue(),
                        cmpltdStore,
                        ThreadPools.newSinglePool("cmpltdDwnldStr")));

        final QueueStorage pendingStore = new QueueStorage("pending_downloads", context, plugins);
        final DownloadQueue pendingQueue = new DownloadQueue(
                new PersistentQueue(
                        new InMemoryQueue(),
                        pendingStore,
                        ThreadPools.newSinglePool("pndngDwnldStr")));

        final QueueStorage failedStore = new QueueStorage("failed_downloads", context, plugins);
        final DownloadQueue failedQueue = new DownloadQueue(
                new PersistentQueue(
                        new InMemoryQueue(),
                        failedStore,
                        ThreadPools.newSinglePool("fldDwnldStr")));
        // getFailed returns the same persistent failed queue on every call, while getEmptyQueue
        // gives a new in-memory queue each time.
        QueueProvider queueProvider = new QueueProvider() {
            @Override
            public DownloadQueue getFailed() {
                return failedQueue;
            }

            @Override
            public DownloadQueue getEmptyQueue() {
                return new DownloadQueue(new InMemoryQueue());
            }
        };
        DownloadManagerBuilder builder = new DownloadManagerBuilder(plugins);
        // Only these five values are preset; everything else falls back to defaults in build.
        builder
                .setConnectivity(connectivity)
                .setCompleted(cmpltdQueue)
                .setPending(pendingQueue)
                .setFailedProvider(queueProvider);
        return builder
                .setIdleCallback(completionCallback);
    }

    /**
     * Every field still null gets a default here, so build works on a builder given nothing but
     * the registry. The defaults are written back into the fields, so a second build reuses them
     * and shares the same queues and engine.
     */
    public DownloadDispatcher build() {
        if (completedQueue == null) {
            completedQueue = new DownloadQueue(new InMemoryQueue());
        }
        if (pendingQueue == null) {
            pendingQueue = new DownloadQueue(new InMemoryQueue());
        }
        if (failedProvider == null) {
            // This default provider hands out a fresh in-memory queue from both methods.
            failedProvider = new QueueProvider() {
                @Override
                public DownloadQueue getFailed() {
                    return new DownloadQueue(new InMemoryQueue());
                }

                @Override
                public DownloadQueue getEmptyQueue() {
                    return new DownloadQueue(new InMemoryQueue());
                }
            };
        }

        // Without a check, every completion counts as connected, so onCompleted always takes its
        // connected branch.
        if (connectivity == null) {
            connectivity = new ConnectivityCheck() {
                @Override
                public boolean isConnected() {
                    return true;
                }
            };
        }
        if (idleCallback == null) {
            idleCallback = new CompletionCallback() {
                @Override
                public void onComplete() {
                }
            };
        }
        if (engine == null) {
            engine = new DownloadController();
        }
        if (downloadFactory == null) {
            downloadFactory = new TaskBuilder(
                    plugins,
                    new DefaultUserAgentProvider());
        }

        // Kept in the field once created, so repeated builds share it.
        if (queueStorage == null) {
            queueStorage = new MinFreeSpaceFilter(new AuthException());
        }

        // A new RecentFilter is made on every build and becomes the dispatcher's interceptor.
        final DownloadFilter interceptor = new RecentFilter(queueStorage);
        if (backgroundExecutor == null) {
            backgroundExecutor = ThreadPools.newCachedPool("mngr bg");
        }
        if (callbackExecutor == null) {
            callbackExecutor = new MainThreadExecutor();
        }
        // With parallel or persistent true, the provider's failed queue is used, which after
        // create is the persistent one. With both false, getEmptyQueue gives a new in-memory
        // queue. Without create, both choices come from the default provider and are in-memory.
        DownloadQueue failedQueue = parallel || persistent ? failedProvider.getFailed() : failedProvider.getEmptyQueue();
        // The parallel flag becomes the dispatcher's autoStart, which decides whether files are
        // deleted after completion.
        return new DownloadDispatcher(
                completedQueue,
                backgroundExecutor,
                callbackExecutor,
                engine,
                downloadFactory,
                pendingQueue,
                failedQueue,
                idleCallback,
                interceptor,
                connectivity,
                plugins,
                parallel);
    }

    /**
     * The five setters for idle callback, failed provider, connectivity, completed and pending are
     * package-private and are reached from create; only setParallel and setPersistent are public.
     */
    DownloadManagerBuilder setIdleCallback(CompletionCallback idleCallback) {
        this.idleCallback = idleCallback;
        return this;
    }

    DownloadManagerBuilder setFailedProvider(QueueProvider failedProvider) {
        this.failedProvider = failedProvider;
        return this;
    }

    DownloadManagerBuilder setConnectivity(ConnectivityCheck connectivity) {
        this.connectivity = connectivity;
        return this;
    }

    DownloadManagerBuilder setCompleted(DownloadQueue completed) {
        this.completedQueue = completed;
        return this;
    }


    DownloadManagerBuilder setPending(DownloadQueue pending) {
        this.pendingQueue = pending;
        return this;
    }

    /**
     * Also feeds the failed-queue choice in build, together with persistent.
     */
    public DownloadManagerBuilder setParallel(boolean parallel) {
        this.parallel = parallel;
        return this;
    }

    /**
     * Only affects which failed queue build picks.
     */
    public DownloadManagerBuilder setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    /**
     * getFailed supplies the queue used when parallel or persistent is set, and getEmptyQueue the
     * one used otherwise.
     */
    public interface QueueProvider {
        DownloadQueue getFailed();

        DownloadQueue getEmptyQueue();
    }

    /**
     * Posts each command to a Handler on the main Looper, so listener callbacks run on the Android
     * main thread in the order they were posted.
     */
    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
