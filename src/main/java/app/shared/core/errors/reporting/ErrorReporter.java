package app.shared.core.errors.reporting;

import android.util.Log;

/**
 * Reports errors that the code catches and carries on from.
 */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    /**
     * Reports {@code error}; {@code handled} tells whether the caller has dealt with it.
     */
    public static void report(Throwable error, boolean handled) {
        Log.e(TAG, handled ? "Handled error" : "Unhandled error", error);
    }
}
