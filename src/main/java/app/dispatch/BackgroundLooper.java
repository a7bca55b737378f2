package app.dispatch;

import android.os.Looper;

import androidx.annotation.NonNull;

import cache.NamedHandlerThread;

/**
 * Utility class for obtaining the background {@link Looper}.
 */
public class BackgroundLooper {

    private static Looper looper;

    /**
     * Gets a background looper, starting its thread lazily on first use.
     *
     * @return The {@link Looper} of the shared thread named "background".
     */
    @NonNull
    public static Looper getBackgroundLooper() {
        // Checked again inside the lock so that two first callers start only one thread.
        if (looper == null) {
            synchronized (BackgroundLooper.class) {
                if (looper == null) {
                    NamedHandlerThread thread = new NamedHandlerThread("background");
                    // The thread is started before its looper is requested.
                    thread.start();
                    looper = thread.getLooper();
                }
            }
        }

        return looper;
    }


}
