package com.quarator.sounds.voice

/**
 * Gets a provider's candidates for one search; null when the provider found nothing to offer.
 */
interface SearchResultCallback {
    fun onResults(candidates: List<SearchCandidate>?)
}
