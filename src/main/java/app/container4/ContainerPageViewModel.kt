/*
 * Backs a container page. open() stores the container id, metadata, journey origin and deep-link
 * context and builds a ContainerContext. loadModules() then fetches that container's modules, and
 * handleModulesLoaded copies flags, metadata, theme, title and header type from the header into
 * this object before it pushes the modules to moduleListViewModel and reports through the refresh
 * callback. Every stats call builds its StatsContext from journeyState plus whatever origin,
 * container and deep-link context are stored. A sort-preference change reruns retryAction, and a
 * player-state change reaches followStateChangeListener only when the play queue belongs to this
 * container. open() must run before loadModules(), and release() detaches the player and sort
 * listeners.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.cells.CellTheme
import app.download.ConnectivityChecker
import experiment.ScopeRegistry
import app.alrirel.AlriRelUpdater
import app.image3.FetchedImage
import app.image3.ImageLoader
import app.legacy.metadata.ContainerUrnType
import app.legacy.playqueue.LegacyPlayQueueMetadata
import app.legacy.playqueue.LegacyPlayQueueState
import app.messages.PlayOrPauseContainerMessage
import app.messages.SendContainerPlayStatMessage
import app.messages.ShareContentMessage as ShareContent
import app.modules4.ContainerModulesService
import app.nowplaying2.PlayerStateObserver
import app.nowplaying3.ContainerMetadataMapper
import app.playback5.PlaybackController
import app.playqueue7.StatsDispatcher
import app.share3.ShareContainerType
import app.share3.ShareContentFactory
import app.sorting.SortPreferenceRepository
import app.sorting.preference.SortingContext
import app.renmeto.toContainerId
import app.renmeto.toContainerType
import app.theme3.CellThemeResolver
import app.viewmodel.TrackerProvider
import app.viewmodel.cache.ViewModelCache
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.rms.displayable.ContainerDefinition
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.experiment.ExperimentScope
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.rms.modules.ModuleListWithHeader
import com.quarator.sounds.sorting.ListSortingOptions
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.Scroll
import com.quarator.sounds.statscore.SharedItemType
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.DeepLinkContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.ProgrammeTypeForStats
import com.quarator.sounds.statscore.model.ShareContext
import com.quarator.sounds.statscore.model.StatsContext
import com.quarator.sounds.statscore.model.Vpid
import com.quarator.sounds.statscore.model.PlayableId as StatsPlayableId
import result.LegacyResult
import java.net.URL

/**
 * The module-list provider is not stored. Only its tracker is kept, as moduleListViewModel.
 */
