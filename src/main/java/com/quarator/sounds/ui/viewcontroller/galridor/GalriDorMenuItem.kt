/*
 * Lists four menu modules, each with the id string it is matched on and whether it is primary;
 * LATEST is the single primary entry, and the other three take the default false. Each entry also
 * maps to a set of three drawables: a selector, a hit-state image and an onboarding image.
 */
package com.quarator.sounds.ui.viewcontroller.galridor

import com.quarator.sounds.R

/**
 * moduleId is matched against ModuleViewModel.getId() in GalriDorViewController.decorateModules.
 * Only LATEST is primary, so only it refreshes by default and only it can have sorting enabled.
 */
enum class GalriDorMenuItem(val moduleId: String, val isPrimaryMenuItem: Boolean = false) {
    LATEST("latest", true),
    FAVOURITES("favourites"),
    FOLLOWS("follows"),
    DOWNLOADS("downloads");

    /**
     * A computed getter rather than a stored value, so each read builds a new MenuIcon; the when
     * covers every entry, so adding an entry needs a new branch before it compiles.
     */
    val menuIcon: MenuIcon
        get() = when (this) {
            GalriDorMenuItem.LATEST -> MenuIcon(drawableRes = R.drawable.ic_galridor_latest_selector,
                    hitStateDrawableRes = R.drawable.ic_galridor_latest_hit_state,
                    onBoardingDrawableRes = R.drawable.ic_galridor_latest)
            GalriDorMenuItem.FAVOURITES -> MenuIcon(drawableRes = R.drawable.ic_galridor_bookmarks_selector,
                    hitStateDrawableRes = R.drawable.ic_galridor_bookmarks_hit_state,
                    onBoardingDrawableRes = R.drawable.ic_galridor_bookmarks)
            GalriDorMenuItem.FOLLOWS -> MenuIcon(drawableRes = R.drawable.ic_galridor_subscribed_selector,
                    hitStateDrawableRes = R.drawable.ic_galridor_subscribed_hit_state,
                    onBoardingDrawableRes = R.drawable.ic_galridor_subscribed)
            GalriDorMenuItem.DOWNLOADS -> MenuIcon(drawableRes = R.drawable.ic_galridor_downloads_selector,
                    hitStateDrawableRes = R.drawable.ic_galridor_downloads_hit_state,
                    onBoardingDrawableRes = R.drawable.ic_galridor_downloads)
        }
}
