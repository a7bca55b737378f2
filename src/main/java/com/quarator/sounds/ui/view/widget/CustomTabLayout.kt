/*
 * Builds the tab strip from a menu resource named in XML attributes. The constructor first turns
 * the menu into definitions, one per item that has both a title and an icon. syncTabs then adds a
 * custom tab view for each visible definition and tags each view with the menu item id.
 * findTabByMenuId and selectedTabMenuId use that id to map tabs back to menu items, so callers
 * work with menu ids instead of positions.
 */
package com.quarator.sounds.ui.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.quarator.sounds.R

class CustomTabLayout(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : TabLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * This set keeps insertion order, so syncTabs visits definitions in ascending position. Adding
     * a tab at its position stays in range as long as every earlier definition already has a tab.
     */
    private val tabDefinitions = mutableSetOf<TabDefinition>()
    private val tabItemLayoutId: Int

    init {
        val attrs = context.theme.obtainStyledAttributes(attrs, R.styleable.CustomTabLayout, 0, 0)
        try {
            // index 0: menu resource, index 1: tab item layout
            val menuId = attrs.getResourceId(0, 0)
            tabItemLayoutId = attrs.getResourceId(1, 0)
            populateTabs(menuId)
            syncTabs()
        } finally {
            attrs.recycle()
        }
    }

    private fun populateTabs(menuId: Int) {
        // The popup menu only supplies an empty Menu to inflate into; it is never shown.
        val menu = PopupMenu(context, null).menu
        MenuInflater(context).inflate(menuId, menu)

        (0 until menu.size()).forEach { index ->
            val menuItem: MenuItem = menu.getItem(index)
            val title = menuItem.title
            val icon = menuItem.icon
            // Items missing a title or icon are skipped. Position is the index among kept items,
            // so tab positions stay contiguous.
            if (title != null && icon != null) {
                // For items A, then B without an icon, then C, A gets position 0 and C gets
                // position 1.
                val tabDefinition = TabDefinition(tabDefinitions.size, menuItem.itemId, title, icon)
                tabDefinitions.add(tabDefinition)
            }
        }
    }

    private fun syncTabs() {
        tabDefinitions.forEach { tabDefinition ->
            val foundTab = findTabByMenuId(tabDefinition.menuId)

            if (tabDefinition.visible && foundTab == null) {
                val root = LayoutInflater.from(context).inflate(tabItemLayoutId, null) as LinearLayout
                val textView = root.findViewById<TextView>(R.id.tab_title)
                val imageView = root.findViewById<ImageView>(R.id.tab_icon)

                // findTabByMenuId matches on this view id, so it must equal the menu item id.
                root.id = tabDefinition.menuId
                textView.text = tabDefinition.title
                imageView.setImageDrawable(tabDefinition.icon)


                val newTab = newTab().setCustomView(root)
                addTab(newTab, tabDefinition.position)
            } else if (!tabDefinition.visible && foundTab != null) {
                removeTab(foundTab)
            }
        }
    }

    fun findTabByMenuId(menuId: Int): TabLayout.Tab? {
        val tabCount = this.tabCount
        for (index in 0 until tabCount) {
            val tab = getTabAt(index)
            if (tab?.customView?.id == menuId) {
                return tab
            }
        }
        return null
    }

    var selectedTabMenuId: Int
        get() = getTabAt(selectedTabPosition)?.customView?.id ?: throw IllegalStateException()
        set(value) {
            // An id with no matching tab leaves the selection unchanged.
            findTabByMenuId(value)?.select()
        }

    private data class TabDefinition(val position: Int, val menuId: Int, val title: CharSequence, val icon: Drawable, var visible: Boolean = true)
}
