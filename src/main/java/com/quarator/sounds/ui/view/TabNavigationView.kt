/*
 * Wraps a root view that holds a custom bottom tab bar, a tabbed content frame and a player bottom
 * sheet, and maps TabNavigationViewModel.TabIdentifier values to tab menu ids and back. Callers
 * drive the view through selectTab, the tab visibility and bar offset setters, content dimming and
 * the accessibility lambda. The init block sends tab changes back out through tabSelectedListener.
 * Each of these looks up its views with findViewById on every call; only the bottom sheet
 * behaviour is captured once, at construction.
 */
package com.quarator.sounds.ui.view

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.widget.CustomBottomSheetBehaviour
import com.quarator.sounds.ui.view.widget.CustomTabLayout
import com.quarator.sounds.ui.viewmodel.TabNavigationViewModel
import com.google.android.material.tabs.TabLayout

class TabNavigationView(private val view: View) {
    /**
     * Resolved once at construction, so the player bottom sheet container must already be in the
     * view hierarchy when this object is created.
     */
    private val bottomSheetBehaviour = CustomBottomSheetBehaviour.from(view.findViewById(R.id.player_bottomsheet_container))

    /**
     * Declared as a lambda property so it can be handed over as a callback. When false, the whole
     * tabbed content subtree is hidden from accessibility services; when true, AUTO hands the
     * decision back to the framework.
     */
    val setAccessibilityEnabled = { tabbedContentVisible : Boolean ->
        val contentView = view.findViewById<FrameLayout>(R.id.tabbed_content_fragment)
        contentView.importantForAccessibility = if (!tabbedContentVisible) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
    }

    fun setTabViewVisible(visible: Boolean, tabId: TabNavigationViewModel.TabIdentifier) {
        val tab = view.findViewById<CustomTabLayout>(R.id.tabbed_bottom_navigation).findTabByMenuId(tabIdentifierToMenuId(tabId))
        // findTabByMenuId may return null, and then nothing changes. GONE rather than INVISIBLE
        // means a hidden tab takes no space in the layout.
        tab?.let { (it.view as View).visibility = if (visible) View.VISIBLE else View.GONE }
    }

    fun setBottomNavigationOffset(offset: Float) {
        // The offset is a fraction of the bar height. With a 56px height, offset 0.5 pushes the
        // bar down 28px, 1.0 moves it one full height down, and 0 returns it to its resting place.
        val verticalOffsetPixels = (view.resources.getDimensionPixelSize(R.dimen.tab_navigation_height) * offset)
        val bottomNavigation = view.findViewById<CustomTabLayout>(R.id.tabbed_bottom_navigation)
        bottomNavigation.translationY = verticalOffsetPixels
    }

    /**
     * The when is exhaustive over the enum, so a new identifier will not compile until it is
     * mapped here.
     */
    private fun tabIdentifierToMenuId(tabIdentifier: TabNavigationViewModel.TabIdentifier) : Int {
        return when (tabIdentifier) {
            TabNavigationViewModel.TabIdentifier.LISTEN -> R.id.listen_tab
            TabNavigationViewModel.TabIdentifier.SEARCH -> R.id.search_tab
            TabNavigationViewModel.TabIdentifier.MY_SOUNDS -> R.id.my_sounds_tab
            TabNavigationViewModel.TabIdentifier.DEBUG -> R.id.debug_tab
            TabNavigationViewModel.TabIdentifier.MUSIC -> R.id.music_tab
        }
    }

    /**
     * This is the inverse of tabIdentifierToMenuId; an unknown menu id throws
     * IllegalArgumentException, which would escape from the tab listener below.
     */
    private fun menuIdToTabIdentifier(menuId: Int) = when(menuId) {
            R.id.listen_tab -> TabNavigationViewModel.TabIdentifier.LISTEN
            R.id.search_tab -> TabNavigationViewModel.TabIdentifier.SEARCH
            R.id.my_sounds_tab -> TabNavigationViewModel.TabIdentifier.MY_SOUNDS
            R.id.debug_tab -> TabNavigationViewModel.TabIdentifier.DEBUG
            R.id.music_tab -> TabNavigationViewModel.TabIdentifier.MUSIC
            else -> throw IllegalArgumentException()
        }

    init {
        view.findViewById<CustomTabLayout>(R.id.tabbed_bottom_navigation).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselection is ignored, so tapping the active tab sends no notification.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // Reads selectedTabMenuId from the layout instead of using the tab argument, in both
            // callbacks.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tabSelectedListener?.invoke(menuIdToTabIdentifier(view.findViewById<CustomTabLayout>(R.id.tabbed_bottom_navigation).selectedTabMenuId))
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tabSelectedListener?.invoke(menuIdToTabIdentifier(view.findViewById<CustomTabLayout>(R.id.tabbed_bottom_navigation).selectedTabMenuId))
            }

        })
    }

    fun getBottomSheetBehaviour() = bottomSheetBehaviour

    /**
     * Null until a caller assigns it; tab changes that happen before then are dropped.
     */
    var tabSelectedListener: ((TabNavigationViewModel.TabIdentifier) -> Unit)? = null

    fun selectTab(tabId: TabNavigationViewModel.TabIdentifier) {
        val menuId = tabIdentifierToMenuId(tabId)
        view.findViewById<CustomTabLayout>(R.id.tabbed_bottom_navigation).selectedTabMenuId = menuId
    }

    /**
     * Each call replaces the frame's foreground with a new black ColorDrawable and then scales its
     * alpha. Fraction 0 gives alpha 0, which is transparent; 0.5 gives 75; and 1.0 gives 150 out
     * of 255.
     */
    fun setContentDimming(fractionThroughDragging: Float) {
        val dimmingColour = ContextCompat.getColor(view.context, R.color.black)
        view.findViewById<FrameLayout>(R.id.tabbed_content_fragment).foreground = ColorDrawable(dimmingColour)
        view.findViewById<FrameLayout>(R.id.tabbed_content_fragment).foreground.alpha = (fractionThroughDragging * 150).toInt()
    }
}
