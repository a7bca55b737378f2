package app.home.modules

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cells.CellTheme
import app.cells.CellThemeMapper
import app.cells.ComposeBinder
import app.cells.OverrideThemeWrapper
import app.cells.PlainCellTheme
import app.cells.RecyclerPoolManager
import app.cells.ThemeBinder
import app.cells.ThemeConfig
import app.cells.ThemeWrapper
import app.cells.CellThemeWrapper
import app.cells.ViewType
import app.container4.ContainerViewModel
import app.container4.JourneyStatsReporter
import app.menu.PrimaryTitleConfig
import app.message.core.MessageHandler
import app.messages.OpenModuleViaHeaderMessage
import app.navigation2.MenuConfig
import app.ui.binding.ComposeModuleBinding
import app.ui.binding.FrameViewBinding
import app.ui.binding.ListItemBinding
import app.ui.binding.PageBinding
import app.ui.state.InflatedRetryViewState

/**
 * Lists the modules of a screen. Modules are flattened into rows: an expanded module yields a title
 * row plus one row per item, and every row carries the module's id.
 */
class ModuleListAdapter(
    private val moduleViewModels: List<ContainerViewModel>,
    private val messageHandler: MessageHandler,
    private val itemViewType: (View) -> Unit,
    private val layoutInflater: LayoutInflater,
    private val isTablet: Boolean,
    private val recyclerPoolManager: RecyclerPoolManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One row of the list: the module id, what the row shows and the cell theme it is drawn with.
     */
    data class Row(val id: String, val content: Any, val cellTheme: CellThemeWrapper)

    val displayItems: MutableList<Row> = mutableListOf()
    private var recyclerView: RecyclerView? = null

    /**
     * Only a loaded event from an expanded module rebuilds the rows; the other modules fill their
     * own row as they load.
     */
    private val loadedListeners: List<Pair<ContainerViewModel, (Unit) -> Unit>> = moduleViewModels.map { module ->
        module to { _: Unit ->
            if (module.selectedSortIndex) {
                rebuildRows()
                // A rebuild can change the row count and order, so a full data set change is
                // reported rather than item-level updates.
                notifyDataSetChanged()
            }
        }
    }

    init {
        rebuildRows()
        loadedListeners.forEach { (module, listener) -> module.loadedSignal.addListener(listener) }
    }

    fun unsubscribeListeners() {
        loadedListeners.forEach { (module, listener) -> module.loadedSignal.removeListener(listener) }
    }

    private fun createCellTheme(header: MenuConfig?, theme: CellTheme): CellThemeWrapper {
        // A primary menu header takes precedence over a list theme.
        return if (header?.isPrimaryMenuItem == true) {
            ThemeWrapper()
        } else if (theme is PlainCellTheme) {
            ThemeConfig()
        } else {
            OverrideThemeWrapper()
        }
    }

    private fun rebuildRows() {
        displayItems.clear()
        moduleViewModels.forEach {
            // A module without a theme produces no rows.
            val theme = it.pageState
            if (theme != null) {
                val header = it.filter
                addModuleRows(it, header, createCellTheme(header, theme), theme)
            }
        }
    }

    private fun addModuleRows(moduleViewModel: ContainerViewModel, header: MenuConfig?, cellTheme: CellThemeWrapper, theme: CellTheme) {
        // Only expanded modules are split into separate rows. Any other module becomes one row
        // holding the view model, shown as a menu item if it has a header and as a module
        // otherwise.
        if (moduleViewModel.selectedSortIndex) {
            if (theme.showHeader) {
                addModuleRow(header, moduleViewModel, cellTheme)
            }

            // A null item list adds no rows. An empty list adds a single no-items row.
            moduleViewModel.items?.let {
                addDisplayableRows(header, moduleViewModel, cellTheme, it)
            }
        } else {
            displayItems.add(Row(moduleViewModel.id, moduleViewModel, ThemeConfig(theme)))
        }
    }

    private fun addDisplayableRows(header: MenuConfig?, moduleViewModel: ContainerViewModel, cellTheme: CellThemeWrapper, items: List<JourneyStatsReporter>) {
        if (items.isEmpty()) {
            displayItems.add(Row(
                moduleViewModel.id,
                TopLevelDisplayableNoItemsRow(
                    moduleViewModel.sortIndex,
                    moduleViewModel.label,
                    header?.clickHandler ?: PrimaryTitleConfig()),
                cellTheme))
        } else {
            items.forEach {
                displayItems.add(Row(moduleViewModel.id, it, cellTheme))
            }
        }
    }

    private fun addModuleRow(header: MenuConfig?, moduleViewModel: ContainerViewModel, cellTheme: CellThemeWrapper) {
        // If the header hides the title on this device, the module itself is added instead, so it
        // renders as a menu item or module row.
        if (header == null || header.clickHandler.isVisible(isTablet)) {
            displayItems.add(Row(
                moduleViewModel.id,
                TopLevelDisplayableTitleRow(moduleViewModel.title, moduleViewModel.journeyOriginState),
                cellTheme))
        } else {
            displayItems.add(Row(moduleViewModel.id, moduleViewModel, cellTheme))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = displayItems[position]
        when (holder) {
            is CellViewHolder -> {
                // Each cast relies on getItemViewType mapping this content type to this holder type.
                holder.recyclerView = recyclerView
                holder.itemPosition = position

                ModuleItemBinder(
                    row.content as ContainerViewModel,
                    messageHandler,
                    ThemeBinder(recyclerPoolManager),
                    itemViewType,
                    position == displayItems.size - 1,
                    layoutInflater
                ).bind(holder)
            }
            is MenuItemHolder -> bindMenuItem(holder, row.content as ContainerViewModel)
            is ComposeModuleViewHolder -> (row.content as ContainerViewModel).let {
                @Suppress("UNCHECKED_CAST")
                (it.pageState as ComposeBinder<ContainerViewModel>).bindModule(holder.itemViewWrapper.binding, it, messageHandler, itemViewType)
            }
            is ScheduleViewHolder -> CellPresenterSelector(row.cellTheme.theme, messageHandler)
                .bind(holder, row.content as JourneyStatsReporter)
            is ItemViewHolder -> {
                val noItemsRow = row.content as TopLevelDisplayableNoItemsRow
                val views = holder.itemViewWrapper

                // When the row is hidden on this device, the holder keeps its inflated content.
                if (noItemsRow.loadingStateStrategy.isVisible(isTablet)) {
                    val layoutResId = noItemsRow.emptyStateLayout
                    if (layoutResId != null) {
                        InflatedRetryViewState(views.retryLoadingModuleContainer, views.content, layoutInflater, layoutResId).showRetry()
                    } else {
                        // A module description, if present, is shown in place of the generic
                        // no-content text.
                        views.setTitle(noItemsRow.noItemsText ?: holder.itemView.resources.getString(R.string.no_content))
                    }
                }
            }
            is TitleViewHolder -> holder.setTitle((row.content as TopLevelDisplayableTitleRow).title)
        }
    }

    /**
     * Selecting a menu item marks only that module as selected and redraws the rows that changed.
     */
    private fun bindMenuItem(holder: MenuItemHolder, moduleViewModel: ContainerViewModel) {
        val view = holder.itemViewWrapper
        val resources = view.root.resources
        view.setTitle(moduleViewModel.title)
        view.setDescription(resources.getString(R.string.menu_theme_heading_content_description, moduleViewModel.title))
        view.setContainerVisibility(View.VISIBLE)
        view.icon.visibility = View.GONE

        moduleViewModel.filter?.let { header ->
            // A primary header is not faded in on phones. On tablets the divider always fades in.
            if (!header.isPrimaryMenuItem || isTablet) {
                view.animateDivider()
            }

            header.menuIcon?.let { icons ->
                // isTablet doubles as the bold-on-select flag: only then do the icons follow the selection.
                view.icon.setImageResource(
                    if (!isTablet) icons.iconSelector
                    else if (moduleViewModel.loadingMore) icons.selectedIcon
                    else icons.unselectedIcon
                )
                view.icon.visibility = View.VISIBLE
            }

            view.setBackgroundSelector(if (moduleViewModel.loadingMore) R.drawable.galridor_menu_selected else R.drawable.galridor_menu_unselected)
            if (isTablet) {
                view.setTypeface(Typeface.create(view.typeface, if (moduleViewModel.loadingMore) Typeface.BOLD else Typeface.NORMAL))
            }

            view.setClickListener {
                selectModule(moduleViewModel.id)
                // The selection always moves, even when the open message is not sent for this
                // device class.
                if (header.clickHandler.isVisible(isTablet)) {
                    messageHandler.handleMessage(OpenModuleViaHeaderMessage(moduleViewModel.id))
                }
            }
        }
    }

    private fun selectModule(selectedItemId: String) {
        displayItems.forEachIndexed { index, item ->
            val content = item.content
            if (content is ContainerViewModel) {
                val selectedBefore = content.loadingMore
                content.loadingMore = content.id == selectedItemId
                // Only rows whose selection actually changed are redrawn.
                if (selectedBefore != content.loadingMore) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (val id = ViewType.fromValue(viewType)) {
            ViewType.MODULE -> {
                val view = layoutInflater.inflate(R.layout.module, parent, false)
                return CellViewHolder(ModuleView(PageBinding.bind(view)), messageHandler)
            }
            ViewType.MENU_ITEM -> {
                val view = layoutInflater.inflate(R.layout.menu_item, parent, false)
                return MenuItemHolder(MenuItemView(ListItemBinding.bind(view)), messageHandler)
            }
            ViewType.COMPOSE_MODULE -> return ComposeModuleViewHolder(ItemViewWrapper(ComposeModuleBinding.inflate(layoutInflater, parent, false)))
            ViewType.TITLE_ROW -> return TitleViewHolder(layoutInflater.inflate(R.layout.module_title, parent, false))
            ViewType.NO_ITEMS_ROW -> {
                val view = layoutInflater.inflate(R.layout.top_level_displayable_empty_latest, parent, false)
                return ItemViewHolder(LoadingStateViews(FrameViewBinding.bind(view)))
            }
            else -> {
                // Every other id is a displayable cell type, whose theme and layout come from the
                // mapper.
                val cellTheme = CellThemeMapper.createThemeWrapper(id)
                val wrapperView = DisplayableListViewHolderCreator.createPlainHolder(layoutInflater, parent, cellTheme.theme, cellTheme.cellLayoutProvider)
                return DisplayableListViewHolderCreator(false, wrapperView, layoutInflater).createViewHolder(viewType)
            }
        }
    }

    /**
     * Only module and cell holders carry a recycle callback. It runs before the base class handles
     * the recycle.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is CellViewHolder) {
            holder.recycleCallback?.invoke()
        } else if (holder is ScheduleViewHolder) {
            holder.recycleCallback?.invoke()
        }
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int = displayItems.size

    override fun getItemViewType(position: Int): Int {
        val row = displayItems[position]
        val viewType = when (val rowContent = row.content) {
            // A module row with a header is always a menu item; one without a header is drawn by
            // its Compose theme, or else as a full module.
            is ContainerViewModel -> if (rowContent.filter != null) ViewType.MENU_ITEM
                else if (rowContent.pageState is ComposeBinder<*>) ViewType.COMPOSE_MODULE else ViewType.MODULE
            is TopLevelDisplayableTitleRow -> ViewType.TITLE_ROW
            is TopLevelDisplayableNoItemsRow -> ViewType.NO_ITEMS_ROW
            is JourneyStatsReporter -> CellThemeMapper.getViewType(row.cellTheme)
            else -> throw IllegalStateException()
        }
        return viewType.viewType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so module holders can be given the parent list when they are bound.
        this.recyclerView = recyclerView
    }
}
