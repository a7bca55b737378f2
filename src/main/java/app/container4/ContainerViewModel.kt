/*
 * Holds the state for one content module row. bind copies a ModuleItem's title, id, theme, sorting
 * menu, view-all link and pagination controller into fields, together with the journey state and
 * contexts used for stats. When displayables arrive, onDisplayablesLoaded maps each ContentItem
 * through the legacy metadata mapper into an item view model for its kind, reports each item's
 * journey, and notifies dataSignal and then loadedSignal. Clicks and page views go to the stats
 * dispatcher. Their journey origin is either a fixed JourneyOrigin or one built from a
 * JourneyOriginBuilder stamped with this module's id. bind must run before anything reads id,
 * title or boundJourneyCurrentState, because those are lateinit.
 */
package app.container4

import android.os.Bundle
import androidx.lifecycle.ViewModel
import app.broadcast.ContentItem
import app.cells.CellTheme
import app.common2.ChangeNotifierImpl
import app.displayitem.DisplayItemViewModelFactory
import app.legacy.metadata.DisplayItemMetadata
import app.legacy.playqueue.LegacyPlayQueueLauncher
import app.legacy.playqueue.LegacyPlayQueueMetadata
import app.legacymetadata.mappers.LegacyDisplayableMetadataMapper
import app.module.ModuleContext
import app.module.ModuleItem
import app.module.PaginationMetadata
import app.navigation2.MenuConfig
import app.navigation2.ModuleIconResolver
import app.navigation2.ModuleViewAllLink
import app.navigation2.PositionSelector
import app.navigation2.UrnJourneyMapper
import app.overlay.DefaultOverlayDecorationFactory
import app.playqueue7.StatsDispatcher
import app.tallara.JourneyOriginBuilder
import app.rms.DisplayableListPaginator
import app.sorting.SortPreferenceRepository
import app.renmeto.toPage
import app.theme3.CellThemeResolver
import app.viewmodel.DataSourceProvider
import app.viewmodel.SelectionControllerFactory
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.ScheduleMetadata
import com.quarator.sounds.rms.experiment.ExperimentScope
import com.quarator.sounds.sorting.ListSortingOption
import com.quarator.sounds.sorting.ListSortingOptions
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.SearchContext
import com.quarator.sounds.statscore.model.StatsContext
import experiment.ScopeRegistry
import playable.labels.AccessibilityDelegateFactory
import playable.labels.OverlayDecorationFactory
import playable.labels.SkipAccessibilityDelegateFactory
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult

/**
 * Item view models come from four sources, one per metadata kind. The stats dispatcher receives
 * both clicks and page-view context changes, and remote config supplies the view-all threshold.
 */
