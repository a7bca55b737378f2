package com.quarator.sounds.stats

/**
 * Carries the dark mode status reported by trackDarkModeImpression.
 */
data class DarkModeImpressionEvent(val status: DarkModeStatus)
