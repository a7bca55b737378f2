/*
 * Binds one module definition to a list view model, loads its displayables and pages through more
 * of them. loadModule must run first: it stores the title, id, theme, sorting, view-all link, URI
 * and pagination settings, then the journey and search contexts used for stats. loadItems fetches
 * the first page from the module URI, or reuses the current items when they exist and the
 * freshness monitor has not expired. loadNextPage then appends pages, either from a stored
 * next-page URL or from offset and limit parameters. Each page is turned into item view models by
 * metadata type, and the load state plus the data, loaded and refresh signals report progress.
 */
package app.container4

import app.ads.FrequencyCap
import app.ads.FrequencyCapFactory
import app.displayable.loader.DisplayableListLoader
import app.displayitem.DisplayItemViewModelFactory
import app.legacy.metadata.DisplayItemMetadata
import app.legacy.playqueue.LegacyPlayQueueLauncher
import app.legacymetadata.mappers.LegacyDisplayableMetadataMapper
import metadata2.DisplayableMetadataMapper
import app.navigation2.ModuleViewAllLink
import app.navigation2.UrnJourneyMapper
import app.playqueue7.StatsDispatcher
import app.tallara.JourneyOriginBuilder
import result.LegacyResult
import app.rms.DisplayableListPaginator
import app.sorting.SortPreferenceRepository
import app.theme3.RmsPath
import app.theme3.CellThemeResolver
import app.viewmodel.DataSourceProvider
import app.viewmodel.SelectionControllerFactory
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.ScheduleMetadata
import com.quarator.sounds.rms.displayable.Displayable
import com.quarator.sounds.rms.displayable.DisplayableList
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.InlineFallbackModuleDefinition
import com.quarator.sounds.rms.modules.ModuleDefinition
import com.quarator.sounds.rms.modules.ModuleDefinitionBase
import com.quarator.sounds.rms.modules.PaginationConstants
import com.quarator.sounds.sorting.ListSortingOption
import com.quarator.sounds.sorting.ListSortingOptions
import com.quarator.sounds.statscore.Scroll
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.SearchContext
import com.quarator.sounds.statscore.model.StatsContext
import experiment.ScopeRegistry
import com.quarator.sounds.config.remote.RemoteConfigService

