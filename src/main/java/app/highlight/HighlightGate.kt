/*
 * Decides whether to show the remotely configured highlight: it must be enabled, have a non-blank
 * id and not yet be marked seen in HighlightPreferences. The config is read only once, at
 * construction.
 */
package app.highlight

import androidx.lifecycle.ViewModel
import com.quarator.sounds.config.remote.HighlightConfig
import com.quarator.sounds.config.remote.RemoteConfigService

class HighlightGate(remoteConfigService: RemoteConfigService, private val highlightPersistenceService: HighlightPreferences): ViewModel() {
    val highlightConfig: HighlightConfig = remoteConfigService.config.highlight

    fun shouldShowHighlight(): Boolean {
        return highlightConfig.enabled && highlightConfig.id.isNotBlank() && !highlightPersistenceService.isHighlightSeen(highlightConfig.id)
    }
}
