/*
 * Backs a single content module on screen: it takes a module definition and turns it into a title,
 * theme, sorting options, a view-all link and pagination settings. It fetches displayables through
 * the list service and wraps each one in a per-item view model. The bind methods must run first,
 * because they set the lateinit id, title and journey state that fetching, item creation and stats
 * all read. Later pages are fetched either from a ready-made next-page state or from offset and
 * limit parameters, and the new items are appended. Load progress, results and failures reach
 * observers through Signal events.
 */
package com.quarator.sounds.ui.viewmodel

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import com.quarator.sounds.adapters.DisplayableAdapter
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.displayitem.DisplayItemMetadata
import com.quarator.sounds.displayitem.DisplayItemViewModelFactory
import com.quarator.sounds.playback.metadata.ContainerMetadata
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.ScheduleMetadata
import com.quarator.sounds.playback.playqueue.PlayQueueService
import com.quarator.sounds.rms.RmsRequest
import com.quarator.sounds.rms.displayable.Displayable
import com.quarator.sounds.rms.displayable.DisplayableList
import com.quarator.sounds.rms.displayable.DisplayableListService
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.InlineFallbackModuleDefinition
import com.quarator.sounds.rms.modules.ModuleDefinition
import com.quarator.sounds.rms.modules.PaginationConstants
import com.quarator.sounds.rms.sorting.RMSSortingPreferenceService
import com.quarator.sounds.sorting.ListSortingOption
import com.quarator.sounds.sorting.ListSortingOptions
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.ContainerContext
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.JourneyOriginBuilder
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.stats.Scroll
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.stats.mapper.PageMapper
import app.overlay.DefaultOverlayDecorationFactory
import app.cells.CellTheme
import app.theme3.CellThemeResolver
import playable.labels.OverlayDecorationFactory
import playable.labels.SkipAccessibilityDelegateFactory
import app.navigation2.MenuConfig
import app.navigation2.ModuleIconResolver
import com.quarator.sounds.ui.viewmodel.components.ModuleViewAllJourneyResolver
import app.navigation2.ModuleViewAllLink
import app.notifications.storage.SelectionPreference
import app.navigation2.PositionSelector
import com.quarator.sounds.ui.viewmodel.components.freshness.ViewFreshnessMonitorFactory
import com.quarator.sounds.ui.viewmodel.factory.PlayableViewModelFactory
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Signal
import com.quarator.sounds.util.Success

/**
 * Holds per-module state across configuration changes as an androidx ViewModel, and onCleared
 * releases its items and the freshness monitor.
 */
