/*
 * Turns a voice search query into playback. An empty query just resumes playback. Otherwise the
 * query is normalised, a trailing qualifier-plus-app-name phrase is stripped, and the query goes
 * to every candidate provider. Each provider's first matching candidate is stored in one shared
 * OngoingSearchResults, and each answer counts toward the total given to the
 * MultiSearchTaskHelper. When that total is reached, playMatchedCandidate turns the stored match
 * into playable metadata. It then plays a station from its live edge and anything else from a
 * position.
 */
package com.quarator.sounds.voice

import android.content.res.Resources
import com.quarator.sounds.R
import com.quarator.sounds.playback.PlaybackService
import com.quarator.sounds.playback.metadata.MetadataSource
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsContext
import app.util2.TitleHelper
import media.search.core.MultiSearchTaskHelper
import media.search.core.OngoingSearchResults
import share.ShareMessage

class MediaSearchQueryResolver(
    private val playbackService: PlaybackService,
    @Suppress("UNUSED_PARAMETER") voiceSearchStatsHelper: VoiceSearchStatsHelper,
    private val resources: Resources,
    private val playableAdapter: MetadataSource,
    private val searchCandidateProviders: List<SearchCandidateProvider>,
    private val multiSearchTaskHelperProvider: () -> MultiSearchTaskHelper = { MultiSearchTaskHelper() }
) {
    // The query and the app name are normalised before they are compared, but the qualifier
    // strings are used as they are. If normalisation leaves them unchanged, qualifier "on" with
    // app name "x" turns "play news on x" into "play news". Only the first qualifier that matches
    // is tried, and the normalised query is returned even when nothing is stripped.
    private fun stripAppQualifier(query: String): String {
        // If the query ends with a qualifier followed by the app name, strip them
        val appName = resources.getString(R.string.app_name)
        val normalisedAppName = TitleHelper.normalizeTitle(appName)
        val normalisedQuery = TitleHelper.normalizeTitle(query)
        val qualifiers = resources.getStringArray(R.array.voice_app_qualifier_terms)
        for (qualifier in qualifiers) {
            val qualifierInAppName = "$qualifier $normalisedAppName"
            if (normalisedQuery.endsWith(qualifierInAppName)) {
                return normalisedQuery.replace(qualifierInAppName, "").trim()
            }
        }
        return normalisedQuery
    }

    private fun handleEmptyQuery() {
        // Nothing specific asked for, so resume playback
        playbackService.resume()
    }


    // Returns without waiting for the providers, and any playback is started later from the
    // runTasks callback.
    fun resolveSearchQuery(voiceSearchQuery: ShareMessage) {
        val primaryQuery = voiceSearchQuery.query
        if (primaryQuery.isEmpty()) {
            handleEmptyQuery()
            return
        }
        val query = stripAppQualifier(primaryQuery)
        val multiSearchHelper = multiSearchTaskHelperProvider()
        // A new results holder is made for each query and shared by all of its provider callbacks,
        // so answers to one query never mix with those of another.
        val ongoingSearchResults = OngoingSearchResults<SearchCandidate>()
        // runTasks must come before any search, so that a provider answering synchronously is
        // counted. The count is one per provider.
        multiSearchHelper.runTasks(searchCandidateProviders.size) { playMatchedCandidate(ongoingSearchResults) }
        searchCandidateProviders.forEach { provider: SearchCandidateProvider ->
            // Let each provider search for candidates that match the query.
            provider.search(query, object : SearchResultCallback {
                override fun onResults(candidates: List<SearchCandidate>?) {
                    // A null or empty list, or one with no match, gives null, and then nothing is
                    // recorded for that provider.
                    val bestCandidateForProvider = findMatchingCandidate(
                        query,
                        candidates
                    )
                    if (bestCandidateForProvider != null) {
                        ongoingSearchResults.update(bestCandidateForProvider, null)
                    }
                    // Called on every answer, even without a match, so that the count given to
                    // runTasks is reached.
                    multiSearchHelper.finish()
                }
            })
        }
    }

    private fun buildStatsContext(): StatsContext {
        return StatsContext(JourneyCurrentState(Page(PageType.NOT_A_PAGE)))
    }

    // If no provider recorded a match, getMatch gives null and nothing plays.
    private fun playMatchedCandidate(ongoingSearchResults: OngoingSearchResults<SearchCandidate>) {
        ongoingSearchResults.getMatch()?.let {
            val definition = it.getPlayableCandidate().definition
            val playable = playableAdapter.toPlayableMetadata(definition)
            val playRequest = playbackService.createPlayRequest(playable, buildStatsContext(), true)
            when {
                playable.isStation -> playbackService.playFromLiveEdge(
                    playRequest,
                    playable,
                    false
                )
                else -> playbackService.playFromPosition(playRequest, playable, true, false)
            }
        }
    }

    // Checks candidates in list order, and the return inside the inline forEach leaves the whole
    // function at the first match, so later candidates are never tested.
    private fun findMatchingCandidate(
        query: String,
        candidates: List<SearchCandidate>?
    ): SearchCandidate? {
        candidates?.forEach { candidate ->
            if (candidate.matches(query)) {
                return candidate
            }
        }
        return null
    }
}
