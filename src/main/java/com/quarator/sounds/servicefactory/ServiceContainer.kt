/*
 * Each accessor hands over one service, and the return type, not the accessor name, says which
 * service comes back. Five accessors share the ModuleListSource type and differ only by name, so a
 * view model picks among them by accessor rather than by type. Blank lines group the accessors:
 * app-wide settings and downloads, playback, images and appearance, modules and sorting, dates,
 * pages and search, and episode, playable and track loading.
 */
package com.quarator.sounds.servicefactory

import app.darkmode.DarkModeService
import app.datepicker.DatePickerModelBuilder
import app.device.DeviceInfo
import app.download.DownloadController
import app.download.DownloadSortingOptionsProvider
import app.download4.DownloadConditions
import app.download4.DownloadInterruptionService
import app.highlight.HighlightPreferences
import app.modules4.ModuleListSource
import app.notifications.storage.AppVersionInfo
import app.notifications.storage.AutoplayPreferences
import app.notifications.storage.CellularDownloadsPreferences
import app.notifications.storage.DownloadQualityPreferences
import app.notifications.storage.PreferenceRepository
import app.notifications.storage.SelectionPreference
import app.notifications.storage.ShareStatsPreferences
import app.nowplaying2.ObservableFlag
import app.share3.ShareContentFactory
import app.sorting.SortPreferenceRepository
import app.theme3.CellThemeResolver
import app.ui.util.DurationFormatter
import com.quarator.sounds.auth.BBCIdService
import com.quarator.sounds.cast.CastSessionService
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.downloads.DownloadAvailabilityService
import com.quarator.sounds.featureflag.RemoteConfigAwareFeatureFlagService
import com.quarator.sounds.images.ImageService
import com.quarator.sounds.images.ImageUrlService
import com.quarator.sounds.modulestate.ModuleListStateService
import com.quarator.sounds.playback.LiveTrackNowPlayingRefresher
import com.quarator.sounds.playback.PlaybackService
import com.quarator.sounds.playback.SleepTimerService
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.playback.playqueue.PlayQueueService
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.rms.alrirel.AlriRelDataService
import com.quarator.sounds.rms.displayable.DisplayableListService
import com.quarator.sounds.rms.episodedetail.EpisodeDetailService
import com.quarator.sounds.rms.modules.ContainerPageService
import com.quarator.sounds.rms.modules.ModuleListService
import com.quarator.sounds.rms.playable.LivePlayableService
import com.quarator.sounds.rms.playable.OnDemandPlayableService
import com.quarator.sounds.rms.tracks.TracklistService
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.ui.viewmodel.components.freshness.ViewFreshnessMonitorFactory
import license.LicenseListProvider
import media.search.SearchHandler
import search2.ModuleSearch

/**
 * The services of the older generation that the older view-model factory hands to its view models,
 * each under the name that factory asks for. appServiceContainer() gives the running app's
 * container, for the view models the older factory builds the way the running one does.
 */
@Suppress("TooManyFunctions") // One accessor for each service the view models take
interface ServiceContainer {
    /**
     * The name is fully qualified because the simple name ServiceContainer here means this
     * interface itself; the container returned is the running app's.
     */
    fun appServiceContainer(): app.container.ServiceContainer

    /**
     * App-wide services: stats, remote config, device info, preferences, sign-in, app version and
     * the download services.
     */
    fun statsService(): StatsBroadcastService
    fun remoteConfigService(): RemoteConfigService
    fun preferences(): DeviceInfo
    fun preferenceRepository(): PreferenceRepository
    fun signInService(): BBCIdService
    fun appVersionService(): AppVersionInfo
    fun notificationSettings(): ShareStatsPreferences
    fun autoplayService(): AutoplayPreferences
    fun downloadService(): DownloadController
    fun downloadAvailabilityService(): DownloadAvailabilityService
    fun downloadsRepository(): CellularDownloadsPreferences
    fun storageService(): DownloadQualityPreferences
    fun shareService(): DownloadConditions
    fun downloadStatusService(): DownloadInterruptionService
    fun appFeatures(): AppFeatures

    /**
     * Playback services: the player, its metadata, positions, the sleep timer, casting and the
     * play queue.
     */
    fun playbackService(): PlaybackService
    /**
     * Returns the MetadataService, which holds the loaded item's metadata and fires change events
     * only on a real change.
     */
    fun playerService(): MetadataService
    /**
     * Returns the PlaybackPositionService, for stored and live positions, completion and time
     * remaining.
     */
    fun clock(): PlaybackPositionService
    fun playbackPositionService(): LiveTrackNowPlayingRefresher
    fun playbackSpeedService(): SleepTimerService
    fun playerSettings(): CastSessionService
    /**
     * Returns the queue that EndedEventHandler asks for a next item once an on-demand item has
     * played through.
     */
    fun playQueue(): PlayQueueService
    fun pacConfig(): ObservableFlag
    fun castService(): SearchHandler

    /**
     * Images, cell theme, dark mode, highlights and the remote-config-aware feature flags.
     */
    fun navigator(): ImageService
    fun downloadPolicy(): ImageUrlService
    fun linkResolver(): CellThemeResolver
    fun darkModeService(): DarkModeService
    fun highlightService(): HighlightPreferences
    fun featureFlagService(): RemoteConfigAwareFeatureFlagService

    /**
     * Returns the DisplayableListService, which fetches a page of displayables with the current
     * content API config and experiment variants.
     */
    fun moduleService(): DisplayableListService
    fun moduleCache(): ViewFreshnessMonitorFactory
    fun moduleActions(): SelectionPreference
    fun listenModuleSource(): ModuleListSource
    fun musicModuleSource(): ModuleListSource
    fun schedulesModuleSource(): ModuleListSource
    fun categoriesModuleSource(): ModuleListSource
    fun galriDorModuleSource(): ModuleListSource
    fun containerPageConfig(): ModuleListStateService
    fun queueRepository(): SortPreferenceRepository
    fun connectivityService(): DownloadSortingOptionsProvider

    fun scheduleDateService(): DatePickerModelBuilder
    /**
     * Returns the ModuleListService, whose target parameters go out as query parameters.
     */
    fun dateProvider(): ModuleListService
    /**
     * Returns the DurationFormatter, whose formatDate also fills in missing release labels when
     * metadata is built.
     */
    fun scheduleService(): DurationFormatter

    fun containerService(): AlriRelDataService
    /**
     * Returns the ContainerPageService, which loads a page as a header module plus display
     * modules.
     */
    fun followService(): ContainerPageService
    fun bookmarkService(): ShareContentFactory
    fun searchService(): ModuleSearch
    fun pageService(): LicenseListProvider

    fun episodeRepository(): EpisodeDetailService
    fun programmeRepository(): LivePlayableService
    fun episodeMetadataService(): OnDemandPlayableService
    /**
     * Returns the TracklistService, which loads the whole tracklist of a version by Vpid.
     */
    fun trackListService(): TracklistService
}