class ModuleViewModel(
    private val containerViewModelFactory: ContainerViewModelFactory,
    private val playableViewModelFactory: PlayableViewModelFactory,
    private val scheduleItemViewModelFactory: ScheduleItemViewModelFactory,
    private val displayItemViewModelFactory: DisplayItemViewModelFactory,
    private val playableListService: DisplayableListService,
    private val statsBroadcastService: StatsBroadcastService,
    freshnessMonitorFactory: ViewFreshnessMonitorFactory,
    private val stationPickerSelectionPersistenceService: SelectionPreference,
    private val themeService: CellThemeResolver,
    private val playQueueService: PlayQueueService,
    private val remoteConfigService: RemoteConfigService,
    private val displayableAdapter: DisplayableAdapter
) : ViewModel(),
    ModuleContract {
    /**
     * The header is only set from outside through setHeader, and hasHeader and
     * isHeaderlessOrSortEnabled check it for null.
     */
    private var header: MenuConfig? = null
    private var viewAllLink: ModuleViewAllLink? = null
    private var sortingOptions: ListSortingOptions? = null
    private var theme: CellTheme? = null
    /**
     * Reading this before one of the bind methods has run throws
     * UninitializedPropertyAccessException; each item gets a copy of it with its own itemIndex.
     */
    lateinit var boundJourneyCurrentState: JourneyCurrentState
    /**
     * Only one of journeyOrigin and journeyOriginBuilder is non-null after a bind, and the bind
     * method that was called decides which one.
     */
    private var journeyOrigin: JourneyOrigin? = null
    private var journeyOriginBuilder: JourneyOriginBuilder? = null
    private var containerContext: ContainerContext? = null

    lateinit var title: String
    lateinit var id: String
    private var description: String? = null
    private var sortEnabled = false
    /**
     * A null list means nothing has been loaded yet, which makes needsRefresh return true; an
     * empty list counts as loaded.
     */
    private var items: List<ContainerEventHandler>? = null
    /**
     * Non-null only for the module with id listen_live, where it reads and writes the stored
     * station picker selection.
     */
    var listenLiveCounter: PositionSelector? = null
        private set
    private var moduleUri: RmsRequest? = null

    /**
     * When these constants are set, pages are fetched by offset and limit, and loadedCount and
     * totalCount decide whether more pages exist.
     */
    private var paginationConstants: PaginationConstants? = null
    /**
     * A ready-made request for the next page; loadMore prefers it over offset-based paging when it
     * is non-null.
     */
    private var nextPage: PaginationState? = null
    private var totalCount = 0
    private var loadedCount = 0
    var isRefreshing = false
    private var compactLayout = false
    var isInitialLoad = true

    /**
     * LOADING and LOADING_MORE_ITEMS block loadMore, while LOADED and FAILED let it start a new
     * fetch.
     */
    private var loadState = ModuleLoadState.LOADING

    /**
     * Observers listen to these signals: loading fires on entering LOADING, displayable carries
     * the success or failure of a full load, loaded follows each appended page, and finished
     * follows each full replacement.
     */
    var loadingEvents = Signal<Unit>()
        private set
    var displayableEvents = Signal<Result2<Unit>>()
        private set
    var loadedEvents = Signal<Unit>()
        private set
    var finishedEvents = Signal<Unit>()
        private set
    val savedState = Bundle()

    private val freshnessMonitor = freshnessMonitorFactory.createMonitor()

    private val moduleAccessibilityDelegateProvider = SkipAccessibilityDelegateFactory()

    enum class ModuleLoadState {
        LOADING, LOADING_MORE_ITEMS, LOADED, FAILED
    }

    /**
     * Binds the module with a builder, so every item origin is built with the module id and the
     * item index; any fixed origin from an earlier bind is dropped.
     */
    fun bindWithOriginBuilder(
        moduleDefinition: ModuleDefinition,
        journeyCurrentState: JourneyCurrentState,
        journeyOriginBuilder: JourneyOriginBuilder,
        containerContext: ContainerContext? = null
    ) {
        applyDefinition(moduleDefinition)
        boundJourneyCurrentState = journeyCurrentState
        this.journeyOriginBuilder = journeyOriginBuilder
        journeyOrigin = null
        this.containerContext = containerContext
    }

    /**
     * Binds the module with one fixed origin that every item shares unchanged; any builder from an
     * earlier bind is dropped.
     */
    fun bindWithOrigin(
        moduleDefinition: ModuleDefinition,
        journeyCurrentState: JourneyCurrentState,
        journeyOrigin: JourneyOrigin,
        containerContext: ContainerContext?
    ) {
        applyDefinition(moduleDefinition)
        boundJourneyCurrentState = journeyCurrentState
        this.journeyOrigin = journeyOrigin
        journeyOriginBuilder = null
        this.containerContext = containerContext
    }

    fun setNextPage(nextPage: PaginationState?) {
        this.nextPage = nextPage
    }

    fun setHeader(header: MenuConfig?) {
        this.header = header
    }

    /**
     * Stores the new state and fires loadingEvents only for LOADING; the other states are read
     * back through getLoadState.
     */
    fun setLoadState(value: ModuleLoadState) {
        loadState = value

        when (value) {
            ModuleLoadState.LOADING -> loadingEvents.emit(Unit)
            else -> Unit
        }
    }

    /**
     * Rebinds each existing item view model with its current metadata and a journey state for its
     * position, without refetching. Display item view models have no branch here and keep their
     * earlier binding.
     */
    fun rebindItems() {
        items?.forEachIndexed { index, itemViewModel ->
            when (itemViewModel) {
                is PlayableViewModel -> {
                    val playableMetadata = itemViewModel.metadata
                    itemViewModel.bind(
                        playableMetadata,
                        journeyOriginForIndex(index),
                        boundJourneyCurrentState.copy(itemIndex = index),
                        containerContext,
                        null
                    )
                }
                is ContainerViewModel -> {
                    val containerMetadata = itemViewModel.containerMetadata
                    itemViewModel.bind(
                        containerMetadata,
                        journeyOriginForIndex(index),
                        boundJourneyCurrentState.copy(itemIndex = index)
                    )
                }
                is ScheduleItemViewModel -> {
                    // A schedule item without playable metadata is skipped, and the loop moves on
                    // to the next index.
                    val playableMetadata = itemViewModel.playableMetadata ?: return@forEachIndexed
                    itemViewModel.bind(
                        playableMetadata,
                        journeyOriginForIndex(index),
                        boundJourneyCurrentState.copy(itemIndex = index)
                    )
                }
            }
        }
    }

    fun setSortEnabled(value: Boolean) {
        sortEnabled = value
    }

    fun getItems() = items

    /**
     * Resolved from the module id and the compact flag, so it needs id to be bound.
     */
    @LayoutRes
    fun getLayoutResId(): Int? = ModuleIconResolver.iconResIdFor(id, compactLayout)

    fun getDescription() = description

    fun setLoadedCount(value: Int) {
        loadedCount = value
    }

    /**
     * Prefers the fixed origin; otherwise it builds one from the builder with the module id. If
     * neither was bound, it throws IllegalStateException.
     */
    fun getJourneyOrigin(): JourneyOrigin {
        return journeyOrigin ?: buildOriginBuilder()?.build()
            ?: throw IllegalStateException("Must have either an JourneyOrigin or an JourneyOriginBuilder")
    }

    fun getHeader() = header

    /**
     * Replaces the play queue's playables with the metadata of the playable items, in list order.
     * It does nothing when no items are loaded, and if no item is playable the queue is set to an
     * empty list.
     */
    fun addPlayablesToQueue() {
        val playables =
            items?.filterIsInstance<PlayableViewModel>() ?: return
        playQueueService.playables = playables.map { it.metadata }
    }

    /**
     * Returns the single accessibility delegate factory this view model creates at construction.
     */
    fun getModuleThemeStore() = moduleAccessibilityDelegateProvider

    fun getLoadState() = loadState

    /**
     * Unbinds every item and stops the freshness monitor from listening; onCleared calls it too.
     */
    fun releaseResources() {
        recycleItems()
        freshnessMonitor.stopListening()
    }

    fun stopFreshnessMonitor() {
        freshnessMonitor.invalidate()
    }

    /**
     * Only the listen_live module gets an overlay decoration factory, and it is a new instance on
     * each call.
     */
    fun getListenLiveHeader(): OverlayDecorationFactory? = if (id == "listen_live") {
        DefaultOverlayDecorationFactory()
    } else null

    fun getSortingOptions(): ListSortingOptions? = sortingOptions

    fun getTheme() = theme

    override fun onCleared() {
        releaseResources()
    }

    fun getViewAllLink() = viewAllLink

    fun isSortEnabled() = sortEnabled

    fun hasHeader(): Boolean {
        return header != null
    }

    /**
     * True when there is no header, or when sorting is on even with a header.
     */
    fun isHeaderlessOrSortEnabled(): Boolean {
        return !hasHeader() || isSortEnabled()
    }

    /**
     * Fetches the next page and appends it. It only starts when no load is running and
     * hasMorePages is true, and it switches to LOADING_MORE_ITEMS first so a second call returns
     * early.
     */
    fun loadMore() {
        val params = mutableMapOf<String, String>()
        val isLoading = when (loadState) {
            ModuleLoadState.LOADING -> true
            ModuleLoadState.LOADING_MORE_ITEMS -> true
            else -> false
        }

        if (isLoading || !hasMorePages()) {
            return
        }

        // This state is set before the fetch, so a repeated call during the request sees a loading
        // state and returns.
        setLoadState(ModuleLoadState.LOADING_MORE_ITEMS)

        // These fetches are always either one or the other - either we use a next page,
        // or we generate a next page
        nextPage?.let { nextPage ->
            fetchDisplayables(nextPage.request(), params) {
                when (it) {
                    is Success -> {
                        appendDisplayables(it.value)

                        val value = it.value
                        // A further page state is kept only while items remain past this page:
                        // total 50, offset 20, limit 10 gives 30 < 50, so paging continues; total
                        // 30 ends it.
                        val sortOptions = if (value.total > value.offset + value.limit) {
                            PaginationState(
                                value.limit,
                                value.offset,
                                nextPage.parameters()
                            )
                        } else {
                            null
                        }

                        // Setting null here makes hasNextPage false, so later calls fall back to
                        // the pagination constants or stop.
                        setNextPage(sortOptions)

                        val statsContext = StatsContext(
                            boundJourneyCurrentState,
                            journeyOrigin = getJourneyOrigin(),
                            containerContext = containerContext
                        )
                        // Each appended page is reported as a paginate scroll, with the module's
                        // current journey state and origin.
                        statsBroadcastService.scrolled(Scroll.PAGINATE, statsContext)
                    }
                    is Failure -> setLoadState(ModuleLoadState.LOADED)
                    else -> Unit
                }
            }
        } ?: paginationConstants?.let { paginationConstants ->
            params[paginationConstants.offsetParamName] = loadedCount.toString()
            // The offset is the count already loaded: with loadedCount 20 and limit 10 the request
            // asks for offset 20, limit 10.
            params[paginationConstants.limitParameterName] = paginationConstants.limit.toString()

            fetchDisplayables(moduleUri, params) {
                when (it) {
                    is Success -> {
                        appendDisplayables(it.value)
                        // Moves loadedCount past this page, 20 + 10 = 30 in the example, while
                        // totalCount keeps the value from the last full load. A failed page
                        // returns the state to LOADED instead of FAILED, so loadMore can try
                        // again.
                        setLoadedCount(it.value.offset + it.value.limit)

                        val statsContext = StatsContext(
                            boundJourneyCurrentState,
                            journeyOrigin = getJourneyOrigin(),
                            containerContext = containerContext
                        )
                        statsBroadcastService.scrolled(Scroll.PAGINATE, statsContext)
                    }
                    is Failure -> setLoadState(ModuleLoadState.LOADED)
                    else -> Unit
                }
            }
        }
    }

    /**
     * More pages exist if a next-page state is held, or if offset paging is on and fewer items
     * than the total are loaded, for example 20 of 30.
     */
    fun hasMorePages(): Boolean {
        val hasNextPage = nextPage != null
        val hasMorePaginated = paginationConstants?.let { _ ->
            loadedCount < totalCount
        } ?: false

        return hasNextPage || hasMorePaginated
    }

    /**
     * Clears the pending values of every event signal and unbinds the items but keeps the list, so
     * needsRefresh can still return false and refreshDisplayables will rebind instead of fetching.
     */
    fun resetState() {
        finishedEvents.clear()
        displayableEvents.clear()
        loadingEvents.clear()
        loadedEvents.clear()

        items?.forEach { it.unbind() }
    }

    /**
     * The click's stats context carries the caller's origin and programme context but no container
     * context.
     */
    fun sendClick(click: Click, origin: JourneyOrigin?, context: ProgrammeContext?) {
        val statsContext = StatsContext(
            boundJourneyCurrentState,
            journeyOrigin = origin,
            programmeContext = context
        )
        statsBroadcastService.clicked(click, statsContext)
    }

    /**
     * The page comes from the page type and this module's id. getJourneyOrigin throws if no origin
     * or builder is bound.
     */
    fun sendPageView(pageType: PageType) {
        val journeyOrigin = getJourneyOrigin()
        statsBroadcastService.pageViewed(
            StatsContext(
                JourneyCurrentState(PageMapper.pageFor(pageType, id)),
                journeyOrigin
            )
        )
    }

    fun setCompactLayout(isCompactLayout: Boolean) {
        compactLayout = isCompactLayout
    }

    /**
     * With a fixed origin every index gets the same origin; with a builder each index gets its own
     * built origin carrying the module id and the index.
     */
    private fun journeyOriginForIndex(index: Int): JourneyOrigin {
        return journeyOrigin ?: buildOriginBuilder()?.let {
            it.copy(index = index).build()
        } ?: throw IllegalStateException("Must have either an JourneyOrigin or an JourneyOriginBuilder")
    }

    /**
     * A fallback module sets only title, id, description and theme; a missing title becomes an
     * empty string.
     */
    private fun applyInlineFallback(inlineFallback: InlineFallbackModuleDefinition) {
        title = inlineFallback.title ?: ""
        id = inlineFallback.id
        description = inlineFallback.description
        theme = themeService.themeForModule(inlineFallback)
    }

    /**
     * Any other definition type leaves all fields unchanged, so id and title stay unset if they
     * were never set before.
     */
    private fun applyDefinition(definition: ModuleDefinition) {
        when (definition) {
            is InlineFallbackModuleDefinition -> applyInlineFallback(definition)
            is DisplayModuleDefinition -> applyDisplayDefinition(definition)
            else -> Unit
        }
    }

    /**
     * Applies a display definition step by step; the categories link is set after applyViewAll, so
     * it replaces any link from the definition.
     */
    private fun applyDisplayDefinition(definition: DisplayModuleDefinition) {
        moduleUri = definition.uri?.let { RmsRequest(it) }
        title = definition.title ?: ""
        id = definition.id

        definition.data?.let { displayDataDefinitions ->
            val viewAllConfig =
                remoteConfigService.getCurrentConfig().moduleConfig.viewAll
            // A view-all link is considered only when there are more items than the remote config
            // threshold: with a threshold of 5, six items qualify and five do not.
            if (displayDataDefinitions.size > viewAllConfig.showIfDisplayableCountGreaterThan) {
                applyViewAll(definition)
            }
        }
        applySorting(definition)

        if (id == "categories") {
            applyCategoriesViewAll()
        }

        if (id == "container_list") {
            applyContainerListTitle(definition)
        }

        // The description comes from the definition's empty-fallback text and is null when no such
        // text exists.
        description = definition.fallback?.empty?.description
        paginationConstants = definition.paginationConstants
        listenLiveCounter = createListenLiveCounter(definition)
        theme = themeService.themeForModule(definition)
    }

    /**
     * Builds sorting options only for a sorting control with id sort, keeping just the sort types
     * the preference service supports.
     */
    private fun applySorting(definition: DisplayModuleDefinition) {
        sortingOptions = definition.controls?.sorting
            ?.let { sorting ->
                if (sorting.id == "sort") {
                    // Unsupported sort ids are dropped, so the options list can be shorter than
                    // the control's data.
                    val options = sorting.data.mapNotNull {
                        if (RMSSortingPreferenceService.SupportedSortType.isSupported(it.id)) {
                            ListSortingOption(it.label, it.id)
                        } else {
                            null
                        }
                    }

                    (sorting.data.find { it.selected } ?: sorting.data.first()).let { selected ->
                        val selection = options.first { it.id == selected.id }

                        // The selection is the option whose id matches the entry flagged selected,
                        // or the first entry when none is flagged.
                        ListSortingOptions(sorting.title, options, selection)
                    }
                } else {
                    null
                }
            }
    }

    /**
     * Gives the categories module a fixed view-all link, whatever the definition's navigation
     * control holds.
     */
    private fun applyCategoriesViewAll() {
        viewAllLink = ModuleViewAllLink("View all", "urn:bbc:radio:category-index")
    }

    /**
     * Checks only the first item, and only when that item is a playable with a container.
     */
    private fun applyContainerListTitle(definition: DisplayModuleDefinition) {
        val firstDisplayable = definition.data?.firstOrNull()
        if (firstDisplayable is PlayableDefinition) {
            firstDisplayable.container?.let { shortContainerDefinition ->
                when {
                    // For a container URN containing :brand:, :series: or :podcast:, the title is
                    // cleared to an empty string; any other URN keeps the title.
                    shortContainerDefinition.urn?.contains(":brand:") == true -> {
                        title = ""
                    }
                    shortContainerDefinition.urn?.contains(":series:") == true -> {
                        title = ""
                    }
                    shortContainerDefinition.urn?.contains(":podcast:") == true -> {
                        title = ""
                    }
                }
            }
        }
    }

    /**
     * Sets viewAllLink to null unless the navigation control has id see_more, a title and a target
     * URN, and the resolver supports that URN.
     */
    private fun applyViewAll(displayDefinition: DisplayModuleDefinition) {
        viewAllLink = displayDefinition.controls?.navigation
            ?.let { navigationDefinition ->
                if (navigationDefinition.id == "see_more") {
                    val title = navigationDefinition.title
                    val urn = navigationDefinition.target.urn
                    if (title != null && urn != null) {
                        if (ModuleViewAllJourneyResolver.isSupportedUrn(urn)) {
                            ModuleViewAllLink(title, urn)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
    }

    /**
     * Stores the position through the selection preference service; when no selection is stored,
     * the position reads as 0.
     */
    private fun createListenLiveCounter(definition: DisplayModuleDefinition): PositionSelector? {
        return if (definition.id == "listen_live") {
            object : PositionSelector {
                override fun setPosition(index: Int) {
                    stationPickerSelectionPersistenceService.setSelection(index)
                }

                override fun getPosition(): Int {
                    return stationPickerSelectionPersistenceService.selection ?: 0
                }
            }
        } else {
            null
        }
    }

    /**
     * Replaces the list reference directly, without unbinding the old items.
     */
    fun setItems(newItems: List<ContainerEventHandler>?) {
        items = newItems
    }

    /**
     * Wraps each displayable in a view model chosen by its adapted metadata type, and drops types
     * with no match. The index is the position in the input list, so indices stay in source order
     * even when items are dropped.
     */
    private fun createItemViewModels(displayables: List<Displayable>): MutableList<ContainerEventHandler> {
        return displayables.mapIndexedNotNull { index, displayable: Displayable ->
            val journeyOrigin = journeyOriginForIndex(index)
            // The metadata subtype picks the factory, and every new view model is bound with this
            // index's origin and a journey state carrying the same index.
            val displayableMetadata = displayableAdapter.toMetadata(displayable)
            when (displayableMetadata) {
                is PlayableMetadata -> {
                    val playableViewModel = playableViewModelFactory.createPlayableViewModel()
                    playableViewModel.bind(
                        displayableMetadata,
                        journeyOrigin,
                        boundJourneyCurrentState.copy(itemIndex = index),
                        containerContext,
                        (displayable as? PlayableDefinition)?.progress?.label
                    )
                    playableViewModel
                }
                is ContainerMetadata -> {
                    val containerViewModel = containerViewModelFactory.createContainerViewModel()
                    containerViewModel.bind(
                        displayableMetadata,
                        journeyOrigin,
                        boundJourneyCurrentState.copy(itemIndex = index)
                    )
                    containerViewModel
                }
                is ScheduleMetadata -> {
                    val scheduleItemViewModel = scheduleItemViewModelFactory.createScheduleItemViewModel()
                    scheduleItemViewModel.bind(
                        displayableMetadata,
                        journeyOrigin,
                        boundJourneyCurrentState.copy(itemIndex = index)
                    )
                    scheduleItemViewModel
                }
                is DisplayItemMetadata -> {
                    val displayItemViewModel = displayItemViewModelFactory.createDisplayItemViewModel()
                    displayItemViewModel.bind(
                        displayableMetadata,
                        journeyOrigin,
                        boundJourneyCurrentState.copy(itemIndex = index)
                    )
                    displayItemViewModel
                }
                else -> null
            }
        }.toMutableList()
    }

    /**
     * Copies the builder with the module's current id, so building needs id to be bound; without a
     * builder it returns null.
     */
    private fun buildOriginBuilder() = journeyOriginBuilder?.copy(id = id)

    /**
     * Replaces all items: it marks the data fresh, sets LOADED, unbinds the old item view models
     * before their references are lost, then emits success and finished.
     */
    fun setDisplayables(displayables: List<Displayable>) {
        freshnessMonitor.markRefreshed()
        setLoadState(ModuleLoadState.LOADED)
        recycleItems()
        items = createItemViewModels(displayables)
        displayableEvents.emit(Success(Unit))
        finishedEvents.emit(Unit)
    }

    /**
     * Fetches only when needsRefresh is true; otherwise it rebinds the existing items and reports
     * success at once.
     */
    fun refreshDisplayables() {
        when (needsRefresh()) {
            true -> {
                // The LOADING state fires loadingEvents before the request starts.
                setLoadState(ModuleLoadState.LOADING)
                fetchDisplayables(moduleUri) {
                    when (it) {
                        is Success -> applyPage(it.value)
                        is Failure -> onLoadError(it.error)
                        else -> Unit
                    }
                }
            }
            else -> {
                rebindItems()
                displayableEvents.emit(Success(Unit))
            }
        }
    }

    /**
     * Records the page totals before replacing the items: offset 0, limit 20 and total 45 give
     * loadedCount 20 and totalCount 45, so hasMorePages is true.
     */
    private fun applyPage(displayableList: DisplayableList) {
        totalCount = displayableList.total
        loadedCount = displayableList.limit + displayableList.offset
        setDisplayables(displayableList.data)
    }

    /**
     * Adds the new page's view models after the current ones, starting from an empty list if none
     * are loaded, then returns the state to LOADED.
     */
    private fun appendDisplayables(displayableList: DisplayableList) {
        items = items?.toMutableList() ?: mutableListOf()
        items = items?.plus(createItemViewModels(displayableList.data))
        setLoadState(ModuleLoadState.LOADED)
        loadedEvents.emit(Unit)
    }

    /**
     * True before the first load, when items is null, or when the freshness monitor reports the
     * data as stale.
     */
    fun needsRefresh() = items == null || freshnessMonitor.isStale()

    private fun fetchDisplayables(
        uri: RmsRequest?,
        params: Map<String, String>? = null,
        callback: (Result2<DisplayableList>) -> Unit
    ) {
        // Without a module URI there is no request; the callback gets a successful empty list at
        // once, so the module still settles as loaded.
        uri?.let {
            playableListService.fetch(it, params, callback)
        } ?: callback(Success(DisplayableList(emptyList())))
    }

    /**
     * Unbinds each item but keeps the list itself; callers replace or drop it afterwards.
     */
    private fun recycleItems() {
        items?.forEach { it.unbind() }
    }

    /**
     * Sets FAILED before emitting the failure, so observers that read getLoadState see the failed
     * state.
     */
    private fun onLoadError(error: Throwable) {
        setLoadState(ModuleLoadState.FAILED)
        displayableEvents.emit(Failure(error))
    }
}
