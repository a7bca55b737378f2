/*
 * Adapts a module search service to the SearchCandidateProvider contract. Each query goes to the
 * service, and on success every playable definition inside a display module is wrapped as a search
 * candidate and passed to the callback. An empty module list or a non-success result is reported
 * as null. A non-empty list that holds no playables gives an empty list instead. Every branch
 * calls the callback once for each result the service delivers.
 */
package com.quarator.sounds.voice

import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import result.LegacyResult
import search2.ModuleSearch

class RMSPlayableSearchCandidatesProvider(
    private val searchService: ModuleSearch,
    val candidateLimit: Int
) : SearchCandidateProvider {

    /**
     * Skips modules that are not display modules and display modules with null data, and keeps
     * playables in module order and then in their order within each module.
     */
    private fun extractPlayables(moduleList: ModuleList): List<PlayableDefinition> {
        // Extract playables from module list
        val playables = mutableListOf<PlayableDefinition>()
        moduleList.data.forEach { moduleDefinition ->
            if (moduleDefinition is DisplayModuleDefinition) {
                moduleDefinition.data?.let { data ->
                    // For each module in module list extract playables from each module
                    playables += data.filterIsInstance<PlayableDefinition>()
                }
            }
        }

        return playables
    }

    private fun sendPlayableCandidates(
        playables: List<PlayableDefinition>,
        callback: SearchResultCallback
    ) {
        val searchCandidates = mutableListOf<SearchCandidate>()
        if (playables.isNotEmpty()) {
            playables.forEach {
                // Every candidate carries the same candidateLimit that this provider was built
                // with.
                searchCandidates += PlayableSearchCandidate(
                    PlayableCandidate(it),
                    candidateLimit
                )
            }
        }
        callback.onResults(searchCandidates)
    }

    private fun deliverResults(moduleList: ModuleList, callback: SearchResultCallback) {
        if (moduleList.data.isEmpty()) {
            callback.onResults(null)
        } else {
            sendPlayableCandidates(extractPlayables(moduleList), callback)
        }
    }

    override fun search(query: String, callback: SearchResultCallback) =
        searchService.search(query) {
            when (it) {
                is LegacyResult.LegacySuccess -> deliverResults(it.payload, callback)
                else -> callback.onResults(null)
            }
        }

}
