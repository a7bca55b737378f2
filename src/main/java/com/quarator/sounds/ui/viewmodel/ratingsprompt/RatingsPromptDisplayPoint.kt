/*
 * Enumerates four fixed points at which a ratings prompt may be shown.
 */
package com.quarator.sounds.ui.viewmodel.ratingsprompt

enum class RatingsPromptDisplayPoint {
    COLD_START, WARM_START, MY_SOUNDS, DEBUG
}
