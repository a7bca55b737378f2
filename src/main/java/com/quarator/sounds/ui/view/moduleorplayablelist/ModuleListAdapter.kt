package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.moduleorplayablelist.retry.RetryViewBinder
import app.cells.ThemeWrapper2
import com.quarator.sounds.ui.view.theme.DefaultCellTheme
import com.quarator.sounds.ui.view.theme.HeaderCellTheme
import com.quarator.sounds.ui.view.theme.ListCellTheme
import com.quarator.sounds.ui.view.theme.ListTheme
import app.cells.ViewType
import app.cells.ThemeBinder
import com.quarator.sounds.ui.view.theme.ModuleThemeConfig
import app.cells.RecyclerPoolManager
import app.cells.CellTheme
import app.cells.CellThemeMapper
import com.quarator.sounds.ui.view.theme.visibility.DefaultSectionTheme
import com.quarator.sounds.ui.viewmodel.DisplayableViewModel
import com.quarator.sounds.ui.viewmodel.ModuleListItem
import com.quarator.sounds.ui.viewmodel.ModuleViewModel
import com.quarator.sounds.ui.viewmodel.components.ModuleHeader

class ModuleListAdapter(
        private val moduleViewModels: List<ModuleViewModel>,
        private val messageHandler: MessageHandler,
        private val onSkipModuleForAccessibility: ((view: View?)->Unit),
        private val layoutInflater: LayoutInflater,
        private val showHidden: Boolean,
        private val recyclerPoolMgr: RecyclerPoolManager
) : RecyclerView.Adapter<ModuleListViewHolder>() {

    /**
     * Modules are flattened into rows. One module can yield a title row plus one row per item, and
     * every row carries the module's id.
     */
    val rows: MutableList<ModuleListItem> = mutableListOf()
    private var recyclerView: RecyclerView? = null

    /**
     * Rows are built once from the current state. After that, only a finished event from a module
     * whose displayableAdapter() is true rebuilds them.
     */
    init {
        rebuildRows()

        moduleViewModels.forEach { module ->
            module.finishedEvents.subscribe {
                if (module.displayableAdapter()) {
                    rebuildRows()
                    // A rebuild can change the row count and order, so a full data set change is
                    // reported rather than item-level updates.
                    notifyDataSetChanged()
                }
            }
        }
    }

    private fun createCellTheme(header: ModuleHeader?, theme: CellTheme): ThemeWrapper2 {
        // A featured header takes precedence over a list theme.
        if (header?.isFeatured == true) {
            return HeaderCellTheme()
        } else if (theme is ListTheme) {
            return ListCellTheme()
        } else {
            return DefaultCellTheme()
        }
    }

    private fun rebuildRows() {
        rows.clear()
        moduleViewModels.forEach {
            val theme = it.getTheme()
            // A module without a theme produces no rows.
            if (theme != null) {
                val header = it.getHeader()
                val cellTheme = createCellTheme(header, theme)
                addModuleRows(it, header, cellTheme, theme)
            }
        }
    }

    private fun addModuleRows(moduleViewModel: ModuleViewModel, header: ModuleHeader?, cellTheme: ThemeWrapper2, theme: CellTheme) {
        // Only sort-enabled modules are expanded into separate rows. Any other module becomes one
        // row holding the view model, shown as a menu item if it has a header and as a module
        // otherwise.
        if (moduleViewModel.isSortEnabled()) {
            if (theme.showsModuleRow()) {
                addModuleRow(header, moduleViewModel, cellTheme)
            }

            // A null item list adds no rows. An empty list adds a single no-items row.
            moduleViewModel.getItems()?.let {
                addDisplayableRows(header, moduleViewModel, cellTheme, it)
            }
        } else {
            rows.add(ModuleListItem(
                    id = moduleViewModel.id,
                    content = moduleViewModel,
                    cellTheme = ModuleThemeConfig(theme)))
        }
    }

    private fun addDisplayableRows(header: ModuleHeader?, moduleViewModel: ModuleViewModel, cellTheme: ThemeWrapper2, items: List<DisplayableViewModel>) {
        if (items.isEmpty()) {
            rows.add(ModuleListItem(
                    id = moduleViewModel.id,
                    content = TopLevelDisplayableNoItemsRow(
                            moduleViewModel.layoutResId,
                            moduleViewModel.getDescription(),
                            header?.sectionTheme ?: DefaultSectionTheme()),
                    cellTheme = cellTheme))
        } else {
            items.forEach {
                rows.add(ModuleListItem(
                        id = moduleViewModel.id,
                        content = it,
                        cellTheme = cellTheme))
            }
        }
    }

    private fun addModuleRow(header: ModuleHeader?, moduleViewModel: ModuleViewModel, cellTheme: ThemeWrapper2) {
        val overlayTheme = header?.overlayTheme
        // If an overlay hides the title, the module itself is added instead, so it renders as a
        // menu item or module row.
        if (overlayTheme == null || overlayTheme.isVisibleWith(showHidden)) {
            rows.add(ModuleListItem(
                    id = moduleViewModel.id,
                    content = TopLevelDisplayableTitleRow(moduleViewModel.title, moduleViewModel.getJourneyOrigin()),
                    cellTheme = cellTheme))
        } else {
            rows.add(ModuleListItem(
                    id = moduleViewModel.id,
                    content = moduleViewModel,
                    cellTheme = cellTheme
            ))
        }
    }

    override fun onBindViewHolder(holder: ModuleListViewHolder, position: Int) {
        if (holder is ModuleViewHolder) {
            // Each cast relies on getItemViewType mapping this content type to this holder type.
            val moduleViewModel = rows[position].content as ModuleViewModel
            val recyclerCellThemeApplicator = ThemeBinder(recyclerPoolMgr)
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

            // showHidden doubles as the bold-on-select flag.
            MenuItemCellViewBinder(moduleViewModel, messageHandler, showHidden, selectedCallback).bind(holder)
        } else if (holder is CellViewHolder) {
            val displayableViewModel = rows[position].content as DisplayableViewModel
            val cellTheme = rows[position].cellTheme.theme
            DisplayableCellViewBinder(cellTheme, messageHandler).bind(holder, displayableViewModel)
        } else if (holder is TitleViewHolder) {
            val titleRow = rows[position].content as TopLevelDisplayableTitleRow
            holder.titleView.text = titleRow.title

            holder.container.visibility = View.VISIBLE
        } else if (holder is NoItemsViewHolder) {
            val noItemsRow = rows[position].content as TopLevelDisplayableNoItemsRow

            val layoutResId = noItemsRow.layoutResId
            val showEmpty = noItemsRow.theme.isVisibleWith(showHidden)

            // When the section theme is not visible, the holder is left with its inflated content.
            if (showEmpty) {
                if (layoutResId != null) {
                    RetryViewBinder(holder.container, holder.view, layoutInflater, layoutResId).show()
                } else {
                    val resources = holder.view.resources
                    // A module description, if present, is shown in place of the generic
                    // no-content text.
                    val contentDescription: String = noItemsRow.description ?: resources.getString(R.string.no_content)
                    holder.textView?.text = contentDescription
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleListViewHolder {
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


        // All other ids, which do not return from the when above, are displayable cell types.
        // Their theme and layout come from the resolver.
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
     * Only module and cell holders carry a recycle callback. It runs before the base class handles
     * the recycle.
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

    override fun getItemViewType(position: Int): Int {
        val row = rows[position]
        val rowContent = row.content

        val viewType = when(rowContent) {
            is ModuleViewModel -> {
                // A module row with a header is always a menu item, and one without a header is a
                // full module.
                rowContent.getHeader()?.let {
                    ViewType.MENU_ITEM
                } ?: ViewType.MODULE
            }
            is DisplayableViewModel -> {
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
        // Kept so module holders can be given the parent list when they are bound.
        this.recyclerView = recyclerView
    }

}
