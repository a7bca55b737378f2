/*
 * Maps each screen name to a string tag and to the fragment class that shows it, so callers pick
 * an entry and get a new, ready-to-add fragment with optional arguments. The `when` in
 * createFragment has no `else`, so adding an entry without a branch stops compilation. Several
 * entries share one fragment class and differ only by tag and by the bundle passed in.
 */
package app.sounds.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.brand.BrandFragment
import app.darkmode.DarkModeFragment
import app.debugmenu.SoundsDialogFragment
import app.downloads.settings.DownloadSettingsDialog
import app.flags.ui.FlagOptionsFragment
import app.flags.ui.ToolbarDialogFragment
import app.logs.LoggingFragment
import app.modules2.ExperimentFragment
import app.galridor.DownloadsFragment
import app.galridor.FavouritesFragment
import app.galridor.GalriDorFragment
import app.galridor.GalriDorTopLevelFragment
import app.notifications.recommendations.NotificationsSettingsFragment
import app.podcasts.PodcastsFragment
import app.settings.SettingsDialogFragment
import episodedetail.EpisodeDetailFragment
import pushsettings.PushNotificationsFragment

/**
 * Screens that are shown as fragments, each identified by a tag.
 * [createFragment] builds a new fragment for the screen.
 */
enum class FragmentScreen(val tag: String) {
    /**
     * Every tag below is distinct. The MY_SOUNDS entries use galriDor-prefixed tags, so a tag
     * cannot be derived from the entry name.
     */
    PLAYER_FRAGMENT("playerFragment"),
    LISTEN_FRAGMENT("listenFragment"),
    CATEGORY_INDEX_PAGE_FRAGMENT("categoryIndexPageFragment"),
    SEARCH_FRAGMENT("searchFragment"),
    MUSIC_FRAGMENT("musicFragment"),
    PODCASTS_FRAGMENT("podcastsFragment"),
    DEBUG_FRAGMENT("debugFragment"),
    FLAGS_FRAGMENT("flagsFragment"),
    LOGGING_FRAGMENT("loggingFragment"),
    FLAG_OPTIONS_FRAGMENT("flagOptionsFragment"),
    SETTINGS_FRAGMENT("settingsFragment"),
    LICENSES_FRAGMENT("licensesFragment"),
    DOWNLOADS_SETTINGS_FRAGMENT("downloadsSettingsFragment"),
    DARK_MODE_SETTINGS_FRAGMENT("darkModeSettingsFragment"),
    LEGACY_PUSH_NOTIFICATIONS_SETTINGS_FRAGMENT("legacyPushNotificationsSettingsFragment"),
    NOTIFICATIONS_SETTINGS_FRAGMENT("notificationsSettingsFragment"),
    MY_SOUNDS_FRAGMENT("galriDorFragment"),
    MY_SOUNDS_CONTENT_LIST_FRAGMENT("galriDorContentListFragment"),
    MY_SOUNDS_FAVOURITES_FRAGMENT("galriDorFavouritesFragment"),
    MY_SOUNDS_DOWNLOADS_FRAGMENT("galriDorDownloadsFragment"),
    EPISODE_DETAIL_FRAGMENT("episodeDetailFragment"),
    BRAND_PAGE_FRAGMENT("brandPageFragment"),
    LISTEN_CONTAINER_PAGE_FRAGMENT("listenContainerPageFragment"),
    SEARCH_CONTAINER_PAGE_FRAGMENT("searchContainerPageFragment"),
    MY_SOUNDS_CONTAINER_PAGE_FRAGMENT("galriDorContainerPageFragment"),
    DEBUG_CONTAINER_PAGE_FRAGMENT("debugContainerPageFragment"),
    MUSIC_CONTAINER_PAGE_FRAGMENT("musicContainerPageFragment"),
    PODCASTS_CONTAINER_PAGE_FRAGMENT("podcastsContainerPageFragment"),
    SCHEDULE_FRAGMENT("scheduleFragment");

    /**
     * Builds a new instance on each call and never reuses an earlier one, so two calls for the
     * same entry give two separate fragments. For example, MY_SOUNDS_FAVOURITES_FRAGMENT with a
     * bundle returns a FavouritesFragment that holds that bundle. With null, it returns one whose
     * arguments are as its constructor left them.
     */
    fun createFragment(arguments: Bundle?): Fragment =
        when (this) {
            PLAYER_FRAGMENT -> PlayerOverlayFragment()
            SEARCH_FRAGMENT -> SearchFragment()
            DEBUG_FRAGMENT -> SoundsDialogFragment()
            FLAGS_FRAGMENT -> ToolbarDialogFragment()
            LOGGING_FRAGMENT -> LoggingFragment()
            FLAG_OPTIONS_FRAGMENT -> FlagOptionsFragment()
            LISTEN_FRAGMENT -> ListenFragment()
            CATEGORY_INDEX_PAGE_FRAGMENT -> CategoryIndexFragment()
            SETTINGS_FRAGMENT -> SettingsDialogFragment()
            LICENSES_FRAGMENT -> LicencesDialogFragment()
            DOWNLOADS_SETTINGS_FRAGMENT -> DownloadSettingsDialog()
            // The mapping does not follow the names: this entry builds GalriDorTopLevelFragment, while
            // MY_SOUNDS_CONTENT_LIST_FRAGMENT builds GalriDorFragment.
            MY_SOUNDS_FRAGMENT -> GalriDorTopLevelFragment()
            MY_SOUNDS_CONTENT_LIST_FRAGMENT -> GalriDorFragment()
            MY_SOUNDS_FAVOURITES_FRAGMENT -> FavouritesFragment()
            MY_SOUNDS_DOWNLOADS_FRAGMENT -> DownloadsFragment()
            // These five container entries all build ContainerFragment. The caller's bundle is the
            // only thing that tells the resulting fragments apart.
            MUSIC_CONTAINER_PAGE_FRAGMENT,
            LISTEN_CONTAINER_PAGE_FRAGMENT,
            SEARCH_CONTAINER_PAGE_FRAGMENT,
            PODCASTS_CONTAINER_PAGE_FRAGMENT,
            MY_SOUNDS_CONTAINER_PAGE_FRAGMENT -> ContainerFragment()
            // This entry also builds ContainerFragment, in its own branch but with the same result
            // as the group above.
            DEBUG_CONTAINER_PAGE_FRAGMENT -> ContainerFragment()
            SCHEDULE_FRAGMENT -> ScheduleFragment()
            DARK_MODE_SETTINGS_FRAGMENT -> DarkModeFragment()
            LEGACY_PUSH_NOTIFICATIONS_SETTINGS_FRAGMENT -> PushNotificationsFragment()
            NOTIFICATIONS_SETTINGS_FRAGMENT -> NotificationsSettingsFragment()
            // MUSIC_FRAGMENT builds ExperimentFragment, not a music-named class, so changing the
            // music screen means changing ExperimentFragment.
            MUSIC_FRAGMENT -> ExperimentFragment()
            PODCASTS_FRAGMENT -> PodcastsFragment()
            EPISODE_DETAIL_FRAGMENT -> EpisodeDetailFragment()
            BRAND_PAGE_FRAGMENT -> BrandFragment()
        }.also {
            // The argument bundle is set after the instance is built, so every branch is treated
            // alike. Skipping null keeps a bundle the constructor may have set from being cleared.
            if (arguments !== null) {
                it.arguments = arguments
            }
        }
}
