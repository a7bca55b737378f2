/*
 * Coordinates downloads between three queues (pending, completed and failed), a DownloadEngine
 * that runs tasks, and a DownloadListener notified through the callback executor. Requests enter
 * through enqueue, which builds a task, appends it to pending and tries to hand the head of
 * pending to the engine. Engine events arrive through the DownloadEngineListener methods, which
 * move tasks between queues and again try to start the next pending task. Starting is gated by a
 * ConditionList holding a pending-not-empty check, an engine-idle check and any conditions added
 * later. Filter checks and file deletion run on the background executor, while listener calls and
 * follow-up starts run on the callback executor.
 */
package app.download5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public class DownloadDispatcher implements DownloadEngine.DownloadEngineListener {
    private final DownloadQueue completed;
    private final Executor callbackExecutor;
    private final TaskFactory downloadFactory;
    /**
     * When false, a task reported completed while connected also has its files deleted on the
     * background executor. The builder passes its parallel flag here.
     */
    private final boolean autoStart;
    private final DownloadQueue pending;
    private final DownloadQueue failed;
    private final Executor backgroundExecutor;
    private final DownloadEngine engine;
    /**
     * Starts as the NO_OP listener, so events that arrive before setListener is called are dropped
     * instead of reaching a null reference.
     */
    private DownloadListener listener = DownloadListener.NO_OP;
    private final DownloadFilter interceptor;
    private final ConditionList conditions = new ConditionList();
    /**
     * Decides in onCompleted whether the task moves to the failed queue or onFailed is reported
     * with code 0.
     */
    private ConnectivityCheck connectivity;
    private final CompletionCallback idleCallback;
    private final DownloadRegistry plugins;

    public DownloadDispatcher(DownloadQueue completedQueue,
                              Executor backgroundExecutor,
                              Executor callbackExecutor,
                              DownloadEngine engine,
                              TaskFactory taskFactory,
                              DownloadQueue pendingQueue,
                              DownloadQueue failedQueue,
                              CompletionCallback idleCallback,
                              DownloadFilter storageStopper,
                              ConnectivityCheck errorCounter,
                              DownloadRegistry plugins,
                              boolean autoStart) {
        this.completed = completedQueue;
        this.callbackExecutor = callbackExecutor;
        this.downloadFactory = taskFactory;
        this.pending = pendingQueue;
        this.failed = failedQueue;
        this.backgroundExecutor = backgroundExecutor;
        this.engine = engine;
        this.connectivity = errorCounter;
        this.autoStart = autoStart;

        // Registers this dispatcher to receive the engine's started, completed, resumed and
        // removed events.
        engine.setListener(this);

        interceptor = storageStopper;
        this.idleCallback = idleCallback;
        this.plugins = plugins;
    }

    /**
     * Runs the interceptor on the background executor. If it rejects the task, the engine is
     * paused and onFailed with code 1 is reported on the callback executor. A null interceptor
     * means nothing is checked.
     */
    private void notifyRejected(final DownloadTask task) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (interceptor != null) {
                    if (!interceptor.accept(task)) {
                        final FailureReason reason = new FailureReason(1);
                        callbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                engine.pause();
                                listener.onFailed(task, reason);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Removes the id from the first of pending or failed that holds it and otherwise falls through
     * to completed, which checks membership itself, so an unknown id changes nothing.
     */
    private void removeFromAnyQueue(String downloadId) {
        if (pending.contains(downloadId)) {
            removePending(downloadId);
        } else if (failed.contains(downloadId)) {
            removeFailed(downloadId);
        } else {
            removeCompleted(downloadId);
        }
    }

    // The engine-idle condition is left out of this check.
    private boolean allConditionsMet() {
        // Unlike ConditionList.allSatisfied, this goes on through every condition and calls
        // isCancelled on each. With only the defaults it reduces to pending being non-empty.
        boolean result = true;
        for (Cancellable condition : conditions.conditions) {
            if (!(condition instanceof EngineIdleCondition)) {
                result &= condition.isCancelled();
            }
        }
        return result;
    }

    private void removeCompleted(String downloadId) {
        if (completed.contains(downloadId)) {
            completed.remove(downloadId);
        }
    }

    /**
     * Stops the id and tries the next pending task only when the engine reports that id as
     * running; otherwise the engine is left alone.
     */
    private void stopActiveDownload(String downloadId) {
        if (engine.isRunning(downloadId)) {
            engine.stop(downloadId);
            startNextPending();
        }
    }

    private void removeFailed(String downloadId) {
        if (failed.contains(downloadId)) {
            failed.remove(downloadId);
        }
    }

    /**
     * Removes without a contains check, unlike removeFailed and removeCompleted.
     */
    private void removePending(String downloadId) {
        pending.remove(downloadId);
    }

    /**
     * Only when every condition holds (by default, pending is non-empty and the engine has nothing
     * active) does this fire the idle callback and hand the first pending task to the engine. The
     * pending check is always in the list, so peekFirst is only reached with at least one task.
     * The task is not removed from pending here; onCompleted or onRemoved removes it later.
     */
    private void startNextPending() {
        if (conditions.allSatisfied()) {
            idleCallback.onComplete();
            engine.enqueue(pending.peekFirst());
        }
    }

    /**
     * Searches pending, then completed, then failed, comparing each task name with the id, and
     * returns the first match or null.
     */
    private DownloadTask findAnyById(String downloadId) {
        for (DownloadTask task : pending.getItems()) {
            if (task.getName().equals(downloadId)) {
                return task;
            }
        }
        for (DownloadTask task : completed.getItems()) {
            if (task.getName().equals(downloadId)) {
                return task;
            }
        }
        for (DownloadTask task : failed.getItems()) {
            if (task.getName().equals(downloadId)) {
                return task;
            }
        }
        return null;
    }

    public boolean isDownloadActive(String id) {
        return engine.isRunning(id);
    }

    public boolean isPending(String id) {
        return pending.contains(id);
    }


    public void setListener(@NotNull DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStarted(final DownloadTask task, final DownloadStats stats) {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onStarted(task, stats);
            }
        });
        notifyRejected(task);
    }


    @Override
    public void onCompleted(final DownloadTask task, final DownloadResult result) {
        // When connected, the task moves from pending into the failed queue, then onCompleted and
        // the next start are posted. When not connected, only onFailed with code 0 is posted and
        // the task stays in pending.
        if (connectivity.isConnected()) {
            failed.add(task);
            pending.remove(task.getName());
            // With autoStart false, which happens when the builder's parallel flag is off, the
            // task's files are deleted off the calling thread.
            if (!autoStart) {
                backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        task.deleteAll();
                    }
                });
            }
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(task, result);
                    // Starting the next task from the callback executor keeps it after the
                    // listener call for this task.
                    startNextPending();
                }
            });
        } else {
            final FailureReason reason = new FailureReason(0);
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(task, reason);
                }
            });
        }
    }

    @Override
    public void onResumed(final DownloadTask task) {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onResumed(task);
            }
        });
        notifyRejected(task);
    }

    @Override
    public void onRemoved(final DownloadTask task) {
        completed.add(task);
        pending.remove(task.getName());
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onRemoved(task);
                startNextPending();
            }
        });
    }

    /**
     * Appended conditions are checked after the two defaults, both by startNextPending and by
     * updateQueueState.
     */
    public void addCondition(Cancellable shouldContinue) {
        conditions.add(shouldContinue);
    }


    /**
     * Finds the task in any queue and drops it from that queue, then deletes its files on the
     * background executor. On the callback executor it stops the task in the engine if running and
     * reports onCancelled. An unknown id does nothing.
     */
    public void startDownload(final String id) {
        final DownloadTask task = findAnyById(id);
        if (task != null) {
            removeFromAnyQueue(id);
            backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    task.deleteAll();
                }
            });
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    stopActiveDownload(id);
                    listener.onCancelled(task);
                }
            });
        }
    }

    /**
     * An id found in the failed queue is removed from there first, so a failed download can be
     * queued again. Ids already pending or completed are ignored, so duplicates build no task.
     */
    public void enqueue(final DownloadRequest request) {
        if (failed.contains(request.getId())) {
            failed.remove(request.getId());
        }

        if (!pending.contains(request.getId()) && !completed.contains(request.getId())) {
            final DownloadTask task = downloadFactory.build(request);
            pending.add(task);
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onAdded(task);
                }
            });
            // Tries at once, on the calling thread, to start the head of pending, which may be an
            // earlier task rather than this one.
            startNextPending();
        }
    }

    /**
     * With a task active and some non-idle condition false, pauses the engine and reports the
     * first active task as failed with code 2. With nothing active and every non-idle condition
     * true, tries the next pending task. A running task stays in pending until it is completed or
     * removed, so with only the defaults it keeps allMet true and is not paused.
     */
    public void updateQueueState() {
        boolean allMet = allConditionsMet();
        if (engine.hasActive()) {

            if (!allMet) {
                // get(0) relies on hasActive having just returned true.
                final DownloadTask task = engine.getActive().get(0);
                engine.pause();
                final FailureReason reason = new FailureReason(2);
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(task, reason);
                    }
                });
            }
        } else {
            if (allMet) {
                startNextPending();
            }
        }
    }

    public List<DownloadTask> getCompleted() {
        return completed.getItems();
    }

    public DownloadTask getCompletedById(String downloadId) {
        return completed.find(downloadId);
    }

    public List<DownloadTask> getFailed() {
        return failed.getItems();
    }

    /**
     * Copies the items into a new list and wraps it read-only, so later queue changes do not show
     * through and callers cannot modify it.
     */
    public List<DownloadTask> getPendingSnapshot() {
        ArrayList<DownloadTask> snapshot = new ArrayList<>();
        snapshot.addAll(pending.getItems());
        return Collections.unmodifiableList(snapshot);
    }

    public boolean isCompleted(String downloadId) {
        return completed.contains(downloadId);
    }

    /**
     * Failure codes posted through onFailed: 0 when a completion arrives while not connected, 1
     * when the interceptor rejects a task, 2 when updateQueueState pauses an active task.
     */
    public interface DownloadListener {
        void onStarted(DownloadTask task, DownloadStats initial);

        void onCompleted(DownloadTask task, DownloadResult result);

        void onResumed(DownloadTask task);

        void onAdded(DownloadTask task);

        void onFailed(DownloadTask task, FailureReason result);

        void onCancelled(DownloadTask task);

        void onRemoved(DownloadTask removedDownload);

        /**
         * Ignores every event; the dispatcher uses it until setListener is called.
         */
        DownloadListener NO_OP = new DownloadListener() {
            @Override
            public void onStarted(DownloadTask task, DownloadStats initial) { }

            @Override
            public void onCompleted(DownloadTask task, DownloadResult result) { }

            @Override
            public void onResumed(DownloadTask task) { }

            @Override
            public void onAdded(DownloadTask task) { }

            @Override
            public void onFailed(DownloadTask task, FailureReason result) { }

            @Override
            public void onCancelled(DownloadTask task) { }

            @Override
            public void onRemoved(DownloadTask removedDownload) { }
        };
    }

    /**
     * Holds while pending has at least one task; isCancelled returning true counts as satisfied in
     * the condition list.
     */
    private class PendingCondition implements Cancellable {
        @Override
        public boolean isCancelled() {
            return !(pending.isEmpty());
        }
    }

    /**
     * Starts with the pending check followed by the engine-idle check, copied into a LinkedList
     * because the Arrays.asList view cannot grow and add must append.
     */
    private class ConditionList {
        private List<Cancellable> conditions;

        private ConditionList() {
            List<Cancellable> conditions = Arrays.asList(
                    new PendingCondition(),
                    new EngineIdleCondition());
            this.conditions = new LinkedList<>(conditions);
        }

        void add(Cancellable shouldContinue) {
            conditions.add(shouldContinue);
        }

        /**
         * Stops at the first failing condition, so later conditions are not queried; an empty list
         * would give true, though the two defaults are always present.
         */
        boolean allSatisfied() {
            boolean result = true;
            for (Cancellable condition : conditions) {
                result &= condition.isCancelled();
                if (!result) {
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Holds when the engine has no active task, so startNextPending hands over a task only while
     * the engine is idle.
     */
    private class EngineIdleCondition implements Cancellable {
        @Override
        public boolean isCancelled() {
            return !engine.hasActive();
        }
    }
}
