package net.torbeto;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs scheduled retries on the main thread.
 */
class HandlerScheduler implements Scheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void schedule(Runnable runnable, long millis) {
        handler.postDelayed(runnable, millis);
    }
}
