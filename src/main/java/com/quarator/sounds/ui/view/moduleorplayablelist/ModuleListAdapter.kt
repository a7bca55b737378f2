/*
 * Flattens a list of module view models into position-indexed rows for a RecyclerView and binds
 * each row by the kind of content it holds. rebuildRows skips modules whose theme is null. A
 * module with sorting disabled becomes one row holding the view model itself. A sorted module adds
 * an optional title row, or the module itself when its header's click handler is hidden. It then
 * adds one row per item, or a single no-items row when its item list is empty. getItemViewType
 * maps row content to a ViewType, onCreateViewHolder inflates a holder for that type, and
 * onBindViewHolder casts the content back and hands it to the matching binder. A finished event
 * from a sorted module rebuilds all rows and refreshes the whole list. Menu-item selection stays
 * exclusive by flipping isRefreshing across rows.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R
import app.message.core.MessageHandler
import app.ui.state.InflatedRetryViewState
import app.cells.CellThemeWrapper
import app.cells.OverrideThemeWrapper
import app.cells.ThemeWrapper
import app.cells.ThemeConfig
import app.cells.PlainCellTheme
import app.cells.ViewType
import app.cells.ThemeBinder
import app.cells.RecyclerPoolManager
import app.cells.CellTheme
import app.cells.CellThemeMapper
import app.home.modules.ModuleListAdapter.Row
import app.home.modules.TopLevelDisplayableNoItemsRow
import app.menu.PrimaryTitleConfig
import app.navigation2.MenuConfig
import com.quarator.sounds.ui.viewmodel.ContainerEventHandler
import com.quarator.sounds.ui.viewmodel.ModuleViewModel
import com.quarator.sounds.ui.viewmodel.PlayableViewModel
import com.quarator.sounds.ui.viewmodel.ScheduleItemViewModel

class ModuleListAdapter(
        private val moduleViewModels: List<ModuleViewModel>,
        private val messageHandler: MessageHandler,
        private val onSkipModuleForAccessibility: ((view: View)->Unit),
        private val layoutInflater: LayoutInflater,
        private val showHidden: Boolean,
        private val recyclerPoolMgr: RecyclerPoolManager
) : RecyclerView.Adapter<ModuleListViewHolder>() {

    /**
     * Every adapter callback indexes into this list by position, so it must stay in step with what
     * the RecyclerView has been told.
     */
    val rows: MutableList<Row> = mutableListOf()
    /**
     * Stays null until onAttachedToRecyclerView runs. It is handed to module holders as their
     * parent list.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Rows are built once from the current state. After that, only a finished event from a module
     * with sorting enabled rebuilds them.
     */
    init {
        rebuildRows()

        moduleViewModels.forEach { module ->
            module.finishedEvents.subscribe {
                if (module.isSortEnabled()) {
                    rebuildRows()
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * A primary header is checked first, so a primary module with a PlainCellTheme still gets
     * ThemeWrapper. A PlainCellTheme without a primary header gets ThemeConfig, and every other
     * theme gets OverrideThemeWrapper.
     */
    private fun createCellTheme(header: MenuConfig?, theme: CellTheme): CellThemeWrapper {
        if (header?.isPrimaryMenuItem == true) {
            return ThemeWrapper()
        } else if (theme is PlainCellTheme) {
            return ThemeConfig()
        } else {
            return OverrideThemeWrapper()
        }
    }

    private fun rebuildRows() {
        // Clearing first keeps a rebuild from appending duplicate rows. Modules with a null theme
        // contribute no rows at all.
        rows.clear()
        moduleViewModels.forEach {
            val theme = it.getTheme()
            if (theme != null) {
                val header = it.getHeader()
                val cellTheme = createCellTheme(header, theme)
                addModuleRows(it, header, cellTheme, theme)
            }
        }
    }

    private fun addModuleRows(moduleViewModel: ModuleViewModel, header: MenuConfig?, cellTheme: CellThemeWrapper, theme: CellTheme) {
        // Unsorted modules get a single row whose cell theme is ThemeConfig wrapping the raw
        // theme, not the wrapper computed by createCellTheme.
        if (moduleViewModel.isSortEnabled()) {
            // The title row appears only when the theme asks for a header.
            if (theme.showHeader) {
                addModuleRow(header, moduleViewModel, cellTheme)
            }

            // A null item list adds no item rows, while an empty list adds the no-items row.
            moduleViewModel.getItems()?.let {
                addDisplayableRows(header, moduleViewModel, cellTheme, it)
            }
        } else {
            rows.add(Row(
                    id = moduleViewModel.id,
                    content = moduleViewModel,
                    cellTheme = ThemeConfig(theme)))
        }
    }

    private fun addDisplayableRows(header: MenuConfig?, moduleViewModel: ModuleViewModel, cellTheme: CellThemeWrapper, items: List<ContainerEventHandler>) {
        // Example: a sorted module with showHeader and three items yields four rows, a title row
        // and three item rows, all carrying the module's id.
        if (items.isEmpty()) {
            // Without a header click handler, a new PrimaryTitleConfig becomes the visibility
            // strategy that onBindViewHolder later queries with showHidden.
            rows.add(Row(
                    id = moduleViewModel.id,
                    content = TopLevelDisplayableNoItemsRow(
                            moduleViewModel.getLayoutResId(),
                            moduleViewModel.getDescription(),
                            header?.clickHandler ?: PrimaryTitleConfig()),
                    cellTheme = cellTheme))
        } else {
            // Row ids are shared by all rows of one module, so an id is not unique per row.
            items.forEach {
                rows.add(Row(
                        id = moduleViewModel.id,
                        content = it,
                        cellTheme = cellTheme))
            }
        }
    }

    private fun addModuleRow(header: MenuConfig?, moduleViewModel: ModuleViewModel, cellTheme: CellThemeWrapper) {
        val overlayTheme = header?.clickHandler
        // If the click handler is hidden for showHidden, the module view model itself is added
        // instead of a title. getItemViewType then shows it as MENU_ITEM when it has a header or
        // MODULE when it has none.
        if (overlayTheme == null || overlayTheme.isVisible(showHidden)) {
            rows.add(Row(
                    id = moduleViewModel.id,
                    content = TopLevelDisplayableTitleRow(moduleViewModel.title, moduleViewModel.getJourneyOrigin()),
                    cellTheme = cellTheme))
        } else {
            rows.add(Row(
                    id = moduleViewModel.id,
                    content = moduleViewModel,
                    cellTheme = cellTheme
            ))
        }
    }

    override fun onBindViewHolder(holder: ModuleListViewHolder, position: Int) {
        if (holder is ModuleViewHolder) {
            // This cast holds because getItemViewType yields MODULE only for a ModuleViewModel
            // without a header.
            val moduleViewModel = rows[position].content as ModuleViewModel
            // A new ThemeBinder is made on each bind, but all of them share the adapter's recycler
            // pool manager.
            val recyclerCellThemeApplicator = ThemeBinder(recyclerPoolMgr)
            // Only the final row is flagged as the last position.
            val lastPosition = position == rows.size - 1

            holder.parentRecyclerView = recyclerView
            holder.itemPosition = position

            ModuleRecyclerCellViewBinder(moduleViewModel,
                    messageHandler,
                    recyclerCellThemeApplicator,
                    onSkipModuleForAccessibility,
                    lastPosition,
                    layoutInflater).bind(holder)
        } else if (holder is MenuItemViewHolder) {
            val moduleViewModel = rows[position].content as ModuleViewModel

            ///in the case where an item is selectable, update the other selectable items in the list so that only this one is selected
            val selectedCallback = { selectedItemId: String ->
                rows.forEachIndexed { index, item ->
                    val content = item.content
                    if (content is ModuleViewModel) {
                        val selectedBefore = content.isRefreshing
                        content.isRefreshing = content.id == selectedItemId
                        //let's only notify an update if we've actually changed something
                        if (selectedBefore != content.isRefreshing) {
                            notifyItemChanged(index)
                        }
                    }
                }
                Unit
            }

            // showHidden is passed as the binder's boldOnSelect flag.
            MenuItemCellViewBinder(moduleViewModel, messageHandler, showHidden, selectedCallback).bind(holder)
        } else if (holder is CellViewHolder) {
            // The theme stored on the row, not the holder, decides which cell binder
            // DisplayableCellViewBinder uses.
            val displayableViewModel = rows[position].content as ContainerEventHandler
            val cellTheme = rows[position].cellTheme.theme
            DisplayableCellViewBinder(cellTheme, messageHandler).bind(holder, displayableViewModel)
        } else if (holder is TitleViewHolder) {
            val titleRow = rows[position].content as TopLevelDisplayableTitleRow
            holder.titleView.text = titleRow.title

            holder.container.visibility = View.VISIBLE
        } else if (holder is NoItemsViewHolder) {
            val noItemsRow = rows[position].content as TopLevelDisplayableNoItemsRow

            val layoutResId = noItemsRow.emptyStateLayout
            // When the strategy reports not visible, this branch writes nothing to the holder.
            val showEmpty = noItemsRow.loadingStateStrategy.isVisible(showHidden)

            if (showEmpty) {
                // A layout resource shows an inflated retry state; without one, the text view
                // shows the row's text or the generic no-content string.
                if (layoutResId != null) {
                    InflatedRetryViewState(holder.container, holder.view, layoutInflater, layoutResId).showRetry()
                } else {
                    val resources = holder.view.resources
                    val contentDescription: String = noItemsRow.noItemsText ?: resources.getString(R.string.no_content)
                    holder.textView?.text = contentDescription
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleListViewHolder {
        // Reverses getItemViewType by turning the integer back into a ViewType.
        val id = ViewType.fromValue(viewType)

        when (id) {
            ViewType.MODULE -> {
                val view = layoutInflater.inflate(R.layout.module, parent, false)
                return ModuleViewHolder(view, messageHandler)
            }
            ViewType.MENU_ITEM -> {
                val view = layoutInflater.inflate(R.layout.menu_item, parent, false)
                return MenuItemViewHolder(view, messageHandler)
            }
            ViewType.TITLE_ROW -> {
                val view = layoutInflater.inflate(R.layout.module_title, parent, false)
                return TitleViewHolder(view)
            }
            ViewType.NO_ITEMS_ROW -> {
                val view = layoutInflater.inflate(R.layout.top_level_displayable_empty_latest, parent, false)
                return NoItemsViewHolder(view)
            }
            else -> {
            }
        }


        // Any view type not handled above is treated as a displayable cell. It is built by a
        // creator configured from that type's theme wrapper.
        val cellTheme = CellThemeMapper.createThemeWrapper(id)
        val creator = DisplayableListViewHolderCreator(
                cellTheme.theme,
                false,
                layoutInflater,
                cellTheme.cellLayoutProvider
        )
        return creator.onCreateViewHolder(parent, viewType)
    }

    /**
     * Module and cell holders run their unbind hook before the base class recycles them.
     */
    override fun onViewRecycled(holder: ModuleListViewHolder) {
        if (holder is ModuleViewHolder) {
            holder.onUnbind?.invoke()
        } else if (holder is CellViewHolder) {
            holder.onUnbind?.invoke()
        }
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    /**
     * A ModuleViewModel with a header maps to MENU_ITEM and one without maps to MODULE. Items take
     * their type from the row's cell theme. Content of any other kind throws.
     */
    override fun getItemViewType(position: Int): Int {
        val row = rows[position]
        val rowContent = row.content

        val viewType = when(rowContent) {
            is ModuleViewModel -> {
                rowContent.getHeader()?.let {
                    ViewType.MENU_ITEM
                } ?: ViewType.MODULE
            }
            is ContainerEventHandler -> {
                CellThemeMapper.getViewType(row.cellTheme)
            }
            is TopLevelDisplayableTitleRow -> {
                ViewType.TITLE_ROW
            }
            is TopLevelDisplayableNoItemsRow -> {
                ViewType.NO_ITEMS_ROW
            }
            else -> throw IllegalStateException()
        }

        return viewType.viewType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

}

/**
 * Binds one displayable row of the module list with the cell binder for its view model type and the
 * row's theme: plain rows show a playable as text only, other themes as a full cell, whose playable
 * parts DefaultPlayableCellBinder binds (the themes' own binders take the running list's holders).
 */
class DisplayableCellViewBinder(
    private val theme: CellTheme,
    private val messageHandler: MessageHandler
) {
    /**
     * A schedule item always uses the schedule binder whatever the theme. Content that is neither
     * a playable nor a schedule item is left unbound.
     */
    fun bind(holder: CellViewHolder, displayableViewModel: ContainerEventHandler) {
        if (displayableViewModel is PlayableViewModel) {
            if (theme is PlainCellTheme) {
                TextOnlyCellViewBinder(displayableViewModel, messageHandler, theme.getHeaderProvider()).bind(holder)
            } else {
                CommonRecyclerCellViewBinder(
                    playableViewModel = displayableViewModel,
                    messageHandler = messageHandler,
                    cellLayoutHelper = theme.getHeaderProvider(),
                    cellLayoutProvider = theme.cellLayoutProvider,
                    playableCellBinder = DefaultPlayableCellBinder()
                ).bind(holder)
            }
        } else if (displayableViewModel is ScheduleItemViewModel) {
            ScheduleRecyclerCellViewBinder(
                displayableViewModel,
                messageHandler,
                theme.getHeaderProvider(),
                theme.cellLayoutProvider
            ).bind(holder)
        }
    }
}
