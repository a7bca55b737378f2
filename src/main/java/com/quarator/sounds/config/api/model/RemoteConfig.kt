package com.quarator.sounds.config.api.model

import com.quarator.sounds.config.remote.RemoteIDv5Config
import com.squareup.moshi.JsonClass

/**
 * @property configPollIntervalSeconds Overrides the time interval in seconds between remote config updates.
 * May be null if value is not provided in the response.
 * @param airshipEnabled defaults to true.
 */
@JsonClass(generateAdapter = true)
data class RemoteConfig(
    val status: RemoteConfigStatus,
    val internationalStatus: RemoteConfigInternationalStatus,
    val domesticHomePageBannerConfig: RemoteHomePageBannerConfig,
    val internationalHomePageBannerConfig: RemoteHomePageInternationalBannerConfig,
    val idv5Config: RemoteIDv5Config,
    val rmsConfig: RemoteRmsConfig,
    val uiConfig: RemoteUiConfig,
    val statsConfig: RemoteStatsConfig,
    val datePicker: DatePickerConfig,
    val playback: RemotePlaybackConfig,
    val settingsConfig: RemoteSettingsConfig,
    val downloadConfig: RemoteDownloadConfig,
    val bookmarkConfig: RemoteBookmarkConfig,
    val subscribeConfig: RemoteSubscribeConfig,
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
    val discontinueListeningConfig: DiscontinueListeningConfig,
    val torlaRoConfig: TorlaRoRemoteConfig,
    val configPollIntervalSeconds: Long? = null,
    val airshipEnabled: Boolean = true,
    val transcriptConfig: TranscriptConfig,
    val preSignInImageEnabled: Boolean,
    val dynamicContentInsertionConfig: DynamicContentInsertionConfig,
    val smartSpeakersConfig: SmartSpeakersConfig,
    val hyperlinkingConfig: HyperlinkingConfig,
    val categoryListConfig: CategoryListConfig,
    val notificationPermissionConfig: NotificationPermissionConfig,
    val appDesignSystemConfig: AppDesignSystemConfig,
    val exploreConfig: ExploreConfig
)
