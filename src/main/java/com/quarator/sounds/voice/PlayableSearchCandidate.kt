package com.quarator.sounds.voice

import app.util2.TitleHelper

/**
 * A playable offered to a voice search. It matches when one of its titles (or the short title of
 * its station, once set), normalised, is the query, or the query with the brand prefix.
 */
class PlayableSearchCandidate(
    private val playableCandidate: PlayableCandidate,
    val maxCandidates: Int
) : SearchCandidate {
    var shortTitle: String? = null

    override fun matches(query: String): Boolean {
        val titles = playableCandidate.definition.titles
        return listOfNotNull(titles.primary, titles.entityTitle, shortTitle)
            .map { TitleHelper.normalizeTitle(it) }
            .any { it == query || it == TitleHelper.prefixBrand(query) }
    }

    override fun getPlayableCandidate(): PlayableCandidate = playableCandidate
}
