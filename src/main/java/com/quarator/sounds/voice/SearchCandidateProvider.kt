package com.quarator.sounds.voice

/**
 * A source of voice search candidates. It answers each search once through the callback.
 */
interface SearchCandidateProvider {
    fun search(query: String, callback: SearchResultCallback)
}
