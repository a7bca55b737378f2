/*
 * Drives a container page (series, brand, collection, category, tag or podcasts) and holds its
 * state for the screen. `setContainer` must run first: it stores the id, the metadata and the
 * journey origin, and builds the stats container context. `loadContainer` fetches the page, and
 * `applyHeader` then fills in the brand and follow flags, the metadata, the theme, the title and
 * the header mode. It also pushes modules into the child module list view model and reports
 * success through `loadCallback`. A sorting listener registered during the load calls
 * `refreshCallback` when preferences change, and `clearCallbacks` removes it. The tracking methods
 * combine journey state, origin and container context into `StatsContext` values for the stats
 * service.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.download.ConnectivityChecker
import app.image3.FetchedImage
import app.messages.ShareContentMessage
import app.share3.ShareContainerType
import app.share3.ShareContentFactory
import app.sorting.SortPreferenceRepository
import app.sorting.preference.SortingContext
import com.quarator.sounds.images.ImageService
import com.quarator.sounds.modulestate.ModuleListStateService
import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.metadata.ContainerMetadata
import com.quarator.sounds.playback.metadata.ContainerType
import com.quarator.sounds.playback.metadata.LegacyPlayableMetadataAdapter
import com.quarator.sounds.playback.metadata.MetadataDefaults
import app.theme3.CellThemeResolver
import com.quarator.sounds.rms.displayable.ContainerDefinition
import com.quarator.sounds.rms.alrirel.AlriRelDataService
import com.quarator.sounds.rms.modules.ContainerPageService
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.rms.modules.ModuleListWithHeader
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.ContainerContext
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.stats.Scroll
import com.quarator.sounds.stats.ShareContext
import com.quarator.sounds.stats.SharedItemType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.stats.StatsMapper
import app.cells.CellTheme
import com.quarator.sounds.ui.viewmodel.factory.ContainerModuleListViewModelFactory
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import java.net.URL

class ContainerPageViewModel(
        containerModuleListViewModelFactory: ContainerModuleListViewModelFactory,
        private val imageService: ImageService,
        private val containerPageService: ContainerPageService,
        private val statsBroadcastService: StatsBroadcastService,
        private val alriRelDataService: AlriRelDataService,
        private val shareService: ShareContentFactory,
        private val themeService: CellThemeResolver,
        private val downloadAvailabilityService: ConnectivityChecker,
        private val rmsSortingPreferenceService: SortPreferenceRepository,
        private val moduleListStateService: ModuleListStateService
) : ViewModel() {

    /**
     * Stays null until `setContainer` runs. While it is null, `fetchContainer` throws,
     * `getShareInfo` fails, and saving state or removing the sort listener does nothing.
     */
    private var containerId: ContainerId? = null
    /**
     * `setContainer` sets this, possibly to null, and `applyHeader` overwrites it from the fetched
     * header. It drives the header mode, sharing, share tracking and `toggleFollow`.
     */
    private var containerMetadata: ContainerMetadata? = null
    private var containerContext: ContainerContext? = null
    /**
     * Fixed to the container page type. `trackPageView` builds its own state from the page it is
     * given instead of using this one.
     */
    private val journeyCurrentState = JourneyCurrentState(Page(PageType.CONTAINER))
    private var journeyOrigin: JourneyOrigin? = null
    private var isBrand = false
    private var isMasterBrand = false
    /**
     * `applyHeader` only ever sets this to true, while `setFollowed` and `toggleFollow` can move
     * it either way.
     */
    private var isFollowed = false
    private var title: String? = null
    /**
     * Each image callback is kept in a field and cleared after its first result. Two loads before
     * a result arrives will deliver the first result to the second callback, and the later result
     * then finds the field null and goes nowhere.
     */
    private var stationImageCallback: ((Result2<FetchedImage?>) -> Unit)? = null
    private var playableImageCallback: ((Result2<FetchedImage?>) -> Unit)? = null
    private var loadCallback: ((Result2<Unit>) -> Unit)? = null
    private var refreshCallback: (() -> Unit)? = null
    private var themeState: CellTheme? = null
    /**
     * Created once per view model, so every container load reuses the same module list view model.
     */
    private val moduleListViewModel = containerModuleListViewModelFactory.createModuleListViewModel()

    enum class HeaderDisplayMode {
        IMAGE_HEADER_OR_SECTION,
        TITLE_HEADER
    }

    /**
     * Stays at the image mode until a header has been applied.
     */
    private var headerDisplayMode = HeaderDisplayMode.IMAGE_HEADER_OR_SECTION

    /**
     * A missing id throws straight to the caller instead of reaching the callback as a `Failure`.
     */
    private fun fetchContainer(callback: (Result2<ModuleListWithHeader>) -> Unit) {
        containerId?.let { containerId ->
            containerPageService.getContainerPage(containerId, callback)
        } ?: throw IllegalStateException("Container ID has not been set in ContainerPageViewModel")
    }

    /**
     * The `when` covers every `ContainerType` plus null, so a new enum value needs a branch here.
     * For example, TAG gives TITLE_HEADER, and null metadata gives IMAGE_HEADER_OR_SECTION.
     */
    private fun computeHeaderDisplayMode(): HeaderDisplayMode {
        return when (containerMetadata?.containerType) {
            ContainerType.CATEGORY, ContainerType.TAG, ContainerType.PODCASTS -> HeaderDisplayMode.TITLE_HEADER
            ContainerType.SERIES, ContainerType.BRAND, ContainerType.COLLECTION, null -> HeaderDisplayMode.IMAGE_HEADER_OR_SECTION
        }
    }

    /**
     * Reads module view models saved by `saveModuleState`, using the id's `containerId` string as
     * the key. It returns null without an id, and otherwise returns whatever the state service
     * returns.
     */
    private fun getModuleViewModelsInternal(): List<ModuleViewModel>? {
        containerId?.let {
            return moduleListStateService.getModuleViewModels(it.containerId)
        }
        return null
    }

    private fun createStatsContext(): StatsContext {
        return StatsContext(
                journeyCurrentState = journeyCurrentState,
                journeyOrigin = journeyOrigin,
                containerContext = containerContext
        )
    }

    private fun emitLoadError(error: Throwable) {
        loadCallback?.invoke(Failure(error))
    }

    /**
     * When the header data is not a `ContainerDefinition`, this returns null without changing
     * state or calling `loadCallback`.
     */
    private fun applyHeader(header: ModuleListWithHeader): ContainerDefinition? {
        val headerData = header.header.data

        return if (headerData is ContainerDefinition) {
            isBrand = headerData.isBrand
            isMasterBrand = headerData.isMasterBrand

            // The page counts as followed if any activity has type "follow_activity" with action
            // "followed".
            headerData.activities?.forEach { activity ->
                if (activity.type == "follow_activity" && activity.action == "followed") {
                    isFollowed = true
                }
            }

            // This replaces any metadata passed to `setContainer`, so later share, follow and
            // header-mode decisions use the fetched values.
            containerMetadata = MetadataDefaults.toContainerMetadata(headerData)

            // Each successful load adds the sorting listener for this container, and
            // `clearCallbacks` removes it using the same sorting context.
            containerId?.let { containerId ->
                SortingContext.forContainer(LegacyPlayableMetadataAdapter.toLegacy(containerId))?.let { listSortingContext ->
                    rmsSortingPreferenceService.addListener(listSortingContext, sortingPreferenceCallback)
                }

                val statsContainerId = StatsMapper.toStatsContainerId(containerId)
                val statsContainerType = StatsMapper.toStatsContainerType(
                        ContainerMetadata.fromUrn(containerId.containerUrn))
                // The station id now comes from the fetched metadata, so the rebuilt context can
                // differ from the one `setContainer` built.
                val statsStationId = containerMetadata?.stationId?.id

                val localContainerContext = ContainerContext(
                        currentContainerId = statsContainerId,
                        type = statsContainerType,
                        stationId = statsStationId)
                containerContext = localContainerContext

                moduleListViewModel.setContainerContext(localContainerContext)
            }

            // The theme depends only on the brand flag taken from the header.
            themeState = themeService.themeForBrandOrSeries(isBrand)
            title = header.header.title
            headerDisplayMode = computeHeaderDisplayMode()

            // Fresh modules are applied first, and any cached view models are set afterwards, so
            // the saved ones are the last values handed to the module list.
            updateModules(header.data)

            getModuleViewModelsInternal()?.let { cachedModuleViewModels ->
                moduleListViewModel.setModules(cachedModuleViewModels)
            }

            // Success is reported only after every field above is updated, so the callback sees
            // the finished state.
            loadCallback?.invoke(Success(Unit))
            return headerData
        } else
            null
    }

    private fun updateModules(modules: List<DisplayModuleDefinition>) {
        moduleListViewModel.updateModules(ModuleList(modules))
    }

    // Re-runs the page refresh when the stored sorting preference changes.
    private val sortingPreferenceCallback: (Unit) -> Unit = {
        refreshCallback?.invoke()
    }

    fun getContainerId() = containerId

    /**
     * Uses the first module that offers sorting options and returns null if no module does.
     */
    fun getSelectedSortingChoiceTitle() = moduleListViewModel.moduleViewModels
            .find { it.getSortingOptions() != null }?.getSortingOptions()?.currentChoice?.title

    fun isMasterBrand() = isMasterBrand
    fun hasSortingOptions() = moduleListViewModel.moduleViewModels.any { it.getSortingOptions() != null }
    fun getHeaderDisplayMode() = headerDisplayMode
    fun isFollowed() = isFollowed
    fun getContainerMetadata() = containerMetadata

    fun getModuleListViewModel() = moduleListViewModel

    fun getTitle() = title

    /**
     * Throws via `error` when the id or metadata is missing, or when the container type is
     * CATEGORY or TAG. Callers should check the type before asking for share info.
     */
    fun getShareInfo(): ShareContentMessage {
        return containerId?.let { containerId ->
            containerMetadata?.let { metadata ->
                when (metadata.containerType) {
                    ContainerType.SERIES ->
                        shareService.createContainerShare(
                                LegacyPlayableMetadataAdapter.toLegacy(containerId),
                                metadata.primaryTitle,
                                ShareContainerType.SERIES)

                    ContainerType.BRAND ->
                        shareService.createContainerShare(
                                LegacyPlayableMetadataAdapter.toLegacy(containerId),
                                metadata.primaryTitle,
                                ShareContainerType.BRAND)

                    ContainerType.COLLECTION ->
                        shareService.createContainerShare(
                                LegacyPlayableMetadataAdapter.toLegacy(containerId),
                                metadata.primaryTitle,
                                ShareContainerType.COLLECTION)

                    ContainerType.CATEGORY -> error("Category sharing not supported yet")
                    ContainerType.TAG -> error("Tag sharing not supported yet")
                    ContainerType.PODCASTS ->
                        shareService.createContainerShare(
                                LegacyPlayableMetadataAdapter.toLegacy(containerId),
                                metadata.primaryTitle,
                                ShareContainerType.PODCASTS)
                }
            }
        } ?: error("Cannot share container without container type")

    }

    fun getRefreshCallback() = refreshCallback

    fun getSortingOptions() =
            moduleListViewModel.moduleViewModels.find { it.getSortingOptions() != null }?.getSortingOptions()

    fun getThemeState(): CellTheme? = themeState

    fun isBrand() = isBrand

    /**
     * Reports only whether the connectivity checker says the device is connected.
     */
    fun isDownloadAvailable() = downloadAvailabilityService.isConnected()

    /**
     * A successful fetch is handled by `applyHeader` and a failure is passed to `loadCallback` as
     * a `Failure`. The call throws if `setContainer` has not run.
     */
    fun loadContainer() {
        fetchContainer { result ->
            when (result) {
                is Success -> applyHeader(result.value)
                is Failure -> emitLoadError(result.error)
            }
        }
    }

    /**
     * With a null URL the callback is stored but never invoked.
     */
    fun loadPlayableImage(imageUrl: URL?, width: Int, height: Int, callback: ((Result2<FetchedImage?>) -> Unit)?) {
        playableImageCallback = callback
        imageUrl?.let {
            imageService.loadSizedImage(width, height, it) { result ->
                playableImageCallback?.invoke(result)
                playableImageCallback = null
            }
        }
    }

    /**
     * Same pattern as `loadPlayableImage`, but loads a template image sized by width only.
     */
    fun loadStationImage(imageUrl: URL?, width: Int, callback: ((Result2<FetchedImage?>) -> Unit)?) {
        stationImageCallback = callback
        imageUrl?.let {
            imageService.loadTemplateImage(width, it) { result ->
                stationImageCallback?.invoke(result)
                stationImageCallback = null
            }
        }
    }

    /**
     * Saves the current module view models under the id string, where
     * `getModuleViewModelsInternal` reads them on the next load. Without an id it does nothing.
     */
    fun saveModuleState() {
        containerId?.let { containerId ->
            moduleListStateService.saveModuleViewModels(containerId.containerId, moduleListViewModel.moduleViewModels)
        }
    }

    /**
     * Clears the modules, both image callbacks and the sorting listener. `loadCallback` and
     * `refreshCallback` stay set.
     */
    fun clearCallbacks() {
        moduleListViewModel.clearModules()
        stationImageCallback = null
        playableImageCallback = null
        containerId?.let { containerId ->
            SortingContext.forContainer(LegacyPlayableMetadataAdapter.toLegacy(containerId))?.let { listSortingContext ->
                rmsSortingPreferenceService.removeListener(listSortingContext, sortingPreferenceCallback)
            }
        }
    }

    /**
     * A call with only a click resolves to this overload, which uses the stored journey origin.
     */
    fun trackClick(click: Click) {
        statsBroadcastService.clicked(click, createStatsContext())
    }

    /**
     * The given page replaces the container page state, while the origin and container context are
     * kept.
     */
    fun trackPageView(page: Page) {
        val statsContext = StatsContext(
                journeyCurrentState = JourneyCurrentState(page),
                journeyOrigin = journeyOrigin,
                containerContext = containerContext
        )
        statsBroadcastService.pageViewed(statsContext)
    }

    /**
     * The `journeyOrigin` parameter hides the field, and no container context is attached. The
     * module id and index are added to a copy of the current state.
     */
    fun trackScroll(moduleId: String, moduleIndex: Int?, journeyOrigin: JourneyOrigin?) {
        statsBroadcastService.scrolled(
                Scroll.MODULE,
                StatsContext(journeyCurrentState.copy(
                        moduleId = moduleId,
                        moduleIndex = moduleIndex),
                        journeyOrigin = journeyOrigin))
    }

    /**
     * The journey origin defaults to null here instead of the stored one. The container context
     * and an optional programme context are attached.
     */
    fun trackClick(click: Click, journeyOrigin: JourneyOrigin? = null, context: ProgrammeContext? = null) {
        statsBroadcastService.clicked(
                click,
                StatsContext(
                        journeyCurrentState,
                        journeyOrigin,
                        containerContext = containerContext,
                        programmeContext = context))
    }

    /**
     * Does nothing without metadata and throws for CATEGORY or TAG, matching `getShareInfo`.
     */
    fun trackShare(eventId: String?) {
        containerMetadata?.let { metadata ->
            statsBroadcastService.shareItemPressed(
                    when (metadata.containerType) {
                        ContainerType.SERIES -> SharedItemType.SERIES
                        ContainerType.BRAND -> SharedItemType.BRAND
                        ContainerType.COLLECTION -> SharedItemType.COLLECTION
                        ContainerType.CATEGORY -> error("Category sharing not supported yet")
                        ContainerType.TAG -> error("Tag sharing not supported yet")
                        ContainerType.PODCASTS -> SharedItemType.PODCASTS
                    },
                    StatsContext(
                            journeyCurrentState,
                            journeyOrigin,
                            shareContext = eventId?.let { ShareContext(it) },
                            containerContext = containerContext))
        }
    }

    fun setLoadCallback(callback: ((Result2<Unit>) -> Unit)?) {
        loadCallback = callback
    }

    fun setFollowed(isFollowed: Boolean) {
        this.isFollowed = isFollowed
    }

    fun setRefreshCallback(callback: (() -> Unit)?) {
        refreshCallback = callback
    }

    /**
     * The service receives the state before the toggle; for example, with `isFollowed` false it is
     * called with false and the flag then becomes true. The flag flips without waiting for any
     * result, and the tlec URN is preferred over the plain URN.
     */
    fun toggleFollow() {
        containerMetadata?.let { containerMetadata ->
            val containerUrn = containerMetadata.tlecUrn ?: containerMetadata.urn
            alriRelDataService.updateFavouriteOrFollow(containerUrn, isFollowed)
            isFollowed = !isFollowed
        }
    }

    /**
     * Forwards clearing to the child module list view model, which this class created.
     */
    public override fun onCleared() {
        moduleListViewModel.onCleared()
    }

    /**
     * Must run before `loadContainer`. It passes the journey origin and a fresh container context
     * to the module list, and the station id is null when no metadata is given.
     */
    fun setContainer(
            containerId: ContainerId,
            metadata: ContainerMetadata?,
            journeyOrigin: JourneyOrigin) {
        this.containerId = containerId
        this.containerMetadata = metadata
        this.journeyOrigin = journeyOrigin
        moduleListViewModel.setJourneyOrigin(journeyOrigin)
        val statsContainerId = StatsMapper.toStatsContainerId(containerId)
        val statsContainerType = StatsMapper.toStatsContainerType(ContainerMetadata.fromUrn(containerId.containerUrn))
        val statsStationId = metadata?.stationId?.id
        val localContainerContext = ContainerContext(
                currentContainerId = statsContainerId,
                type = statsContainerType,
                stationId = statsStationId)
        containerContext = localContainerContext
        moduleListViewModel.setContainerContext(localContainerContext)
    }

    /**
     * Finds the module that contains the playable, if any, and asks it to add its playables to the
     * queue.
     */
    fun onPlayableChanged(playableId: PlayableId) {
        moduleListViewModel.findModuleForPlayable(playableId)?.addPlayablesToQueue()
    }

    /**
     * Returns the same flag as `isBrand`.
     */
    fun isBrandPage(): Boolean {
        return isBrand
    }
}