open class ContainerViewModel(
    private val containerViewModelFactory: ContainerViewModelProvider,
    private val playableViewModelFactory: DataSourceProvider,
    private val scheduleItemViewModelFactory: ScheduleItemViewModelOwner,
    private val displayItemViewModelFactory: DisplayItemViewModelFactory,
    private val rmsPaginationService: DisplayableListPaginator,
    private val statsBroadcastService: StatsDispatcher,
    private val selectionPersistenceServiceFactory: SelectionControllerFactory,
    private val themeService: CellThemeResolver,
    private val playQueueInitialisationService: LegacyPlayQueueLauncher,
    private val remoteConfigService: RemoteConfigService,
    private val legacyDisplayableMetadataAdapter: LegacyDisplayableMetadataMapper,
    private val experimentScopeService: ScopeRegistry
) : ViewModel(), AuthCallback, HomeScreen, ActionValidator, Downloadable {

    /**
     * Set by bind after bindModule. Reading it, or calling journeyCurrentState, trackItemClick,
     * rebindItems or createItemViewModels before bind, throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var boundJourneyCurrentState: JourneyCurrentState

    override lateinit var title: String
    override var items: List<JourneyStatsReporter>? = null
    override var viewAllAction: ModuleViewAllLink? = null
    /**
     * Created once, so getAccessibilityDelegateFactory hands every caller the same instance.
     */
    override val details: SkipAccessibilityDelegateFactory = SkipAccessibilityDelegateFactory()
    override val viewAllLink: ModuleViewAllLink? get() = viewAllAction
    override val journeyCurrentState: JourneyCurrentState get() = boundJourneyCurrentState
    override fun getAccessibilityDelegateFactory(): AccessibilityDelegateFactory = details
    override fun trackClick(click: Click, statsContext: StatsContext) {
        statsBroadcastService.onClick(click, statsContext)
    }

    /**
     * Together with filter, this gates canLoadMore. Nothing in this class sets it, so it stays
     * false until a caller does.
     */
    var exhausted: Boolean = false


    /**
     * Only an assignment of LOADING fires loadingSignal. Assigning LOADED, as onDisplayablesLoaded
     * does, changes the field silently. Assigning LOADING twice fires twice, since the old value
     * is not compared.
     */
    var loadState: LoadState = LoadState.LOADING
        set(value) {
            field = value
            when (value) {
                LoadState.LOADING -> loadingSignal.notifyListeners(Unit)
                else -> {
                    // Don't do anything for now
                }
            }
        }

    /**
     * Replaced with a controller keyed by the module id on each Display bind. Other module kinds
     * leave the previous value in place.
     */
    var pagination: PositionSelector? = null

    var nextPage: PaginationMetadata? = null
    var loadingMore: Boolean = false
    /**
     * Passed with id to ModuleIconResolver.iconResIdFor to derive sortIndex.
     */
    var selectedSortIndex: Boolean = false
    var filter: MenuConfig? = null
    /**
     * Only assigned for Display modules whose data is non-empty.
     */
    override var statsSource: ModuleContext? = null
    var sortingOptions: ListSortingOptions? = null
    var pageState: CellTheme? = null
    protected var containerContext: ContainerContext? = null
    protected var searchContext: SearchContext? = null

    val loadingSignal = ChangeNotifierImpl<Unit>()
    val dataSignal = ChangeNotifierImpl<LegacyResult<Unit>>()
    val refreshSignal = ChangeNotifierImpl<Unit>()
    val loadedSignal = ChangeNotifierImpl<Unit>()

    val bundle = Bundle()

    /**
     * Prefers the fixed journeyOrigin. Otherwise it builds from a copy of the builder with
     * sourceModuleId set to id. With neither present, reading this throws IllegalStateException.
     */
    override val journeyOriginState: JourneyOrigin
        get() = journeyOrigin ?: copyJourneyOriginBuilder()?.build()
        ?: throw IllegalStateException("Must have either an JourneyOrigin or an JourneyOriginBuilder")

    /**
     * Runs when the ViewModel is destroyed. Delegating to refresh lets subclasses add their own
     * teardown, while the base version resets every item.
     */
    override fun onCleared() {
        refresh()
    }

    /**
     * Publishes a stats context whose current state is the page for this pageType and module id,
     * paired with the resolved origin. It needs bind to have run and an origin or builder to be
     * present.
     */
    fun sendPageView(pageType: PageType) {
        val origin = journeyOriginState
        statsBroadcastService.onStatsContextChanged(
            StatsContext(
                JourneyCurrentState(
                    toPage(
                        pageType,
                        id
                    )
                ),
                origin
            )
        )
    }

    /**
     * The containerContext parameter shadows the field, so the click carries exactly what the
     * caller passes, not what bind stored.
     */
    fun trackItemClick(
        click: Click,
        journeyOrigin: JourneyOrigin?,
        programmeContext: ProgrammeContext?,
        containerContext: ContainerContext?
    ) {
        statsBroadcastService.onClick(
            click,
            StatsContext(boundJourneyCurrentState, journeyOrigin, programmeContext, containerContext)
        )
    }

    private fun bindBaseModule(moduleMetadata: ModuleItem) {
        // The module row reads title, so a module without one (a call to action) binds an empty title.
        title = (moduleMetadata as? ModuleItem.Header)?.title ?: ""
        id = moduleMetadata.id
        pageState = themeService.themeForMetadata(moduleMetadata)
    }

    /**
     * Fallback modules also carry their description into label. The title falls back to empty when
     * absent.
     */
    private fun bindHeaderModule(moduleMetadata: ModuleItem.Fallback) {
        title = moduleMetadata.title ?: ""
        id = moduleMetadata.id
        label = moduleMetadata.description
        pageState = themeService.themeForMetadata(moduleMetadata)
    }

    /**
     * Order matters here. A qualifying viewAllLink is applied first, and for the categories id
     * showViewAll then overwrites it with its fixed link.
     */
    private fun bindDisplayModule(moduleMetadata: ModuleItem.Display) {
        title = moduleMetadata.title ?: ""
        id = moduleMetadata.id
        // Show view all option when the module has more items than the configured threshold
        moduleMetadata.data.takeUnless { it.isEmpty() }?.apply {
            val showIfDisplayableCountGreaterThan =
                remoteConfigService.config.moduleConfig.viewAll.showIfDisplayableCountGreaterThan
            // Strictly greater than the threshold: with a threshold of 4, five items try
            // updateViewAllAction, while four items leave viewAllAction as it was.
            if (moduleMetadata.data.size > showIfDisplayableCountGreaterThan) {
                updateViewAllAction(moduleMetadata)
            }

            // When data is empty this block is skipped, so statsSource keeps its earlier value.
            statsSource = moduleMetadata.context
        }
        parseSortingOptions(moduleMetadata)

        if (id == "categories") {
            showViewAll()
        }

        pagination = selectionPersistenceServiceFactory.createSelectionController(moduleMetadata.id)

        pageState = themeService.themeForMetadata(moduleMetadata)
    }

    /**
     * Each branch sets title and id, so the lateinit id is ready before bind stores the journey
     * state.
     */
    private fun bindModule(moduleMetadata: ModuleItem) {
        when (moduleMetadata) {
            is ModuleItem.Fallback -> bindHeaderModule(moduleMetadata)
            is ModuleItem.Display -> bindDisplayModule(moduleMetadata)
            is ModuleItem.Action,
            is ModuleItem.Header,
            is ModuleItem.Unrecognised -> bindBaseModule(moduleMetadata)
        }
    }

    /**
     * A sort menu is only built when the sort metadata has the id sort. Options whose id
     * SortPreferenceRepository rejects are dropped from the menu.
     */
    private fun parseSortingOptions(moduleMetadata: ModuleItem.Display) {
        sortingOptions = moduleMetadata.moduleSortMetadata?.let {
            if (it.id != "sort") return@let null

            val options: List<ListSortingOption> = it.options.mapNotNull { option ->
                if (SortPreferenceRepository.SortOption.isValidParameter(option.id)) {
                    ListSortingOption(option.label, option.id)
                } else {
                    null
                }
            }

            // The flagged option, or the first raw option when none is flagged, becomes the
            // selection. It must survive the filter: first with a predicate throws
            // NoSuchElementException when no kept option has its id, and first() throws on an
            // empty option list.
            val selected = it.options.find { o -> o.selected } ?: it.options.first()
            val tag = options.first { o -> o.id == selected.id }

            ListSortingOptions(it.title, options, tag)
        }
    }

    /**
     * Yields null, clearing any earlier link, when the module has no viewAllLink, the link has no
     * title, or UrnJourneyMapper does not support its urn.
     */
    private fun updateViewAllAction(moduleMetadata: ModuleItem.Display) {
        this.viewAllAction = moduleMetadata.viewAllLink?.let {
            val viewAllTitle = it.title
            if (viewAllTitle != null && UrnJourneyMapper.isSupportedUrn(it.urn)) {
                ModuleViewAllLink(title = viewAllTitle, it.urn)
            } else {
                null
            }
        }
    }

    var label: String? = null
    lateinit var id: String
    protected var journeyOrigin: JourneyOrigin? = null
    protected var journeyOriginBuilder: JourneyOriginBuilder? = null

    /**
     * Starts true, and nothing in this class changes it.
     */
    var initialised: Boolean = true

    /**
     * copy leaves the stored builder untouched, so each origin is stamped with the current id
     * without altering the builder.
     */
    private fun copyJourneyOriginBuilder() = journeyOriginBuilder?.copy(sourceModuleId = id)

    /**
     * Module fields are bound first, then the journey and context fields. The optional arguments
     * default to null, so a rebind without them clears earlier origin and context values.
     */
    fun bind(
        moduleMetadata: ModuleItem,
        journeyCurrentState: JourneyCurrentState,
        journeyOrigin: JourneyOrigin? = null,
        journeyOriginBuilder: JourneyOriginBuilder? = null,
        containerContext: ContainerContext? = null,
        searchContext: SearchContext? = null
    ) {
        bindModule(moduleMetadata)
        this.boundJourneyCurrentState = journeyCurrentState
        this.journeyOrigin = journeyOrigin
        this.journeyOriginBuilder = journeyOriginBuilder
        this.containerContext = containerContext
        this.searchContext = searchContext
    }

    /**
     * The old items are reset before being replaced. dataSignal fires with success before
     * loadedSignal, and loadingSignal stays quiet because the state becomes LOADED.
     */
    fun onDisplayablesLoaded(displayables: List<ContentItem>) {
        loadState =
            LoadState.LOADED
        this.releaseItems()
        this.items = createItemViewModels(displayables)
        dataSignal.notifyListeners(
            LegacyResult.LegacySuccess(
                Unit
            )
        )
        loadedSignal.notifyListeners(Unit)
    }

    private fun createItemViewModels(displayableMetadataList: List<ContentItem>): List<JourneyStatsReporter> {

        // index counts every input, including those that map to null and are dropped. For inputs
        // [playable, unsupported, container], the result holds two view models, and the container
        // gets itemIndex 2 and an origin built for index 2.
        return displayableMetadataList.mapIndexedNotNull { index, contentItem ->
            val itemJourneyOrigin = this.getItemJourneyOrigin(index)
            val metadata: DisplayableMetadata? =
                legacyDisplayableMetadataAdapter.toDisplayableMetadata(contentItem)
            val journeyCurrentState = boundJourneyCurrentState.copy(itemIndex = index)

            // Each branch takes a view model from its source and reports its journey. Only
            // playables receive containerContext, and only playables and containers receive
            // searchContext. Any other metadata type gives null.
            val viewModel: JourneyStatsReporter? = when (metadata) {
                is PlayableMetadata -> playableViewModelFactory.dataSource.also {
                    it.reportJourney(
                        metadata,
                        itemJourneyOrigin,
                        journeyCurrentState,
                        containerContext,
                        searchContext,
                        null
                    )
                }
                is ContainerMetadata -> containerViewModelFactory.containerViewModel.also {
                    it.reportJourney(
                        displayableMetadata = metadata,
                        journeyOrigin = itemJourneyOrigin,
                        journeyCurrentState = journeyCurrentState,
                        searchContext = searchContext,
                    )
                }
                is ScheduleMetadata -> scheduleItemViewModelFactory.scheduleItemViewModel.also {
                    it.reportJourney(
                        displayableMetadata = metadata,
                        journeyOrigin = itemJourneyOrigin,
                        journeyCurrentState = journeyCurrentState
                    )
                }
                is DisplayItemMetadata -> displayItemViewModelFactory.createDisplayItemViewModel().also {
                    it.reportJourney(
                        displayableMetadata = metadata,
                        journeyOrigin = itemJourneyOrigin,
                        journeyCurrentState = journeyCurrentState
                    )
                }
                else -> null
            }
            viewModel
        }
    }

    /**
     * Builds the queue from the metadata of PlaybackViewModel items in list order, ignoring other
     * item types. It does nothing when items has not been loaded.
     */
    override fun initialisePlayQueueFromPlayableList(
        playableIdToStart: PlayableId?,
        playQueueMetadata: LegacyPlayQueueMetadata?,
        parentContainerContext: ContainerContext?
    ) {
        items?.apply {
            val list = filterIsInstance<PlaybackViewModel>().map { it.metadata }
            playQueueInitialisationService.startPlayQueue(
                list,
                playableIdToStart,
                playQueueMetadata,
                parentContainerContext
            )
        }
    }

    /**
     * Every rebound item uses journeyOriginState, which carries no selected item index, and is
     * recomputed from the current bind values.
     */
    fun rebindItems() {
        // Index here is the position in items. Items of other types are not rebound, and schedule
        // items without playableMetadata are skipped.
        items?.forEachIndexed { index, item ->
            when (item) {
                is PlaybackViewModel -> item.reportJourney(
                    item.metadata,
                    this.journeyOriginState,
                    this.boundJourneyCurrentState.copy(itemIndex = index),
                    containerContext,
                    searchContext,
                    null
                )
                is ContainerItemViewModel -> item.reportJourney(
                    displayableMetadata = item.containerMetadata,
                    journeyOrigin = this.journeyOriginState,
                    journeyCurrentState = this.boundJourneyCurrentState.copy(itemIndex = index),
                    searchContext = searchContext
                )
                is ScheduleItemViewModel -> {
                    item.playableMetadata?.let {
                        item.reportJourney(
                            displayableMetadata = it,
                            journeyOrigin = this.journeyOriginState,
                            journeyCurrentState = this.boundJourneyCurrentState.copy(itemIndex = index)
                        )
                    }
                }
            }
        }
    }

    /**
     * The base behaviour only resets the current items. The items list itself is kept.
     */
    open fun refresh() {
        releaseItems()
    }

    /**
     * Returns null when items is null, and Unit otherwise.
     */
    protected fun releaseItems(): Unit? = items?.forEach { it.reset() }

    /**
     * False while a filter is set or once exhausted. Whether a next page exists is checked
     * separately by hasNextPage, which only tests nextPage.
     */
    fun canLoadMore(): Boolean = !hasFilter() && !exhausted

    open fun hasNextPage(): Boolean = this.nextPage != null

    /**
     * Only the three curation ids get an overlay decoration factory, a new one per call. Every
     * other id gets null.
     */
    fun createCurationsExtra(): OverlayDecorationFactory? = when (id) {
        "listen_live",
        "music_page_curations",
        "speech_page_curations" -> DefaultOverlayDecorationFactory()
        else -> null
    }

    val sortIndex: Int? get() = ModuleIconResolver.iconResIdFor(id, selectedSortIndex)

    /**
     * Same resolution as journeyOriginState, except the builder copy also records itemIndex as
     * selectedItemIndex. A fixed journeyOrigin is returned unchanged for every index.
     */
    protected fun getItemJourneyOrigin(itemIndex: Int): JourneyOrigin =
        journeyOrigin ?: copyJourneyOriginBuilder()?.copy(selectedItemIndex = itemIndex)?.build()
        ?: throw IllegalStateException("Must have either an JourneyOrigin or an JourneyOriginBuilder")

    fun hasFilter(): Boolean {
        return filter != null
    }

    /**
     * Registers the category rail experiment scope only for the categories module. Each call
     * passes the scope again.
     */
    fun scopeCategoryExperiment() {
        if (id == "categories") {
            experimentScopeService.addScope(ExperimentScope.LISTEN_CATEGORY_RAIL)
        }
    }

    /**
     * Clears all four signals and resets the items. Unlike onDisplayablesLoaded, it keeps the
     * items list and loadState as they are.
     */
    fun resetState() {
        loadedSignal.clear()
        dataSignal.clear()
        loadingSignal.clear()
        refreshSignal.clear()
        items?.forEach { it.reset() }
    }

    /**
     * Sets a fixed link regardless of module data or remote config. bindDisplayModule calls it
     * last for the categories id, so it overrides any link from updateViewAllAction.
     */
    protected fun showViewAll() {
        viewAllAction = ModuleViewAllLink("View all", "urn:bbc:radio:category-index")
    }

    companion object
}