class ContainerPageViewModel(
    containerModuleListViewModelFactory: TrackerProvider,
    private val imageService: ImageLoader,
    private val containerPageService: ContainerModulesService,
    private val statsBroadcastService: StatsDispatcher,
    private val alriRelDataService: AlriRelUpdater,
    private val shareService: ShareContentFactory,
    private val themeService: CellThemeResolver,
    private val downloadAvailabilityService: ConnectivityChecker,
    private val rmsSortingPreferenceService: SortPreferenceRepository,
    private val moduleListStateService: ViewModelCache,
    private val experimentScopeService: ScopeRegistry,
    private val playbackService: PlaybackController,
    private val playQueueService: LegacyPlayQueueState,
) : ViewModel() {

    companion object {}

    /**
     * resolveHeaderType picks the value from the container type in containerMetadata.
     */
    enum class HeaderType {
        IMAGE_HEADER_OR_SECTION, TITLE_HEADER
    }

    /**
     * Read once at construction. Module lists, container context and journey origin are all pushed
     * into this object.
     */
    val moduleListViewModel = containerModuleListViewModelFactory.tracker

    /**
     * Stays null until open() is called. While it is null, fetchModules throws, and the share,
     * play and favourite actions return null.
     */
    var containerId: ContainerId? = null
        private set
    /**
     * open() sets this from its argument, which may be null. A successful load then replaces it
     * with metadata mapped from the header.
     */
    var containerMetadata: ContainerMetadata? = null
        private set
    private var containerContext: ContainerContext? = null
    private var journeyOrigin: JourneyOrigin? = null
    private var deepLinkContext: DeepLinkContext? = null
    var headerType = HeaderType.IMAGE_HEADER_OR_SECTION
        private set
    private var theme: CellTheme? = null
    /**
     * A loaded header can only set this to true, so an earlier true survives a reload. setFollowed
     * and toggleFollow can set it either way.
     */
    private var followed: Boolean = false
    /**
     * Its listener is attached in init and removed by release().
     */
    private val playbackObserver = PlayerStateObserver(playbackService)
    private var collection: Boolean = false
    var brand: Boolean = false
        private set
    private var masterBrand: Boolean = false
    /**
     * Holds the playables of the first module only. It is null when there are no modules or the
     * first module has no data, and getPlaySeriesAction reads it.
     */
    private var playables: List<PlayableDefinition>? = emptyList()
    private var title: String? = null
    /**
     * Fixed to the container page type. trackPageView and trackModuleScroll pass modified copies
     * and leave this value unchanged.
     */
    private val journeyState = JourneyCurrentState(
        page = Page(PageType.CONTAINER)
    )

    // Reloads the page whenever the sorting preference of this container changes
    private val sortingChangeListener: (Unit) -> Unit = {
        retryAction?.invoke()
    }

    /**
     * Requires open() to have been called first, because the id comes from containerId.
     */
    private fun fetchModules(callback: (LegacyResult<ModuleListWithHeader?>) -> Unit) {
        containerId?.let { id ->
            containerPageService.fetchContainerModules(id, callback)
        } ?: throw IllegalStateException("Container ID has not been set in ContainerPageViewModel")
    }

    /**
     * A result that is neither LegacySuccess nor LegacyFailure invokes nothing.
     */
    fun loadModules() {
        fetchModules { result ->
            if (result is LegacyResult.LegacySuccess) {
                // A success without a module list is shown as a failed load.
                result.payload?.let { handleModulesLoaded(it) }
                    ?: handleModulesError(IllegalStateException("No modules for container $containerId"))
            } else if (result is LegacyResult.LegacyFailure) {
                handleModulesError(result.cause)
            }
        }
    }

    /**
     * Does nothing when no refresh callback is set.
     */
    private fun handleModulesError(exception: Exception) {
        refreshCallback?.invoke(LegacyResult.LegacyFailure(exception))
    }

    private fun handleModulesLoaded(modulesData: ModuleListWithHeader) {
        // Assigned before the header check, so it is updated even when the load then reports a
        // failure.
        playables = modulesData.data.firstOrNull()?.data?.filterIsInstance<PlayableDefinition>()

        val kmpContainer = modulesData.header.data as? ContainerDefinition

        // If the header is not a ContainerDefinition, nothing below runs. Flags, metadata and
        // theme keep their old values, and the refresh callback reports a failure.
        if (kmpContainer != null) {
            collection = kmpContainer.isCollection
            brand = kmpContainer.isBrand
            masterBrand = kmpContainer.isMasterBrand

            // A single matching activity is enough. Activities that do not match leave followed as
            // it was.
            kmpContainer.activities?.forEach { activity ->
                if (activity.type == "follow_activity" && activity.action == "followed") {
                    followed = true
                }
            }

            val container = ContainerMetadataMapper().toContainerMetadata(kmpContainer)

            // Runs on every successful load, so reloading adds the scope again.
            addExperimentScope(container.containerType)

            containerMetadata = container
            // If the container has a sorting context, the listener is registered so that a
            // preference change reruns retryAction.
            containerId?.let { id ->
                SortingContext.forContainer(id)?.let { sortingContext ->
                    rmsSortingPreferenceService.addListener(
                        sortingContext,
                        listener = sortingChangeListener
                    )
                }
                // Rebuilds the same ContainerContext as open(), but stationId now comes from the
                // mapped metadata instead of the metadata passed to open().
                val legacyId = id.toContainerId()
                val legacyType = ContainerMetadata.containerTypeFromUrn(id.containerUrn).toContainerType()
                val context = ContainerContext(
                    currentContainerId = legacyId,
                    type = legacyType,
                    stationId = containerMetadata?.stationId?.id
                )
                containerContext = context
                moduleListViewModel.setContainerContext(context)
            }
            // The theme depends only on the brand flag set above.
            theme = themeService.themeForBrandOrSeries(brand)
            title = modulesData.header.title
            // Must run after containerMetadata is assigned, because resolveHeaderType reads it.
            headerType = resolveHeaderType()
            updateModules(modulesData.data)
            // If saveLastLoadedModules stored states for this id, they are applied after the fresh
            // module list is set.
            moduleStates?.let { moduleListViewModel.setModules(it) }
            // Success is reported last, so the callback sees every field already updated.
            refreshCallback?.invoke(LegacyResult.LegacySuccess(Unit))
        } else {
            handleModulesError(IllegalStateException("No container header for container $containerId"))
        }
    }

    /**
     * BRAND and SERIES add TLEO, CATEGORY adds CATEGORY, and every other type adds no scope.
     */
    private fun addExperimentScope(containerType: ContainerUrnType) {
        when (containerType) {
            ContainerUrnType.BRAND, ContainerUrnType.SERIES -> experimentScopeService.addScope(ExperimentScope.TLEO)
            ContainerUrnType.CATEGORY -> experimentScopeService.addScope(ExperimentScope.CATEGORY)
            else -> {}
        }
    }

    private fun updateModules(modulesList: List<DisplayModuleDefinition>) {
        moduleListViewModel.setModuleList(ModuleList(modulesList))
    }

    /**
     * The when covers all seven types plus null, so a new ContainerUrnType must be added here. For
     * example, TAG gives TITLE_HEADER, and missing metadata gives IMAGE_HEADER_OR_SECTION.
     */
    private fun resolveHeaderType(): HeaderType = when (containerMetadata?.containerType) {
        ContainerUrnType.CATEGORY,
        ContainerUrnType.TAG,
        ContainerUrnType.PODCASTS -> HeaderType.TITLE_HEADER

        ContainerUrnType.BRAND,
        ContainerUrnType.SERIES,
        ContainerUrnType.COLLECTION,
        ContainerUrnType.CURATION,
        null -> HeaderType.IMAGE_HEADER_OR_SECTION
    }

    /**
     * Evaluated on every access, keyed by the container id string. It is null when no id is set.
     */
    private val moduleStates: List<RmsModuleViewModel>?
        get() = containerId?.let { id ->
            moduleListStateService.take(id.containerId)
        }

    /**
     * Passes the player's muted state on, and only while the play queue belongs to this container.
     */
    private val adapterFollowStateListener: (Unit) -> Unit = {
        if (isQueueOnThisContainer()) {
            followStateChangeListener?.invoke(playbackService.isMuted)
        }
    }

    /**
     * The listener is declared above this block, so it is already initialised when it is attached.
     */
    init {
        playbackObserver.setStateChangeListener(adapterFollowStateListener)
    }


    fun getTitle(): String? {
        return title
    }

    /**
     * Builds a new context from the current fields on every call. Programme and share context are
     * left for callers to add with copy.
     */
    private fun buildStatsContext(): StatsContext {
        return StatsContext(
            journeyCurrentState = journeyState,
            journeyOrigin = journeyOrigin,
            containerContext = containerContext,
            deepLinkContext = deepLinkContext
        )
    }

    /**
     * Each call replaces the stored callback. An earlier request that finishes later is ignored,
     * so only the newest request delivers to the callback. A null URL
     * stores the callback but never invokes it.
     */
    fun loadImage(url: URL?, widthPx: Int, heightPx: Int, callback: ((LegacyResult<FetchedImage>) -> Unit)?) {
        imageCallback = callback
        // The counter advances even when url is null. A null-URL call therefore also makes any
        // pending earlier request stale.
        val request = ++imageRequest
        url?.let {
            imageService.loadBySize(widthPx, heightPx, it) { result ->
                if (request == imageRequest) {
                    imageCallback?.invoke(result)
                    // Cleared after delivery, so a second result for the same request finds no
                    // callback.
                    imageCallback = null
                }
            }
        }
    }

    fun trackPageView(page: Page) {
        // Only the page is replaced. Origin, container and deep-link context stay as stored.
        val stats = buildStatsContext().copy(journeyCurrentState = JourneyCurrentState(page))
        statsBroadcastService.onStatsContextChanged(stats)
    }

    /**
     * The stored states are read back by moduleStates on the next successful load of the same
     * container.
     */
    fun saveLastLoadedModules() {
        this.containerId?.let { id ->
            moduleListStateService.store(id.containerId, moduleListViewModel.getModules())
        }
    }

    /**
     * Sets the callback invoked when loading the container modules succeeds or fails.
     */

    fun setRefreshCallback(callback: ((LegacyResult<Unit>) -> Unit)?) {
        refreshCallback = callback
    }

    /**
     * Executed when the container is being opened
     */
    fun open(id: ContainerId, metadata: ContainerMetadata?, origin: JourneyOrigin, deepLinkContext: DeepLinkContext?) {
        // Each call overwrites the previous container's state but loads nothing; loadModules()
        // must be called afterwards.
        containerId = id
        containerMetadata = metadata
        this.journeyOrigin = origin
        this.deepLinkContext = deepLinkContext
        moduleListViewModel.setJourneyOrigin(origin)

        // The same ContainerContext construction as in handleModulesLoaded, here using the
        // metadata passed in.
        val legacyId = id.toContainerId()
        val legacyType = ContainerMetadata.containerTypeFromUrn(id.containerUrn).toContainerType()
        val context = ContainerContext(
            currentContainerId = legacyId,
            type = legacyType,
            stationId = metadata?.stationId?.id
        )
        containerContext = context
        moduleListViewModel.setContainerContext(context)
    }

    fun getTheme(): CellTheme? {
        return theme
    }

    fun isCollection(): Boolean {
        return collection
    }

    fun isBrand(): Boolean {
        return brand
    }

    fun isMasterBrand(): Boolean {
        return masterBrand
    }

    fun isCuration(): Boolean {
        // Decided from the metadata type, unlike the collection and brand flags, which come from
        // the loaded header.
        return containerMetadata?.containerType == ContainerUrnType.CURATION
    }

    private fun isQueueOnThisContainer(): Boolean {
        // Both ids can be null, so with no container ID and no queue container this returns true.
        return playQueueService.playQueueMetadata.containerId == containerId
    }

    fun isMutedOnThisContainer(): Boolean {
        // True only when the player is muted and the play queue belongs to this container.
        return playbackService.isMuted && isQueueOnThisContainer()
    }

    fun trackClickWithContext(clickEvent: Click) {
        statsBroadcastService.onClick(
            click = clickEvent,
            statsContext = buildStatsContext()
        )
    }

    /**
     * Uses the journeyOrigin argument, which defaults to null, instead of the stored origin, and
     * leaves out the deep-link context.
     */
    fun trackClick(clickEvent: Click, journeyOrigin: JourneyOrigin? = null, programmeContext: ProgrammeContext? = null) {
        statsBroadcastService.onClick(
            click = clickEvent,
            statsContext = StatsContext(
                journeyCurrentState = journeyState,
                journeyOrigin = journeyOrigin,
                programmeContext = programmeContext,
                containerContext = containerContext
            )
        )
    }

    /**
     * Sends nothing when no metadata is set. A null destination leaves shareContext null.
     */
    fun trackShare(destinationName: String?) {
        containerMetadata?.let { metadata ->
            statsBroadcastService.onSharedItem(
                sharedItemType = when (metadata.containerType) {
                    ContainerUrnType.SERIES -> SharedItemType.SERIES
                    ContainerUrnType.BRAND -> SharedItemType.BRAND
                    ContainerUrnType.CURATION -> SharedItemType.CURATION
                    ContainerUrnType.COLLECTION -> SharedItemType.COLLECTION
                    ContainerUrnType.CATEGORY -> SharedItemType.CATEGORY
                    ContainerUrnType.TAG -> SharedItemType.TAG
                    ContainerUrnType.PODCASTS -> SharedItemType.PODCASTS
                },
                statsContext = buildStatsContext().copy(shareContext = destinationName?.let {
                    ShareContext(
                        destination = it
                    )
                })
            )
        }
    }

    fun trackOpenSortDialog() {
        statsBroadcastService.onClick(Click.OPEN_SORT_DIALOG, buildStatsContext())
    }

    fun setFollowed(followed: Boolean) {
        this.followed = followed
    }

    /**
     * Does nothing without metadata. When followed is true, the current value goes to the target
     * URN, to metadata.urn if it differs, and to a brand form of a series URN. For example,
     * "a:series:b" also updates "a:brand:b". When followed is false, only the target URN is
     * updated.
     */
    fun toggleFollow() {
        containerMetadata?.let { metadata ->
            val targetUrn = metadata.tlecUrn ?: metadata.urn
            // The local copy and the field hold the same value until the flip below, so every call
            // receives the value from before the toggle.
            val followed = followed
            if (followed) {
                alriRelDataService.updateFavouriteOrFollow(targetUrn, followed)
                if (targetUrn != metadata.urn) {
                    alriRelDataService.updateFavouriteOrFollow(metadata.urn, this.followed)
                }
                if (targetUrn.contains(":series:")) {
                    alriRelDataService.updateFavouriteOrFollow(targetUrn.replace(":series:", ":brand:"), this.followed)
                }
            } else {
                alriRelDataService.updateFavouriteOrFollow(targetUrn, followed)
            }
            this.followed = !this.followed
        }
    }

    /**
     * Returns null unless both the container id and the metadata are set.
     */
    fun getShareContentAction(): ShareContent? = containerId?.let { id ->
        containerMetadata?.let { containerMetadata ->
            shareService.createContainerShare(
                id,
                containerMetadata.primaryTitle,
                when (containerMetadata.containerType) {
                    ContainerUrnType.SERIES -> ShareContainerType.SERIES
                    ContainerUrnType.BRAND -> ShareContainerType.BRAND
                    ContainerUrnType.CURATION -> ShareContainerType.CURATION
                    ContainerUrnType.COLLECTION -> ShareContainerType.COLLECTION
                    ContainerUrnType.CATEGORY -> ShareContainerType.CATEGORY
                    ContainerUrnType.TAG -> ShareContainerType.TAG
                    ContainerUrnType.PODCASTS -> ShareContainerType.PODCASTS
                }
            )
        }
    }

    /**
     * Computed on each access, with the current stats context.
     */
    val addToFavouritesAction: PlayOrPauseContainerMessage?
        get() = containerId?.let {
            containerMetadata?.let { metadata ->
                PlayOrPauseContainerMessage(
                    it,
                    metadata.primaryTitle,
                    buildStatsContext(),
                    true,
                    false
                )
            }
        }

    /**
     * If the queue's container matches the metadata's container id, the context uses the playable
     * whose pid equals the current queue item; if none matches, plain stats are sent. Otherwise
     * the first playable is used.
     */
    fun getPlaySeriesAction(): SendContainerPlayStatMessage? = containerId?.let {
        val programmeContext =
            if (playQueueService.playQueueMetadata.containerId == containerMetadata?.containerId) {
                playables?.find { it.pid == playQueueService.currentItem?.id?.pidString }?.let { matchingModule ->
                    ProgrammeContext(StatsPlayableId(Vpid(matchingModule.vpid), matchingModule.pid), ProgrammeTypeForStats.ON_DEMAND)
                }
            } else {
                playables?.firstOrNull()?.let { firstProgramme ->
                    ProgrammeContext(StatsPlayableId(Vpid(firstProgramme.vpid), firstProgramme.pid), ProgrammeTypeForStats.ON_DEMAND)
                }
            }
        // When no programme context can be built, the stats context is sent without one.
        val stats = programmeContext?.let { buildStatsContext().copyWithProgrammeContext(programmeContext) } ?: buildStatsContext()

        SendContainerPlayStatMessage(
            it,
            stats
        )
    }


    fun isDownloadAvailable(): Boolean {
        // Reports only the connectivity state.
        return downloadAvailabilityService.isConnected()
    }

    fun getSortingTitle(): String? {
        // Reads the first module that has sorting options, the same module getSortingOptions
        // returns.
        return moduleListViewModel.getModules().find {
            it.sortingOptions != null
        }?.sortingOptions?.currentChoice?.title
    }

    fun getSortingOptions(): ListSortingOptions? {
        return moduleListViewModel.getModules().find {
            it.sortingOptions != null
        }?.sortingOptions
    }

    fun hasSortingOptions(): Boolean {
        return moduleListViewModel.getModules().any {
            it.sortingOptions != null
        }
    }

    fun isFollowed(): Boolean {
        return followed
    }

    /**
     * Only resets the module list view model. Listeners and callbacks are cleared by release().
     */
    override fun onCleared() {
        moduleListViewModel.reset()
    }

    /**
     * Drops the callbacks and detaches the player observer and the sort listener, so later events
     * no longer reach this object.
     */
    fun release() {
        moduleListViewModel.clearModules()
        imageListener = null
        imageCallback = null
        playbackObserver.detach()
        containerId?.let { id ->
            SortingContext.forContainer(id)?.let { sortingContext ->
                rmsSortingPreferenceService.removeListener(sortingContext, sortingChangeListener)
            }
        }
    }

    // Callback updates
    private var refreshCallback: ((LegacyResult<Unit>) -> Unit)? = null
    var followStateChangeListener: ((Boolean) -> Unit)? = null
        private set
    private var imageListener: ((LegacyResult<FetchedImage>) -> Unit)? = null
    private var imageCallback: ((LegacyResult<FetchedImage>) -> Unit)? = null
    /**
     * Incremented by every loadImage call. A result is delivered only if its request number still
     * equals this value.
     */
    private var imageRequest = 0

    fun setFollowStateListener(listener: ((Boolean) -> Unit)?) {
        followStateChangeListener = listener
    }

    /**
     * sortingChangeListener invokes this action when the sorting preference changes.
     */
    fun setContainerPageViewModelRetryCallback(action: (() -> Unit)?) {
        retryAction = action
    }

    var retryAction: (() -> Unit)? = null
        private set

    fun startPlayback(programme: PlayableId, metadata: LegacyPlayQueueMetadata) {
        // Does nothing when no module contains the playable.
        moduleListViewModel.getModuleForPlayable(programme)?.initialisePlayQueueFromPlayableList(programme, metadata, containerContext)
    }

    /**
     * Sends a copy of journeyState with the module id and index added. Container and deep-link
     * context are left out.
     */
    fun trackModuleScroll(moduleId: String, moduleIndex: Int?, journeyOrigin: JourneyOrigin?) {
        statsBroadcastService.onScroll(
            scroll = Scroll.MODULE,
            statsContext = StatsContext(journeyCurrentState = journeyState.copy(
                moduleId = moduleId,
                moduleIndex = moduleIndex
            ), journeyOrigin = journeyOrigin
            )
        )
    }
}
