/*
 * Publishes network log lines as observable state, updated only on demand.
 */
package app.logs

import androidx.lifecycle.ViewModel
import app.network.RequestManager
import kotlinx.coroutines.flow.MutableStateFlow

class LogViewModel(
    networkLoggerService: RequestManager
) : ViewModel() {
    private val networkLogger = networkLoggerService
    var uiState = MutableStateFlow(LogUIState(emptyList()))
        private set

    fun refreshLogs() {
        // Copies the logger's current values into a new list; uiState stays unchanged between
        // calls.
        uiState.value = LogUIState(networkLogger.logs.values.toList())
    }
}