class RmsModuleViewModel(
    containerViewModelFactory: ContainerViewModelProvider,
    playableViewModelFactory: DataSourceProvider,
    scheduleItemViewModelFactory: ScheduleItemViewModelOwner,
    displayItemViewModelFactory: DisplayItemViewModelFactory,
    private val playableListService: DisplayableListLoader,
    private val statsBroadcastService: StatsDispatcher,
    freshnessMonitorFactory: FrequencyCapFactory,
    selectionPersistenceServiceFactory: SelectionControllerFactory,
    themeService: CellThemeResolver,
    playQueueInitialisationService: LegacyPlayQueueLauncher,
    remoteConfigService: RemoteConfigService,
    displayableAdapter: DisplayableMetadataMapper,
    experimentScopeService: ScopeRegistry,
    rmsPaginationService: DisplayableListPaginator,
    legacyDisplayableMetadataAdapter: LegacyDisplayableMetadataMapper

) : ContainerViewModel(
    containerViewModelFactory,
    playableViewModelFactory,
    scheduleItemViewModelFactory,
    displayItemViewModelFactory,
    rmsPaginationService,
    statsBroadcastService,
    selectionPersistenceServiceFactory,
    themeService,
    playQueueInitialisationService,
    remoteConfigService,
    legacyDisplayableMetadataAdapter,
    experimentScopeService
) {

    /**
     * Set only for display modules that carry a URI; while it is null, fetchPage returns an empty
     * page instead of loading.
     */
    private var moduleUri: RmsPath? = null
    /**
     * When present, this enables offset-based paging in hasNextPage and loadNextPage.
     */
    private var paginationConstants: PaginationConstants? = null

    /**
     * A stored next-page link; while it is non-null it takes priority over offset paging.
     */
    private var nextPageUrl: PaginatedUrl? = null

    /**
     * total comes only from the first page (updatePagination), while offset advances with every
     * offset-based page.
     */
    private var total = 0
    private var offset = 0

    /**
     * Created once per view model, so its shown and expired state carries across refreshes and
     * reloads.
     */
    private val freshnessMonitor: FrequencyCap = freshnessMonitorFactory.create()

    /**
     * These private copies keep the constructor arguments that this class uses itself, alongside
     * the ones it passes to the superclass.
     */
    private val remoteConfigService = remoteConfigService
    private val displayableAdapter = displayableAdapter

    private val containerViewModelFactory = containerViewModelFactory
    private val playableViewModelFactory = playableViewModelFactory
    private val scheduleItemViewModelFactory = scheduleItemViewModelFactory
    private val displayItemViewModelFactory = displayItemViewModelFactory
    private val themeService = themeService
    private val selectionPersistenceServiceFactory = selectionPersistenceServiceFactory

    fun loadModule(
        moduleDefinition: ModuleDefinition,
        journeyCurrentState: JourneyCurrentState,
        journeyOrigin: JourneyOrigin? = null,
        journeyOriginBuilder: JourneyOriginBuilder? = null,
        containerContext: ContainerContext? = null,
        searchContext: SearchContext? = null
    ) {
        // Binding runs before the journey fields are stored, but it reads none of them, so
        // swapping the two steps would not change the bound state.
        bindModule(moduleDefinition)

        boundJourneyCurrentState = journeyCurrentState
        this.journeyOrigin = journeyOrigin
        this.journeyOriginBuilder = journeyOriginBuilder
        this.containerContext = containerContext
        this.searchContext = searchContext
    }

    fun updateSearchContext(searchContext: SearchContext?) {
        this.searchContext = searchContext
    }

    private fun bindSimpleModule(
        moduleDefinition: ModuleDefinitionBase
    ) {
        // Plain modules get only an id and a theme; title, label, URI and paging stay as they
        // were.
        id = moduleDefinition.id
        pageState = themeService.themeForModule(moduleDefinition)
    }

    private fun bindDisplayModule(
        moduleDefinition: DisplayModuleDefinition
    ) {
        // A missing URI leaves moduleUri null, so loadItems shows an empty list rather than
        // failing.
        moduleUri = moduleDefinition.uri?.let(::RmsPath)

        title = moduleDefinition.title.orEmpty()
        id = moduleDefinition.id
        // With a remote threshold of 5, six inline displayables set the see-more link while five
        // do not. When data is null, no link is set.
        moduleDefinition.data?.let { displayables ->
            val seeAllMaxDisplayable = remoteConfigService.getConfig().moduleConfig.viewAll.showIfDisplayableCountGreaterThan
            if (displayables.size > seeAllMaxDisplayable) {
                applySeeMoreNavigation(moduleDefinition)
            }
        }

        applySorting(moduleDefinition)
        // The categories module shows view-all whatever its item count.
        if (id == "categories") {
            showViewAll()
        }
        label = moduleDefinition.fallback?.empty?.description
        paginationConstants = moduleDefinition.paginationConstants
        // Each module id gets its own selection controller from the factory.
        pagination = selectionPersistenceServiceFactory.createSelectionController(moduleDefinition.id)
        pageState = themeService.themeForModule(moduleDefinition)
    }

    private fun bindInlineFallbackModule(
        moduleDefinition: InlineFallbackModuleDefinition
    ) {
        title = moduleDefinition.title.orEmpty()
        id = moduleDefinition.id
        label = moduleDefinition.description
        pageState = themeService.themeForModule(moduleDefinition)
    }

    private fun bindModule(
        moduleDefinition: ModuleDefinition
    ) {
        // The specific definition types are tested before the base type, so a definition matching
        // several branches is bound by the first. Any other type leaves this view model unbound.
        when (moduleDefinition) {
            is InlineFallbackModuleDefinition -> bindInlineFallbackModule(moduleDefinition)
            is DisplayModuleDefinition -> bindDisplayModule(moduleDefinition)
            is ModuleDefinitionBase -> bindSimpleModule(moduleDefinition)
            else -> {}
        }
    }

    override fun refresh() {
        // Only drops the items and stops monitoring; no fetch happens here. The next loadItems
        // sees null items and loads again.
        releaseItems()
        freshnessMonitor.stopListening()
    }

    private fun onLoadFailed(exception: Exception) {
        loadState = LoadState.FAILED
        // The failure travels on the data signal; the loaded signal fires only on success.
        dataSignal.notifyListeners(LegacyResult.LegacyFailure(exception))
    }

    fun showDisplayables(displayables: List<Displayable>) {
        // Marking the list as shown restarts the freshness window that needsLoad checks.
        freshnessMonitor.markShown()

        loadState = LoadState.LOADED
        // Old items are released before new view models are built, so none of the previous set is
        // kept.
        releaseItems()

        items = toViewModels(displayables)
        dataSignal.notifyListeners(LegacyResult.LegacySuccess(Unit))
        // Data listeners hear of the success before loaded listeners do.
        loadedSignal.notifyListeners(Unit)
    }

    fun loadItems() {
        if (!needsLoad()) {
            // Fresh items are rebound and reported as a success without any network call.
            rebindItems()

            dataSignal.notifyListeners(LegacyResult.LegacySuccess(Unit))
        } else {
            loadState = LoadState.LOADING
            // Only the initial page goes through updatePagination, which sets total and offset
            // before the items are shown.
            fetchPage(moduleUri) { result ->
                when (result) {
                    is LegacyResult.LegacySuccess -> {
                        onInitialPageLoaded(this, result.payload)
                    }
                    is LegacyResult.LegacyFailure -> {
                        reportLoadError(this, result.cause)
                    }
                }
            }
        }
    }

    private fun fetchPage(
        uri: RmsPath?,
        parameters: Map<String, String>? = null,
        onResult: (LegacyResult<DisplayableList>) -> Unit
    ) {
        // A null URI yields an immediate, synchronous success with an empty list, which still runs
        // the success path and marks the module loaded.
        uri?.let { path ->
            playableListService.load(path, parameters, onResult)
        } ?: onResult(LegacyResult.LegacySuccess(DisplayableList(emptyList())))
    }

    private fun applySorting(moduleDefinition: DisplayModuleDefinition) {
        // Only a sorting control with id "sort" is honoured; any other control clears
        // sortingOptions.
        val sortingControl = moduleDefinition.controls?.sorting?.takeIf { it.id == "sort" }
        val sortingOptions = sortingControl?.let { control ->
            val sortingModuleController = control.data
                .mapNotNull { definition ->
                    val option = if (SortPreferenceRepository.SortOption.isValidParameter(definition.id)) {
                        ListSortingOption(definition.label, definition.id)
                    } else {
                        null
                    }

                    option
                }

            // The default is the first entry flagged selected, or else the first entry. An empty
            // data list throws here.
            val selectedItemDefinition = control.data.firstOrNull { it.selected } ?: control.data.first()
            // This throws NoSuchElementException when the chosen definition was dropped as an
            // invalid parameter.
            val selectedItem = sortingModuleController.first { it.id == selectedItemDefinition.id }

            ListSortingOptions(control.title, sortingModuleController, selectedItem)
        }
        this.sortingOptions = sortingOptions
    }

    private fun applySeeMoreNavigation(moduleDefinition: DisplayModuleDefinition) {
        // The link is built only when the navigation control has id "see_more", a title and a URN
        // that the journey mapper supports. Otherwise viewAllAction is set to null.
        val navigationControl = moduleDefinition.controls?.navigation?.takeIf { it.id == "see_more" }

        val viewAllAction = navigationControl?.title?.let { viewAllTitle ->
            navigationControl.target.urn?.let {
                if (UrnJourneyMapper.isSupportedUrn(it)) {
                    ModuleViewAllLink(viewAllTitle, it)
                } else {
                    null
                }
            }
        }

        this.viewAllAction = viewAllAction
    }

    override fun hasNextPage(): Boolean {
        // With offset paging, offset 20 and total 30 give true; offset 30 gives false.
        return nextPageUrl != null || (paginationConstants != null && offset < total)
    }

    fun loadNextPage() {

        val paginationArguments = mutableMapOf<String, String>()

        // Requests made while the first page or another page is loading are ignored, so only one
        // page fetch runs at a time.
        when (loadState) {
            LoadState.LOADING -> return
            LoadState.LOADING_MORE_ITEMS -> return
            else -> {
                if (hasNextPage()) {
                    // Marking the load in progress before fetching blocks repeat calls until
                    // onPageLoaded sets LOADED or onLoadFailed sets FAILED.
                    loadState = LoadState.LOADING_MORE_ITEMS
                    // A known next page takes precedence over offset-based pagination.
                    nextPageUrl?.let { page ->
                        return fetchPage(page.pageUrl, parameters = paginationArguments) { result ->
                            if (result is LegacyResult.LegacySuccess) {
                                // In this branch the map stays empty; paging depends on the stored
                                // URL alone.
                                val moduleResult = result.payload

                                // With limit 10, offset 20 and total 40, 30 < 40 keeps a next page
                                // built from this result and the current paginationUri. With total
                                // 30 it clears the link, and hasNextPage falls back to offset
                                // paging if that is configured.
                                setNextPage(
                                    if (moduleResult.limit + moduleResult.offset < moduleResult.total) {
                                        PaginatedUrl(moduleResult.limit, moduleResult.offset, page.paginationUri)
                                    } else {
                                        null
                                    }
                                )
                                onPageLoaded(this, moduleResult)

                                val statsContext = StatsContext(
                                    journeyCurrentState = journeyCurrentState,
                                    journeyOrigin = journeyOriginState,
                                    containerContext = containerContext
                                )
                                // A paginate scroll event is sent only after a page has loaded
                                // successfully.
                                statsBroadcastService.onScroll(Scroll.PAGINATE, statsContext)
                            } else if (result is LegacyResult.LegacyFailure) {
                                reportLoadError(this, result.cause)
                            }
                        }
                    }

                    // This branch is reached only when no next-page URL is stored, because that
                    // branch returns early.
                    paginationConstants?.let { paginationConstants ->
                        paginationArguments[paginationConstants.offsetParamName] = offset.toString()
                        paginationArguments[paginationConstants.limitParameterName] =
                            paginationConstants.limit.toString()

                        fetchPage(moduleUri, parameters = paginationArguments) { result ->
                            if (result is LegacyResult.LegacySuccess) {
                                val moduleResult = result.payload
                                // offset 20 and limit 10 move the offset to 30; total is not
                                // refreshed from this page.
                                offset = moduleResult.offset + moduleResult.limit

                                onPageLoaded(this, moduleResult)

                                val statsContext = StatsContext(
                                    journeyCurrentState = journeyCurrentState,
                                    journeyOrigin = journeyOriginState,
                                    containerContext = containerContext
                                )
                                statsBroadcastService.onScroll(Scroll.PAGINATE, statsContext)
                            } else if (result is LegacyResult.LegacyFailure) {
                                reportLoadError(this, result.cause)
                            }
                        }
                    }
                }
            }
        }
    }

    fun needsLoad(): Boolean {
        // Items that were never loaded, or a freshness window that has expired, both force a
        // fetch.
        return items == null || freshnessMonitor.isExpired()
    }

    fun pauseFreshness() {
        // Resets the monitor, which the rest of this class does not call.
        freshnessMonitor.reset()
    }

    private companion object {
        /**
         * These helpers only forward to the instance's private methods from inside the fetch
         * callbacks.
         */
        private fun onInitialPageLoaded(v: RmsModuleViewModel, module: DisplayableList) {
            v.updatePagination(module)
        }

        private fun onPageLoaded(v: RmsModuleViewModel, module: DisplayableList) {
            v.appendPayload(module)
        }

        private fun reportLoadError(v: RmsModuleViewModel, it: Exception) {
            v.onLoadFailed(it)
        }
    }

    private fun updatePagination(
        dataModule: DisplayableList
    ) {
        total = dataModule.total
        // A first page with limit 10, offset 0 and total 25 leaves offset 10, so hasNextPage is
        // true.
        offset = dataModule.limit + dataModule.offset

        showDisplayables(dataModule.data)
    }

    private fun appendPayload(
        dataModule: DisplayableList
    ) {
        // Copies the current items, or starts from an empty list, so the list seen by earlier
        // readers is not changed in place.
        val existingItems = items?.toMutableList() ?: mutableListOf()

        existingItems += toViewModels(dataModule.data)
        items = existingItems
        loadState = LoadState.LOADED
        // Appends notify the refresh signal, not the data or loaded signals, and they do not
        // restart the freshness window.
        refreshSignal.notifyListeners(Unit)
    }

    /**
     * Public setters let a caller seed link-based or offset-based paging before loadNextPage runs.
     */
    fun setNextPage(
        page: PaginatedUrl?
    ) {
        nextPageUrl = page
    }

    fun setOffset(
        value: Int
    ) {
        offset = value
    }

    /**
     * Builds one view model per displayable whose metadata type is known and drops the rest, so
     * the output can be shorter than the payload.
     */
    private fun toViewModels(
        payload: List<Displayable>
    ): List<JourneyStatsReporter> {
        val itemViewModels = mutableListOf<JourneyStatsReporter>()

        // index is the position within this payload, so the items of each appended page are
        // numbered from zero again.
        payload.forEachIndexed { index, displayable ->
            val itemJourneyOrigin: JourneyOrigin =
                getItemJourneyOrigin(index)


            val metadata = displayableAdapter.toMetadata(displayable)
            val existingViewModel = when (metadata) {
                is PlayableMetadata -> {
                    playableViewModelFactory.dataSource.also { playableViewModel ->
                        val audioTrackOverrideActivity = (displayable as? PlayableDefinition)?.progress?.label

                        // Playable items get both the container and the search context; container
                        // items get only search; schedule and display items get neither.
                        playableViewModel.reportJourney(
                            displayableMetadata = metadata,
                            journeyOrigin = itemJourneyOrigin,
                            journeyCurrentState = journeyCurrentState.copy(itemIndex = index),
                            containerContext = containerContext,
                            searchContext = searchContext,
                            initialProgressLabel = audioTrackOverrideActivity
                        )
                    }
                }
                is ContainerMetadata -> {
                    containerViewModelFactory.containerViewModel.also { containerViewModel ->
                        containerViewModel.reportJourney(
                            displayableMetadata = metadata,
                            journeyOrigin = itemJourneyOrigin,
                            journeyCurrentState = journeyCurrentState.copy(itemIndex = index),
                            searchContext = searchContext
                        )
                    }
                }
                is ScheduleMetadata -> {
                    scheduleItemViewModelFactory.scheduleItemViewModel.also { scheduleViewModel ->
                        scheduleViewModel.reportJourney(
                            displayableMetadata = metadata,
                            journeyOrigin = itemJourneyOrigin,
                            journeyCurrentState = journeyCurrentState.copy(itemIndex = index)
                        )
                    }
                }
                is DisplayItemMetadata -> {
                    displayItemViewModelFactory.createDisplayItemViewModel().also { viewModel ->
                        viewModel.reportJourney(
                            displayableMetadata = metadata,
                            journeyOrigin = itemJourneyOrigin,
                            journeyCurrentState = journeyCurrentState.copy(itemIndex = index)
                        )
                    }
                }
                else -> {
                    // Metadata of any other type produces no view model and no journey report.
                    null
                }
            }

            existingViewModel?.let { itemViewModels.add(it) }
        }

        return itemViewModels
    }
}
