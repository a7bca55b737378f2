package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for deferred runnables that can be cancelled before they can run.
 */
public class DeferredRunnable implements Cancellable, Runnable {

    /**
     * Target of both the completion task and onCancelled: the given looper, else the constructing
     * thread's looper, else the main looper.
     */
    private final Handler handler;

    private boolean finished = false;
    private boolean started = false;
    private boolean cancelled = false;

    private final List<Cancellable> cancellables = new ArrayList<>();
    private final List<Runnable> finishListeners = new ArrayList<>();

    private final Runnable completionTask;

    public DeferredRunnable() {
        this(null);
    }

    public DeferredRunnable(Looper looper) {
        if (looper != null) {
            // Use the given looper if provided.
            this.handler = new Handler(looper);
        } else {

            // Otherwise, prefer to deliver the result on the same thread.
            Looper myLooper = Looper.myLooper();
            if (myLooper != null) {
                this.handler = new Handler(myLooper);
            } else {
                // Fallback to main thread.
                this.handler = new Handler(Looper.getMainLooper());
            }
        }

        // Runs on the handler thread under this object's lock; a cancel that takes the lock first
        // turns it into a no-op.
        completionTask = new Runnable() {
            @Override
            public void run() {
                synchronized (DeferredRunnable.this) {
                    // If finished or cancelled, do not attempt to run.
                    if (isDone()) {
                        return;
                    }

                    // Run the result.
                    onExecute();

                    // Notify finish listeners.
                    finished = true;
                    // Listeners run while the lock is still held, before the lists are cleared.
                    for (Iterator<Runnable> iterator = finishListeners.iterator(); iterator.hasNext();) {
                        Runnable runnable = iterator.next();
                        runnable.run();
                    }

                    // Clear cancellations and listeners to break reference cycles.
                    cancellables.clear();
                    finishListeners.clear();
                }
            }
        };
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (this) {
            // Cancelling after completion, or a second time, returns false.
            if (isDone()) {
                return false;
            }


            cancelled = true;

            // No longer need to run this task if pending.
            handler.removeCallbacks(completionTask);

            // Posted, so onCancelled runs later on the handler thread, not in the caller's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onCancelled();
                }
            });

            // We cancelled this task.
            // Cancel any dependencies.
            for (Cancellable cancellable : cancellables) {
                cancellable.cancel(mayInterruptIfRunning);
            }

            // Breaks references cycles.
            cancellables.clear();
            finishListeners.clear();
        }

        return true;
    }

    public final boolean isDone() {
        synchronized (this) {
            return finished || cancelled;
        }
    }

    @Override
    public final void run() {
        synchronized (this) {
            // Do not rerun if finished or cancelled.
            if (isDone() || started) {
                return;
            }

            started = true;

            handler.post(completionTask);
        }
    }

    protected void onCancelled() {
    }

    protected void onExecute() {
    }

}
