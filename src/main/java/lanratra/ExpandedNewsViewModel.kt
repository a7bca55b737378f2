/*
 * Turns a home-screen module's playable items into a StateFlow of ExpandedNewsItem rows and
 * forwards the user's impressions, clicks and page views. The constructor builds the first Content
 * state and registers playing-changed and completion callbacks on each PlaybackViewModel, so later
 * playback changes rebuild the whole list through reloadItems. Clicks and impressions look the
 * item up by id in the module and report stats through PageViewReporter. Play-queue and journey
 * messages go to listeners that callers install with the setters, and are dropped while no
 * listener is set.
 */
package lanratra

import app.container4.HomeScreen
import app.container4.PlaybackViewModel
import app.common2.Logger2
import app.legacy.playqueue.LegacyPlayQueueMetadata
import app.module.ContainerType2
import app.module.ModuleContext
import app.message.core.Message
import app.navigation2.ModuleViewAllLink
import app.navigation2.UrnJourneyMapper
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.ui.impactrail.PlaybackState
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.ContainerId
import com.quarator.sounds.statscore.model.ContainerType
import com.quarator.sounds.statscore.model.StatsContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ExpandedNewsViewModel(

        private val pageViewReporter: PageViewReporter,
        private val moduleViewModel: HomeScreen
    ) {

        /**
         * Starts as Loading, but the init block replaces it with Content before the constructor
         * returns, so a constructed instance never exposes Loading.
         */
        private val mutableState = MutableStateFlow<ViewState>(ViewState.Loading)
        val state: StateFlow<ViewState> = mutableState
        /**
         * Ids already handled by onImpression; entries are never removed, so each id is reported
         * at most once per view model.
         */
        private val seenIds = mutableSetOf<PlayableId>()


        /**
         * Keeps only the PlaybackViewModel entries and skips other item types; returns null when
         * the module has no item list, which leaves expandedNewsItems null rather than empty.
         */
        fun HomeScreen.filterItems(): List<PlaybackViewModel>?
        {
            val items = this.items


            return items?.filterIsInstance<PlaybackViewModel>()
        }




        /**
         * Receives the message built by onItemClick; while null, clicks still report stats and
         * initialise the play queue but send nothing.
         */
        private var clickListener: ((PlayOrPauseExistingPlayQueueMessage) -> Unit)? = null

        fun setClickListener(listener: ((PlayOrPauseExistingPlayQueueMessage) -> Unit)?)
        {
            this.clickListener = listener
        }


        private var pageViewListener: ((Message) -> Unit)? = null

        fun setPageViewListener(listener: ((Message) -> Unit)?) {
            pageViewListener = listener
        }

        // Adds the module's container to the stats context, if the module has one.
        private fun StatsContext.withContainerContext(
            moduleContext: ModuleContext
        ): StatsContext {
            // The container type comes from the module's statsSource while the id parts come from
            // the given moduleContext; with no statsSource, the copy sets containerContext to
            // null.
            val containerContext = moduleViewModel.statsSource?.let {
                ContainerContext(
                    ContainerId(moduleContext.pid, moduleContext.urn),
                    when (it.containerType) {
                        ContainerType2.SERIES -> ContainerType.SERIES
                        ContainerType2.BRAND -> ContainerType.BRAND
                        ContainerType2.COLLECTION -> ContainerType.COLLECTION
                        ContainerType2.CATEGORY -> ContainerType.CATEGORY
                        ContainerType2.TAG -> ContainerType.TAG
                        ContainerType2.PODCASTS -> ContainerType.PODCASTS
                        ContainerType2.CURATION -> ContainerType.CURATION
                    },

                )
            }
            return copy(containerContext = containerContext)
        }

        private val moduleSummary: ModuleViewAllLink?


        init {

            val items = moduleViewModel.filterItems()?.map {

                // A missing progress counts as zero; for example 45 becomes 0.45f.
                val progress = it.progressPercent ?: 0
                val progressFraction = progress / 100f

                // Only an explicit true counts as playing; false or null gives Paused.
                val playStatus: PlaybackState = if (it.isPlaying == true) {
                    PlaybackState.Playing(
                        progressFraction,
                        1f
                    )
                } else {
                    PlaybackState.Paused(
                        progressFraction,
                        1f
                    )
                }

                val metadata = it.metadata
                ExpandedNewsItem(
                    id = metadata.id,
                    title = pickTitle(metadata),
                    duration = metadata.duration,
                    imageUrl = metadata.playableImageUrl,
                    playStatus = playStatus,
                    showEqualizer = it.isCurrentlyPlaying()
                )

            }

            // Refresh the state whenever an item's playback changes.
            moduleViewModel.filterItems()?.forEach {
                it.setOnPlayingChanged { reloadItems() }
                it.onCompleted = { reloadItems() }
            }
            mutableState.value = ViewState.Content(
                title = moduleViewModel.title,
                viewAllTitle = moduleViewModel.viewAllLink?.title,
                expandedNewsItems = items
            )
            moduleSummary = moduleViewModel.viewAllLink
        }

        /**
         * Builds a row as the init block does, with the equalizer shown while the item is the
         * current one.
         */
        private fun toExpandedItem(it: PlaybackViewModel): ExpandedNewsItem {
            val progress = it.progressPercent ?: 0
            val progressFraction = progress / 100f

            val playStatus: PlaybackState = if (it.isPlaying == true) {
                PlaybackState.Playing(
                    progressFraction,
                    1f
                )
            } else {
                PlaybackState.Paused(
                    progressFraction,
                    1f
                )
            }

            val metadata = it.metadata
            return ExpandedNewsItem(
                id = metadata.id,
                title = pickTitle(metadata),
                duration = metadata.duration,
                imageUrl = metadata.playableImageUrl,
                playStatus = playStatus,
                showEqualizer = it.isCurrentlyPlaying()
            )
        }

        /**
         * Uses the first non-null of entity, tertiary, secondary and primary title.
         */
        private fun pickTitle(metadata: PlayableMetadata) = metadata.entityTitle ?: metadata.tertiaryTitle ?: metadata.secondaryTitle ?: metadata.primaryTitle

        private fun findItem(id: PlayableId): PlaybackViewModel? = moduleViewModel.filterItems()?.find { it.id == id }


        fun onImpression(id: PlayableId) {

            // The id is recorded even when findItem finds nothing, so later impressions of that id
            // are not reported either.
            if (seenIds.add(id)) {
                val item = findItem(id)
                if (item != null) {

                    Logger2.log("impression", "Just seen " + item.metadata.primaryTitle)

                    pageViewReporter.reportPlayPause(id)
                }
            }
        }

        private fun reloadItems() {
            mutableState.value = ViewState.Content(
                title = moduleViewModel.title,
                viewAllTitle = moduleViewModel.viewAllLink?.title,
                expandedNewsItems = moduleViewModel.filterItems()?.map(this::toExpandedItem)
            )
        }

        /**
         * An id not found in the module is ignored, with nothing reported or sent.
         */
        fun onItemClick(id: PlayableId) {

            findItem(id)?.let {

                // Reported before the play queue is initialised, so the click type follows the
                // item's isPlaying value at the moment of the click.
                pageViewReporter.reportPause(id)

                moduleViewModel.initialisePlayQueueFromPlayableList(
                    it.id,

                    LegacyPlayQueueMetadata(
                        containerId = it.metadata.parentContainerId,
                        title = it.metadata.primaryTitle,
                        isCurated = false
                    )
                )


                val moduleContext = moduleViewModel.statsSource


                val baseStatsContext = it.buildStatsContext()
                // With no module statsSource, the item's own stats context is used unchanged.
                val statsContextWithContainer = moduleContext?.let { module ->
                    baseStatsContext.withContainerContext(module)
                }


                val actualStatsContext = statsContextWithContainer ?: baseStatsContext


                clickListener?.invoke(
                    PlayOrPauseExistingPlayQueueMessage(
                        playableId = it.id,
                        metadata = it.metadata,
                        statsContext = actualStatsContext

                    )
                )
            }
        }

        fun trackPageView() {

            // Nothing is reported or sent when the module has no view-all link.
            val module = moduleViewModel.viewAllLink
            if (module != null) {
                pageViewReporter.reportPageView()
                val message = UrnJourneyMapper.createJourneyItem(
                    module.urn,
                    moduleViewModel.journeyOriginState,
                    moduleViewModel.journeyCurrentState
                )
                // Forwarded only when the mapper produces a message and a page-view listener is
                // set.
                if (message != null) {
                    pageViewListener?.invoke(message)
                }

            }
        }
    }
