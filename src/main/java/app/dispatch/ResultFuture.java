package app.dispatch;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * {@code Future} implementation that allows results to be set.
 *
 * @param <T> The {@code Future}'s result type.
 */
public class ResultFuture<T> implements Future<T>, Cancellable {

    // Whether callbacks are still delivered; cleared once cancelled.
    private boolean accepting = true;
    private T result;
    private boolean done;
    private boolean cancelled;

    /**
     * Dependencies are dropped once a result is set and cancelled along with the future; listeners
     * are cleared after being run or cancelled.
     */
    private final List<Cancellable> cancellables = new ArrayList<>();
    private final List<DeferredRunnable> listeners = new ArrayList<>();

    /**
     * Add a callback to be notified of the result. The callback can occur
     * before or after the future completes.
     *
     * @param callback A callback that will be called with the result.
     * @return The {@link ResultFuture}.
     */
    @NonNull
    public ResultFuture<T> addCallback(@NonNull Callback<T> callback) {
        return addCallbackOn(Looper.myLooper(), callback);
    }

    /**
     * Add a callback to be notified of the result. The callback can occur
     * before or after the future completes.
     *
     * @param looper The looper to use to receive the callback. Passing {@code null} uses the Looper of the calling
     * thread, or the main Looper if the calling thread has none.
     * @param callback A callback that will be called with the result.
     * @return The {@link ResultFuture}.
     */
    @NonNull
    public ResultFuture<T> addCallbackOn(Looper looper, @NonNull final Callback<T> callback) {
        synchronized (this) {
            if (isCancelled()) {
                return this;
            }

            if (!accepting) {
                return this;
            }

            // Each callback is wrapped so it can be cancelled before delivery; it rechecks
            // accepting under the future's lock, so a cancel after posting suppresses it.
            DeferredRunnable listener = new DeferredRunnable(looper) {
                @Override
                protected void onExecute() {
                    synchronized (ResultFuture.this) {
                        if (accepting) {
                            callback.onResult(result);
                        }
                    }
                }
            };

            // Already completed: schedule delivery now, and still keep it in listeners so a later
            // cancel can reach it.
            if (isDone()) {
                listener.run();
            }

            listeners.add(listener);
        }

        return this;
    }

    /**
     * Called to set the result of the {@link Future}.
     *
     * @param result The result.
     */
    public void setResult(T result) {
        synchronized (this) {
            // The first result wins; later calls, and calls after cancel, have no effect.
            if (isDone()) {
                return;
            }

            this.result = result;
            done = true;
            cancellables.clear();

            // Wakes threads blocked in get.
            notifyAll();

            for (DeferredRunnable listener : listeners) {
                listener.run();
            }

            listeners.clear();
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (this) {
            if (isCancelled()) {
                // Repeated cancels return true.
                return true;
            }

            // Cleared before the done check, so cancelling a completed future still stops
            // undelivered callbacks, yet returns false and keeps the result.
            accepting = false;

            for (Cancellable listener : listeners) {
                listener.cancel(mayInterruptIfRunning);
            }

            listeners.clear();

            if (isDone()) {
                return false;
            }

            cancelled = true;

            notifyAll();

            for (Cancellable cancellable : cancellables) {
                cancellable.cancel(mayInterruptIfRunning);
            }

            cancellables.clear();
        }

        return true;
    }

    @Override
    public boolean isCancelled() {
        synchronized (this) {
            return cancelled;
        }
    }

    @Override
    public boolean isDone() {
        synchronized (this) {
            return cancelled || done;
        }
    }

    @Override
    public T get() throws InterruptedException {
        synchronized (this) {
            if (isDone()) {
                // Returns whatever result holds, which is null when cancelled before any result
                // was set.
                return result;
            }

            // Blocks until notified.
            wait();
            return result;
        }
    }

    @Override
    public T get(long timeout, @NonNull TimeUnit timeUnit) throws InterruptedException {
        synchronized (this) {
            if (isDone()) {
                return result;
            }

            wait(timeUnit.toMillis(timeout));
            return result;
        }
    }
}
