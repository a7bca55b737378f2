/*
 * Drives the home screen's tab bar and bottom sheet. Tab layout events are mapped from menu ids to
 * HomeTab values and passed to the one listener set through setOnTabSelected. selectTab maps the
 * other way, from HomeTab to menu id. Callers supply sheet slide offsets, which set the content
 * scrim and the tab bar's vertical shift. The sheet's expanded flag toggles whether accessibility
 * services see the content frame. Tab events reach the listener only after bindTabListener has
 * attached to the current tab layout.
 */
package app.ui

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.container4.HomeViewModel
import app.ui.binding.TabsBinding
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.widget.CustomBottomSheetBehaviour
import com.quarator.sounds.ui.view.widget.CustomTabLayout
import com.google.android.material.tabs.TabLayout

class MainNavigationController(private val binding: TabsBinding) {
    private var onTabSelected: ((HomeViewModel.HomeTab) -> Unit)? = null
    private var tabLayout: CustomTabLayout = binding.tabLayout
    
    /**
     * The content frame keeps default accessibility only while expanded is true; otherwise it and
     * all its descendants are hidden from accessibility services.
     */
    private val onSheetExpandedChanged: (Boolean) -> Unit = { expanded ->
        binding.contentFrame.importantForAccessibility =
            if (expanded) View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            else View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }
    private val bottomSheetBehaviour = CustomBottomSheetBehaviour.from(binding.firstPanel)
    
    /**
     * Hides the old layout before showing the new one, so the previous one does not stay visible
     * beside the current one.
     */
    private fun replaceTabLayout(value: CustomTabLayout) {
        tabLayout.isVisible = false
        tabLayout = value
        tabLayout.isVisible = true
    }

    fun updateScrim(slideOffset: Float) {
        val fadeColour = ContextCompat.getColor(binding.root.context, R.color.player_fade_background)
        binding.contentFrame.foreground = ColorDrawable(fadeColour)
        // Alpha grows with the offset: 0 gives a clear overlay, 0.5 gives 75 and 1.0 gives 150 out
        // of 255. A new drawable is created on each call.
        binding.contentFrame.foreground.alpha = (slideOffset * 150).toInt()
    }

    
    private fun menuIdForTab(tab: HomeViewModel.HomeTab): Int {
        return when (tab) {
            HomeViewModel.HomeTab.PODCASTS -> R.id.tab_pr_podcasts
            HomeViewModel.HomeTab.LISTEN -> R.id.tab_pr_home
            HomeViewModel.HomeTab.SEARCH -> R.id.tab_pr_search
            HomeViewModel.HomeTab.MUSIC -> R.id.tab_pr_music
            HomeViewModel.HomeTab.MY_SOUNDS -> R.id.tab_pr_downloads
        }
    }
   
    /**
     * Inverse of menuIdForTab. Any id outside the five tab ids throws IllegalArgumentException
     * inside the tab listener.
     */
    private fun tabForViewId(viewId: Int) = when (viewId) {
        R.id.tab_pr_podcasts -> HomeViewModel.HomeTab.PODCASTS
        R.id.tab_pr_home -> HomeViewModel.HomeTab.LISTEN
        R.id.tab_pr_search -> HomeViewModel.HomeTab.SEARCH
        R.id.tab_pr_music -> HomeViewModel.HomeTab.MUSIC
        R.id.tab_pr_downloads -> HomeViewModel.HomeTab.MY_SOUNDS
        else -> throw IllegalArgumentException()
    }
    
    fun getBottomSheetBehaviour(): CustomBottomSheetBehaviour<View> = bottomSheetBehaviour
    fun getOnSheetExpandedChanged(): ((Boolean) -> Unit) = onSheetExpandedChanged
    fun getOnTabSelected(): ((HomeViewModel.HomeTab) -> Unit)? = onTabSelected
    fun setOnTabSelected(listener: ((HomeViewModel.HomeTab) -> Unit)?) {
        onTabSelected = listener
    }
    
    /**
     * Reads the id from tabLayout.selectedTabMenuId rather than from the Tab argument, so the
     * mapping depends on the layout's menu ids.
     */
    fun bindTabListener() {
        replaceTabLayout(binding.tabLayout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting the current tab reports that tab again, so the listener cannot tell a
            // reselection from a selection.
            override fun onTabReselected(tab: TabLayout.Tab) {
                onTabSelected?.invoke(tabForViewId(tabLayout.selectedTabMenuId))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                onTabSelected?.invoke(tabForViewId(tabLayout.selectedTabMenuId))
            }

        })
    }

    fun selectTab(tabId: HomeViewModel.HomeTab) {
        val menuId = menuIdForTab(tabId)
        // This sets the selection on the layout, which may then fire the listener attached in
        // bindTabListener.
        tabLayout.selectedTabMenuId = menuId
    }

    fun updateTabTranslation(slideOffset: Float) {
        val distance = binding.root.resources.getDimensionPixelSize(R.dimen.nav_panel_second_panel_peek_height)
        // Translation scales linearly: with a 112 px peek height, an offset of 0.5 moves the tabs
        // 56 px down, and 0 leaves them in place.
        tabLayout.translationY = distance * slideOffset
    }

    companion object
}
