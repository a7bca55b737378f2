/*
 * Builds the play queue rows from the legacy play queue state and turns user reordering into new
 * section contents and stats clicks. buildItems lays out a now-playing block, a block from
 * myQueueSectionItems, then the items after the current index, each with its queue position.
 * moveItem records a pending stats context and posts the reordered list. commitPendingMove then
 * splits the shown list by header text, writes the sections back and sends one move click.
 */
package app.playqueue3

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import app.legacy.playqueue.LegacyPlayQueueState
import app.observers.ChangeNotifier
import app.playqueue3.PlayQueueItem.Header
import app.playqueue4.PlayQueueItemFactory
import app.playqueue7.StatsDispatcher
import app.stats2.InteractionCounter
import app.renmeto.toPlayableId
import app.renmeto.toProgrammeType
import com.quarator.sounds.R
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.PlayQueueContext
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.StatsContext

class PlayQueueViewModel(private val resources: Resources,
                         private val playQueueService: LegacyPlayQueueState,
                         private val playablePlayQueueItemAdapter: PlayQueueItemFactory,
                         private val playQueueInteractionCountingService: InteractionCounter,
                         private val statsBroadcastService: StatsDispatcher) : ViewModel() {

    /**
     * These must stay above mutableItems, because property initialisers run in order and
     * buildItems reads them during construction. Since splitting goes by header text, rows under
     * myQueueHeader end up as more-episodes items.
     */
    private val myQueueHeader = Header(resources.getString(R.string.play_queue_header_title_more_episodes))
    private val moreEpisodesHeader = Header(resources.getString(R.string.play_queue_section_header_my_queue))

    private val mutableItems = MutableLiveData<List<PlayQueueItem>>(buildItems())
    val items: LiveData<List<PlayQueueItem>> = mutableItems

    /**
     * Set by moveItem and cleared by commitPendingMove.
     */
    private var pendingMove: StatsContextForQueueMovement? = null

    /**
     * Counts only playables, so headers do not shift the index; equality picks the first equal
     * playable.
     */
    private fun indexOfPlayable(playable: PlayQueueItem.Playable, queueItems: List<PlayQueueItem>): Int =
            queueItems.filterIsInstance<PlayQueueItem.Playable>().indexOf(playable)

    /**
     * Example: with the now-playing header at 0, its item at 1 and a section header at 2, index 3
     * is the first allowed drop slot. Nothing can be dropped while the queue is loading.
     */
    private fun canShowMoreEpisodes(position: Int): Boolean = isEditable && position >= SIZE

    /**
     * Example: with currentIndex 2 and two rows from myQueueSectionItems, those rows get positions
     * 3 and 4, and the items after the current one start at 5. Headers are not counted.
     */
    private fun buildItems(): List<PlayQueueItem> {
        val now = buildNowPlayingItems()
        val nowIndex = currentIndex + 1

        val moreEpisodes = buildMoreEpisodesItems(nowIndex)
        val moreEpisodesIndex = nowIndex + moreEpisodes.filterIsInstance<PlayQueueItem.Playable>().size

        val myQueue = buildMyQueueItems(moreEpisodesIndex)
        return now + moreEpisodes + myQueue
    }

    private fun buildMyQueueItems(index: Int): List<PlayQueueItem> {
        val myQueue = queueAfterCurrent.mapIndexed { current, metadata ->
            playablePlayQueueItemAdapter.createItem(metadata, isEditable, playQueueService.containerContext, buildProgrammeContext(metadata, current + index))
        }
        // An empty section gets no header, so no header is shown with nothing under it.
        return if (myQueue.isEmpty()) {
            myQueue
        } else {
            listOf(myQueueHeader).plus(myQueue)
        }
    }

    private fun buildMoreEpisodesItems(index: Int): List<PlayQueueItem> {
        val moreEpisodes = playQueueService.myQueueSectionItems.mapIndexed { current, metadata ->
            playablePlayQueueItemAdapter.createItem(metadata, isEditable, playQueueService.containerContext, buildProgrammeContext(metadata, current + index))
        }
        return if (moreEpisodes.isEmpty()) {
            moreEpisodes
        } else {
            listOf(moreEpisodesHeader).plus(moreEpisodes)
        }
    }

    private fun buildNowPlayingItems(): List<PlayQueueItem> {
        val nowPlaying = listOf(Header(resources.getString(R.string.play_queue_section_header_now_playing)))

        // With no current item, the whole now-playing block is left out, header included.
        val nowPlayingMetadata = playQueueService.currentItem
                ?: return listOf()
        val nowPlayingContext = buildProgrammeContext(nowPlayingMetadata, playQueueService.currentIndex)
        return nowPlaying.plus(playablePlayQueueItemAdapter.createItem(nowPlayingMetadata, false, playQueueService.containerContext, nowPlayingContext))
    }

    /**
     * The interaction count is read at build time and falls back to 0 when the counter returns
     * null.
     */
    private fun buildProgrammeContext(itemMetadata: PlayableMetadata, position: Int): ProgrammeContext {
        return ProgrammeContext(
                programmeId= itemMetadata.id.toPlayableId(),
                type = itemMetadata.playableType.toProgrammeType(),
                stationId = itemMetadata.stationId?.id,
                playQueuePosition = position,
                playQueueInteractionCount = playQueueInteractionCountingService.getCount() ?: 0
        )
    }

    /**
     * Walks upward from startPosition to the nearest section header and maps it to a click, or
     * returns null if it passes index 0 without finding one. Matching uses data-class equality, so
     * any header with the same text matches.
     */
    private fun findMoveClick(startPosition: Int, list: List<PlayQueueItem>): Click? {
        for (index in startPosition downTo 0) {
            when (list[index]) {
                moreEpisodesHeader -> return Click.MOVE_MY_QUEUE
                myQueueHeader -> return Click.MOVE_MORE_EPISODES
                else -> {}
            }
        }
        return null
    }

    private val queueAfterCurrent: List<PlayableMetadata>
        get() = playQueueService.items.let {
            // An index at or past the end gives an empty list, as does the last index; otherwise
            // the result is a copy of the items after the current one.
            if (currentIndex>=it.size) emptyList() else it.subList(currentIndex + 1, it.size).toList()
        }

    private fun isInMyQueue(item: PlayQueueItem.Playable): Boolean =
        queueAfterCurrent.contains(item.playableViewModel.metadata)

    private fun isInUpNext(item: PlayQueueItem.Playable): Boolean =
        playQueueService.myQueueSectionItems.contains(item.playableViewModel.metadata)

    /**
     * Overrides the item's own page by section. If the metadata is in both lists, the
     * more-episodes page set last wins.
     */
    private fun buildJourneyState(item: PlayQueueItem.Playable): JourneyCurrentState {
        var journey = item.playableViewModel.buildStatsContext().journeyCurrentState
        if (isInUpNext(item)) {
            journey = journey.copy(
                    page = Page(PageType.PLAY_QUEUE_MY_QUEUE)
            )
        }
        if (isInMyQueue(item)) {
            journey = journey.copy(
                    page = Page(PageType.PLAY_QUEUE_MORE_EPISODES)
            )
        }
        return journey
    }

    /**
     * Returns null when the dragged row is a header. The context comes from the row at
     * startPosition in the list before the move.
     */
    private fun buildMoveStatsContext(startPosition: Int, finalPosition: Int, list: List<PlayQueueItem>): StatsContextForQueueMovement? {
        val item = list[startPosition] as? PlayQueueItem.Playable
                ?: return null

        val statsContext = item.playableViewModel.buildStatsContext().copy(
                journeyCurrentState = buildJourneyState(item)
        )

        // If a move is already pending, it is copied with the new context and final position, so
        // drags made before a commit keep one record.
        val movement = pendingMove
        return if (movement == null) {
            StatsContextForQueueMovement(statsContext, finalPosition)
        } else {
            movement.copy(statsContext, finalPosition)
        }
    }

    private fun sendMoveClick(movement: StatsContextForQueueMovement, visiblePlayQueueItems: List<PlayQueueItem>) {
        findMoveClick(movement.itemFinalPosition, visiblePlayQueueItems)?.let {
            statsBroadcastService.onClick(
                    it,
                    movement.itemStatsContextAtStart
            )
        }
    }

    fun removeItem(metadata: PlayableMetadata) {
        playQueueService.addToQueue(metadata)
    }

    private fun updateQueueSections(newPlayQueueSections: List<PlayQueueItem>) {

        val myQueueSectionLabel = resources.getString(R.string.play_queue_section_header_my_queue)
        val moreEpisodesLabel = resources.getString(R.string.play_queue_header_title_more_episodes)

        val splitter = PlayQueueSplitter(newPlayQueueSections, myQueueSectionLabel, moreEpisodesLabel)

        splitter.splitSections()

        val myQueueMetadata = splitter.myQueueItems.map { it.playableViewModel.metadata }
        val moreEpisodesMetadata = splitter.moreEpisodesItems.map { it.playableViewModel.metadata }

        playQueueService.updateQueueSections(myQueueMetadata,moreEpisodesMetadata)
    }

    fun moveItem(from: Int, to: Int, originalList: List<PlayQueueItem>): Boolean {
        // The non-short-circuit and runs both checks. canMoveItem looks at items.value, while the
        // move is applied to originalList.
        val validMove = canMoveItem(from) and canShowMoreEpisodes(to)
        if (validMove) {
            // This is captured before reordering, while from still points at the dragged row.
            pendingMove = buildMoveStatsContext(from, to, originalList)
            with(originalList.toMutableList()) {
                val item = this[from]
                // Remove, then insert: moving row 4 to 3 in [H, P, H, A, B] gives [H, P, H, B, A].
                removeAt(from)
                val toPosition = to
                add(toPosition, item)
                // postValue delivers later on the main thread, so items.value may still hold the
                // old list right after this returns.
                submitItems(this)
                return true
            }
        }
        return false
    }

    fun canMoveItem(itemPosition: Int): Boolean {
        // Returns false when no list has been posted yet, while loading, for an index past the
        // end, for headers, and for the current item's row.
        val currentList = items.value ?: return false
        if (!isEditable || itemPosition >= currentList.size) {
            return false
        }
        val item = currentList[itemPosition]
        return item is PlayQueueItem.Playable
                && item.playableViewModel.metadata != playQueueService.currentItem
    }

    fun refresh() {
        // Rebuilds every row from the service state, so any uncommitted user order is discarded.
        mutableItems.postValue(buildItems())
    }

    val currentIndex: Int
        get() = playQueueService.currentIndex

    val queueErrorEvent: ChangeNotifier<Unit>
        get() = playQueueService.queueFlow
    val queueRetryEvent: ChangeNotifier<Unit>
        get() = playQueueService.playbackFlow

    val isEditable: Boolean
        get() = !playQueueService.isLoading

    /**
     * Sections are written back first, then the click is sent and the pending record cleared, so
     * each move reports at most once.
     */
    fun commitPendingMove(displayableList: List<PlayQueueItem>) {
        updateQueueSections(displayableList)
        pendingMove?.let { sendMoveClick(it, displayableList) }
        pendingMove = null
    }

    fun submitItems(items: List<PlayQueueItem>) = mutableItems.postValue(items)

    fun submitDisplayableList(displayableList: List<PlayQueueItem>) {
        updateQueueSections(displayableList)
    }

    fun trackClick(click: Click, position: Int) {
        // Out-of-range positions and headers are ignored. The reported position is 1-based among
        // playables, so position 4 in [H, P, H, A, B] reports 3.
        this.items.value?.let { list ->
            if (position in 0 until list.size) {
                (list[position] as? PlayQueueItem.Playable)?.let { item ->
                    val statsContext = PlayQueueContext(position = indexOfPlayable(item, list) + 1)
                    statsBroadcastService.onClick(
                            click,
                            StatsContext(
                                    journeyCurrentState = buildJourneyState(item),
                                    programmeContext = item.playableViewModel.buildStatsContext().programmeContext,
                                    playQueueContext = statsContext)
                    )
                }
            }
        }
    }

    fun trackSelectFromQueue(statsContext: StatsContext) {
        // Replaces the context's interaction count with the current one, or 0 when there is none;
        // a null programme context stays null.
        val count = playQueueInteractionCountingService.getCount() ?: 0
        val programmeContext = statsContext.programmeContext?.copy(playQueueInteractionCount = count)
        statsBroadcastService.onClick(
                Click.SELECT_FROM_PLAY_QUEUE,
                statsContext = statsContext.copy(programmeContext = programmeContext))
    }

    private companion object {
        const val SIZE = 3
    }
}
