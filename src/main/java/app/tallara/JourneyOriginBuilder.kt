/*
 * Holds journey-origin fields that can be changed one at a time; build copies their current values
 * into a new JourneyOrigin.
 */
package app.tallara

import com.quarator.sounds.statscore.model.JourneyOrigin

data class JourneyOriginBuilder(
    var sourcePage: String,
    var sourceModuleId: String? = null,
    var selectedItemIndex: Int? = null
) {
    fun build(): JourneyOrigin {
        return JourneyOrigin(
            sourcePage = sourcePage,
            sourceModuleId = sourceModuleId,
            selectedItemIndex = selectedItemIndex
        )
    }
}
