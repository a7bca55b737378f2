package logs;

import android.util.Log;

/**
 * Writes each message to the Android debug log.
 */
public class DefaultLogSink implements LogSink {
    private static final String TAG = "MediaSelector";

    @Override
    public void log(LogMessage message) {
        Log.d(TAG, message.getText());
    }
}
