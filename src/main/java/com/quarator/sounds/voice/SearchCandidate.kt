package com.quarator.sounds.voice

/**
 * Something a voice search may play, with the test of whether it is what was asked for.
 */
interface SearchCandidate {
    fun matches(query: String): Boolean

    fun getPlayableCandidate(): PlayableCandidate
}
