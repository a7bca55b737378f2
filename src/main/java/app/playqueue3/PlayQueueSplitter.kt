/*
 * Walks a flat play queue list and sorts its playables into two lists by the section header above
 * them. Two flags act as a small state machine: a header matching one label turns that section on
 * and the other off, a playable joins the active section, and anything else clears both flags.
 * Results accumulate, so use a new splitter for each list.
 */
package app.playqueue3

class PlayQueueSplitter(private val playQueueItems: List<PlayQueueItem>,
                        private val myQueueSectionLabel: String,
                        private val moreEpisodesSectionLabel: String) {

    private var inMyQueueSection = false
    private var inMoreEpisodesSection = false

    val myQueueItems = mutableListOf<PlayQueueItem.Playable>()
    val moreEpisodesItems = mutableListOf<PlayQueueItem.Playable>()

    private fun isMyQueueHeader(item: PlayQueueItem) = item is PlayQueueItem.Header && item.sectionHeader == myQueueSectionLabel

    private fun isMyQueuePlayable(item: PlayQueueItem) = item is PlayQueueItem.Playable && inMyQueueSection

    private fun isMoreEpisodesHeader(item: PlayQueueItem) = item is PlayQueueItem.Header && item.sectionHeader == moreEpisodesSectionLabel

    private fun isMoreEpisodesPlayable(item: PlayQueueItem) = item is PlayQueueItem.Playable && inMoreEpisodesSection

    private fun enterMyQueueSection() {
        inMyQueueSection = true
        inMoreEpisodesSection = false
    }

    private fun enterMoreEpisodesSection() {
        inMyQueueSection = false
        inMoreEpisodesSection = true
    }

    private fun resetSection() {
        inMyQueueSection = false
        inMoreEpisodesSection = false
    }

    /**
     * Example: [Header(other), A, Header(my queue label), B, C, Header(more episodes label), D]
     * gives myQueueItems [B, C] and moreEpisodesItems [D], and A is dropped. If both labels are
     * equal, the my-queue check wins.
     */
    fun splitSections() {

        playQueueItems.forEach { item ->
            when {
                isMyQueueHeader(item) ->
                    enterMyQueueSection()
                isMoreEpisodesHeader(item) ->
                    enterMoreEpisodesSection()
                isMyQueuePlayable(item) ->
                    myQueueItems.add(item as PlayQueueItem.Playable)
                isMoreEpisodesPlayable(item) ->
                    moreEpisodesItems.add(item as PlayQueueItem.Playable)
                else ->
                    resetSection()
            }
        }
    }

}
