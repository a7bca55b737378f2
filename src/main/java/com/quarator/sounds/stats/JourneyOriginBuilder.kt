package com.quarator.sounds.stats

/**
 * Holds the parts of a journey origin known before an item is picked; copy in the module id and
 * item index, then build.
 */
data class JourneyOriginBuilder(
    val pageTitle: String,
    val id: String? = null,
    val index: Int? = null
) {
    fun build(): JourneyOrigin {
        return JourneyOrigin(
            sourcePage = pageTitle,
            sourceModuleId = id,
            selectedItemIndex = index
        )
    }
}
