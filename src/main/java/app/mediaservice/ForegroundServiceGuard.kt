/*
 * Runs a block that may start a foreground service; on Android 12 (S) and later, a
 * ForegroundServiceStartNotAllowedException from it is caught, the stats dispatcher (if any) is
 * told the session ended, and the error is logged rather than crashing.
 */
package app.mediaservice

import android.app.ForegroundServiceStartNotAllowedException
import app.common2.Logger2
import app.playqueue7.StatsDispatcher

fun runForeground(statsBroadcastService: StatsDispatcher?, function: () -> Unit) {
    // https://issuetracker.google.com/issues/235172948
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        try {
            function()
        } catch (e: ForegroundServiceStartNotAllowedException) {
            // app in background
            statsBroadcastService?.onSessionEnded()
            Logger2.logError("ForegroundServiceStartNotAllowedException", "Android ${android.os.Build.VERSION.SDK_INT} ForegroundServiceStartNotAllowedException crash: https://issuetracker.google.com/issues/235172948", e)
        }
    } else {
        // Earlier versions cannot throw this exception type, so the block runs unguarded.
        function()
    }
}
