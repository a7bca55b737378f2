/*
 * Lists the library tabs, each with a module id matched against view-model descriptions and a flag
 * that only LATEST sets as a primary menu item.
 */
package app.library

import com.quarator.sounds.R

enum class GalriDorTab(val moduleId: String, val isPrimaryMenuItem: Boolean = false) {
    LATEST("latest", true),
    FAVOURITES("favourites"),
    FOLLOWS("follows"),
    DOWNLOADS("downloads"),
    CONTINUE_LISTENING("my_sounds_continue_listening");

    /**
     * The when is exhaustive, so adding a tab without icons fails to compile. Each tab supplies
     * three drawables to MenuIcon.
     */
    fun getIcons(): MenuIcon = when (this) {
        LATEST -> MenuIcon(R.drawable.ic_home_selected, R.drawable.ic_home_normal, R.drawable.ic_home)
        FAVOURITES -> MenuIcon(
            R.drawable.ic_favourites_selected,
            R.drawable.ic_favourite_normal,
            R.drawable.ic_favourites
        )
        FOLLOWS -> MenuIcon(R.drawable.ic_follow_selected, R.drawable.ic_follow_normal, R.drawable.ic_follow)
        DOWNLOADS -> MenuIcon(R.drawable.ic_download_selected, R.drawable.ic_download_normal, R.drawable.ic_download)
        CONTINUE_LISTENING -> MenuIcon(
            R.drawable.ic_player_selected,
            R.drawable.ic_player_normal,
            R.drawable.ic_player
        )
    }
}
