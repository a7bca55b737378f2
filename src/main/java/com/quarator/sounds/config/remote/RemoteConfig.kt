/*
 * Holds the whole remote configuration as one immutable value that Moshi builds from JSON, with
 * one property per configuration section. Parsing goes down from this root into each section's own
 * adapter.
 */
package com.quarator.sounds.config.remote

import androidx.annotation.Keep
import com.quarator.sounds.config.OSNotificationPermissionConfig
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class RemoteConfig(
    val status: RemoteConfigStatus,
    val homePageBannerConfig: RemoteHomePageBannerConfig,
    val idv5Config: RemoteIDv5Config,
    val rmsConfig: RemoteRmsConfig,
    val uiConfig: RemoteUiConfig,
    val statsConfig: RemoteStatsConfig,
    val datePicker: DatePickerConfig,
    val playback: RemotePlaybackConfig,
    val settingsConfig: RemoteSettingsConfig,
    val downloadConfig: RemoteDownloadConfig,
    val shareConfig: RemoteShareConfig,
    val experimentsConfig: ExperimentsConfig,
    val ratingsPrompt: RatingsPromptConfig,
    val liveTrackNowPlaying: LiveTrackNowPlayingConfig,
    val tracksConfig: TracksConfig,
    val castConfig: CastConfig,
    val moduleConfig: ModuleConfig,
    val networking: NetworkingConfig,
    val monitoring: MonitoringConfig,
    val osNotificationPermissionConfig: OSNotificationPermissionConfig,
    val liveListeningDataConfig: LiveListeningDataConfig,
    val campaignTracking: CampaignTrackingConfig = CampaignTrackingConfig(),
    val highlight: HighlightConfig = HighlightConfig(),
    val impressions: ImpressionsConfig = ImpressionsConfig(),
    val composeEpisodeDetailPage: EpisodeDetailConfig = EpisodeDetailConfig(),
    val jwtLiveStreams: JwtLiveStreamsConfig = JwtLiveStreamsConfig(),
    val discontinueListening: DiscontinueListeningConfig = DiscontinueListeningConfig(),
    val torlaRoConfig: TorlaRoRemoteConfig,
    val musicTabConfig: MusicTabConfig = MusicTabConfig()
)
