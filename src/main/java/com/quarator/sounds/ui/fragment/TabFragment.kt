/*
 * Builds screen fragments from a fixed set of keys, each carrying a string tag. createNewFragment
 * matches on the constant, constructs a new fragment of the matching class and, when a Bundle is
 * given, sets it as that fragment's arguments. Several constants map to the same class: five
 * episode-detail keys all yield EpisodeDetailFragment, and five container-page keys all yield
 * ContainerPageFragment. The constant itself is never handed to the fragment, so fragments of the
 * same class differ only by the Bundle passed in.
 */
package com.quarator.sounds.ui.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment
import app.flags.ui.ToolbarDialogFragment

import com.quarator.sounds.debugandtest.DebugFragment
import com.quarator.sounds.music.MusicFragment
import com.quarator.sounds.ui.fragment.episodedetail.EpisodeDetailFragment
import com.quarator.sounds.ui.fragment.galridor.GalriDorContentListFragment
import com.quarator.sounds.ui.fragment.galridor.GalriDorDownloadsFragment
import com.quarator.sounds.ui.fragment.galridor.GalriDorFavouritesFragment
import com.quarator.sounds.ui.fragment.galridor.GalriDorFragment
import com.quarator.sounds.ui.fragment.settings.DarkModeSettingsFragment
import com.quarator.sounds.ui.fragment.settings.PushNotificationsSettingsFragment

/**
 * Every tag below is distinct, so a tag picks out exactly one constant. Renaming a constant leaves
 * its tag unchanged, and editing a tag's text changes that identifier.
 */
enum class TabFragment(val tag: String) {
    PLAYER_FRAGMENT("playerFragment"),
    LISTEN_FRAGMENT("listenFragment"),
    CATEGORY_INDEX_PAGE_FRAGMENT("categoryIndexPageFragment"),
    SEARCH_FRAGMENT("searchFragment"),
    MUSIC_FRAGMENT("musicFragment"),
    DEBUG_FRAGMENT("debugFragment"),
    FEATURE_FLAGS_FRAGMENT("featureFlagsFragment"),
    SETTINGS_FRAGMENT("settingsFragment"),
    LICENSES_FRAGMENT("licensesFragment"),
    DOWNLOADS_SETTINGS_FRAGMENT("downloadsSettingsFragment"),
    DARK_MODE_SETTINGS_FRAGMENT("darkModeSettingsFragment"),
    PUSH_NOTIFICATIONS_SETTINGS_FRAGMENT("pushNotificationsSettingsFragment"),
    MY_SOUNDS_FRAGMENT("galriDorFragment"),
    MY_SOUNDS_CONTENT_LIST_FRAGMENT("galriDorContentListFragment"),
    MY_SOUNDS_FAVOURITES_FRAGMENT("galriDorFavouritesFragment"),
    MY_SOUNDS_DOWNLOADS_FRAGMENT("galriDorDownloadsFragment"),
    LISTEN_EPISODE_DETAIL_FRAGMENT("listenEpisodeDetailFragment"),
    MUSIC_EPISODE_DETAIL_FRAGMENT("musicEpisodeDetailFragment"),
    SEARCH_EPISODE_DETAIL_FRAGMENT("searchEpisodeDetailFragment"),
    MY_SOUNDS_EPISODE_DETAIL_FRAGMENT("galriDorEpisodeDetailFragment"),
    DEBUG_EPISODE_DETAIL_FRAGMENT("debugEpisodeDetailFragment"),
    LISTEN_CONTAINER_PAGE_FRAGMENT("listenContainerPageFragment"),
    SEARCH_CONTAINER_PAGE_FRAGMENT("searchContainerPageFragment"),
    MY_SOUNDS_CONTAINER_PAGE_FRAGMENT("galriDorContainerPageFragment"),
    DEBUG_CONTAINER_PAGE_FRAGMENT("debugContainerPageFragment"),
    MUSIC_CONTAINER_PAGE_FRAGMENT ("musicContainerPageFragment"),
    SCHEDULE_FRAGMENT("scheduleFragment");

    /**
     * The when is an exhaustive expression over this enum with no else branch. Adding a constant
     * without adding a branch for it therefore fails to compile instead of falling through at
     * runtime.
     */
    fun createNewFragment(arguments: Bundle?): Fragment {
        val fragmentInstance = when(this) {
            PLAYER_FRAGMENT -> PlayerFragment()

            SEARCH_FRAGMENT -> SearchFragment()

            DEBUG_FRAGMENT -> DebugFragment()

            FEATURE_FLAGS_FRAGMENT -> ToolbarDialogFragment()

            LISTEN_FRAGMENT -> ListenFragment()

            CATEGORY_INDEX_PAGE_FRAGMENT -> CategoryIndexPageFragment()

            SETTINGS_FRAGMENT -> SettingsFragment()

            LICENSES_FRAGMENT -> LicensesFragment()

            DOWNLOADS_SETTINGS_FRAGMENT -> DownloadsSettingsFragment()

            MY_SOUNDS_FRAGMENT -> GalriDorFragment()

            MY_SOUNDS_CONTENT_LIST_FRAGMENT -> GalriDorContentListFragment()

            MY_SOUNDS_FAVOURITES_FRAGMENT -> GalriDorFavouritesFragment()

            MY_SOUNDS_DOWNLOADS_FRAGMENT -> GalriDorDownloadsFragment()

            // These four keys share one branch and produce identical EpisodeDetailFragment
            // instances.
            MUSIC_EPISODE_DETAIL_FRAGMENT, LISTEN_EPISODE_DETAIL_FRAGMENT, SEARCH_EPISODE_DETAIL_FRAGMENT, MY_SOUNDS_EPISODE_DETAIL_FRAGMENT ->
                EpisodeDetailFragment()

            DEBUG_EPISODE_DETAIL_FRAGMENT -> EpisodeDetailFragment()

            MUSIC_CONTAINER_PAGE_FRAGMENT, LISTEN_CONTAINER_PAGE_FRAGMENT, SEARCH_CONTAINER_PAGE_FRAGMENT, MY_SOUNDS_CONTAINER_PAGE_FRAGMENT ->
                ContainerPageFragment()

            // As with the debug episode-detail key, this branch is kept separate but builds the
            // same class as the four container-page keys above.
            DEBUG_CONTAINER_PAGE_FRAGMENT -> ContainerPageFragment()

            SCHEDULE_FRAGMENT -> ScheduleFragment()

            DARK_MODE_SETTINGS_FRAGMENT -> DarkModeSettingsFragment()

            PUSH_NOTIFICATIONS_SETTINGS_FRAGMENT -> PushNotificationsSettingsFragment()

            MUSIC_FRAGMENT -> MusicFragment()
        }.apply {
            // The assignment runs only for a non-null Bundle, so passing null leaves whatever
            // arguments the constructor set untouched.
            arguments?.let { this.arguments = it }
        }

        // A new instance is returned on every call, and nothing is cached here.
        return fragmentInstance
    }
}
