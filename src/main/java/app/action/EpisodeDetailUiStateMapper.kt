/*
 * Turns the episode detail domain state into the screen's EpisodeUiState: loading and empty states
 * map straight to Loading and Error, while a loaded state is flattened field by field from its
 * metadata. Text such as availability, broadcast times and the availability date is formatted by
 * small private helpers that use the device's default time zone. Action sections (subscribe,
 * bookmark, download, share, more options, more episodes, playback) and analytics callbacks come
 * from the injected factories. All of them except the add-to-queue action are keyed by the same
 * playable id, parent container id and station id. The mapper's fields are only factories, so it
 * keeps nothing between calls.
 */
package app.action

import app.analytics.events.MoreOptionsCallback
import app.analytics.events.MoreOptionsCallbackFactory
import app.analytics.events.PageViewCallback
import app.analytics.events.PageViewCallbackFactory
import app.analytics.events.PlayableActionCallback
import app.download8.BroadcastTime
import app.download8.DisplayValue
import app.download8.EpisodeDetailState
import app.episode.ui.EpisodeImageSource
import app.episode.ui.EpisodeUiState
import app.playable.PlayableContainerId
import app.playable.ImageFileUri
import app.playable.PlayableId2
import app.playable.actions.PlayableStateProviderFactory
import app.playback.track.TrackDetails
import app.ui.molecules.CommercialLink
import app.ui.molecules.TrackNavigationData
import app.ui.molecules.TrackUiState
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

class EpisodeDetailUiStateMapper(
	private val subscribedUiStateAdapter: SubscribeStateFactory,
	private val bookmarkedUiStateAdapter: BookmarkToggleFactory,
	private val downloadUIStateAdapter: DownloadActionFactory,
	private val playbackUiStateAdapter: PlaybackControlFactory,
	private val moreEpisodesUiStateAdapter: MoreEpisodesFactory,
	private val moreOptionsUiStateAdapter: MoreOptionsFactory,
	private val shareUIStateAdapter: ShareActionFactory,
	private val reportEpisodeDetailPageViewEventUseCaseFactory: PageViewCallbackFactory,
	private val reportMoreOptionsPageViewEventUseCaseFactory: MoreOptionsCallbackFactory,
	private val addToPlayQueueUseCaseFactory: PlayableStateProviderFactory,
	private val reportAddToPlayQueueUseCaseFactory: PlayableActionCallback.PlayableActionCallbackFactory
) {
	/**
	 * An EmptyState is shown as the error screen rather than as a separate empty screen.
	 */
	fun toUiState(episodeDetailState: EpisodeDetailState): EpisodeUiState {
		return when (episodeDetailState) {
			is EpisodeDetailState.LoadedState -> buildLoadedUiState(episodeDetailState)
			is EpisodeDetailState.LoadingState -> EpisodeUiState.Loading
			is EpisodeDetailState.EmptyState -> EpisodeUiState.Error
		}
	}

	/**
	 * Nothing is cached, so each call asks every factory for fresh sub-states and callbacks.
	 */
	private fun buildLoadedUiState(episodeDetailState: EpisodeDetailState.LoadedState): EpisodeUiState.Loaded {
		val metadata = episodeDetailState.episodeDetailMetadata
		return EpisodeUiState.Loaded(
			primaryTitle = metadata.primaryTitle,
			secondaryTitle = metadata.secondaryTitle,
			tertiaryTitle = metadata.tertiaryTitle,
			duration = metadata.duration,
			daysLeftLabel = formatAvailability(metadata.duration, metadata.daysLeftLabel),
			displayTimeLabels = shouldShowAvailability(metadata.duration, metadata.daysLeftLabel),
			broadcastDate = formatBroadcastTime(metadata.broadcastTime),
			broadcastTimeLabel = metadata.broadcastTime?.let { formatBroadcastTimeRange(it) },
			liveBroadcastTimeLabel = metadata.liveBroadcastTime?.let { formatBroadcastTimeRange(it) },
			formattedReleaseDate = metadata.formattedReleaseDate,
			formattedDownloadSize = metadata.downloadSizeLabel,
			formattedAvailabilityDate = formatExpiryDate(metadata.formattedReleaseDate, metadata.availableFrom),
			synopsis = metadata.synopsis,
			episodeImageUISource = buildImageSource(metadata.imageUrlTemplate, metadata.downloadedImageFileUri),
			stationLogoUrlTemplate = metadata.stationLogoUrlTemplate,
			guidanceWarningMessage = metadata.guidanceWarningMessage,
			subscribedUiState = subscribedUiStateAdapter.createSubscribeState(metadata.playableId, metadata.parentContainerId, metadata.stationId, metadata.isSubscribed),
			bookmarkUiState = bookmarkedUiStateAdapter.createBookmarkState(metadata.playableId, metadata.parentContainerId, metadata.stationId, metadata.isBookmarked),
			trackList = mapTracks(metadata.trackList),
			downloadsUiState = downloadUIStateAdapter.createDownloadState(metadata.downloadState, metadata.playableId, metadata.parentContainerId, metadata.stationId),
			downloadInterruptionStatus = metadata.downloadInterruptionStatus,
			shareUIState = shareUIStateAdapter.createShareState(metadata.playableId, metadata.parentContainerId, metadata.stationId, metadata.shareContentItem, metadata.isLive),
			moreOptionsUIState = moreOptionsUiStateAdapter.createMoreOptionsState(metadata.playableId, metadata.parentContainerId, metadata.stationId, metadata.showMoreOptions),
			moreEpisodesUiState = moreEpisodesUiStateAdapter.createMoreEpisodesState(metadata.playableId, metadata.parentContainerId, metadata.stationId),
			playbackUiState = playbackUiStateAdapter.createPlaybackControl(metadata.playableId, metadata.parentContainerId, metadata.stationId, metadata.playbackState, metadata.playbackPosition),
			showLiveBadge = metadata.isLive && !metadata.isProgrammeFinished,
			futureEpisodeWarning = metadata.showFutureEpisodeWarning,
			showProgrammeFinishedBanner = metadata.isLive && metadata.isProgrammeFinished,
			isLive = metadata.isLive,
			onEpisodeDetailPageViewed = createReportEpisodeDetailUseCase(metadata.playableId, metadata.parentContainerId, metadata.stationId),
			onMoreOptionsPageViewed = createReportMoreOptionsUseCase(metadata.playableId, metadata.parentContainerId, metadata.stationId),
			onAddToPlayQueueButtonClick = addToPlayQueueUseCaseFactory.create(),
			reportAddToQueueSelectedEvent = reportAddToPlayQueueUseCaseFactory.create(metadata.playableId, metadata.parentContainerId, metadata.stationId)
		)
	}

	/**
	 * Track order is kept. Each track's links are converted once, and the same list is shared by
	 * the row state and its navigation data, so both always carry the same links.
	 */
	private fun mapTracks(trackList: List<TrackDetails>): List<TrackUiState> {
		return trackList.map { track ->
			val commercialLinks = track.commercialServiceUrl.map { commercialLink ->
				CommercialLink(
					label = commercialLink.label,
					link = commercialLink.url
				)
			}

			TrackUiState(
				trackNumber = track.trackNumber,
				artist = track.artist,
				trackName = track.trackName,
				commercialLinks = commercialLinks,
				trackNavigationData = TrackNavigationData(
					artist = track.artist,
					trackName = track.trackName,
					links = commercialLinks
				),
				isPlaying = track.isPlaying
			)
		}
	}

	/**
	 * Both date helpers use d MMM yyyy with English month names in the device time zone. A day
	 * before the tenth therefore has no leading zero, and the same instant can print a different
	 * day on a device in another zone.
	 */
	private fun formatDayMonthYear(instant: Instant): String {
		val formatter = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)
			.withZone(ZoneId.systemDefault())

		return formatter.format(instant)
	}

	private fun formatBroadcastDate(broadcastDate: Instant): String {
		val formatter = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)
			.withZone(ZoneId.systemDefault())

		return formatter.format(broadcastDate)
	}

	private fun formatTime(instant: Instant): String {
		val formatter = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH)
			.withZone(ZoneId.systemDefault())
		return formatter.format(instant)
	}

	/**
	 * Time labels show when either a duration or a non-blank availability text exists; a null or
	 * blank availability counts as absent.
	 */
	private fun shouldShowAvailability(
		duration: DisplayValue?,
		availability: String?
	): Boolean {
		return !isDurationEmpty(duration) || (availability?.isNotBlank() ?: false)
	}

	/**
	 * A Minutes value counts as present whatever it holds; only a blank Label or a missing value
	 * counts as empty.
	 */
	private fun isDurationEmpty(duration: DisplayValue?): Boolean {
		return when (duration) {
			is DisplayValue.Label -> duration.value.isBlank()
			is DisplayValue.Minutes -> false
			null -> true
		}
	}

	/**
	 * A show from 21:00 to 22:30 gives "21:00 - 22:30, " followed by the start day. The date comes
	 * only from the start instant, so a show running past midnight is labelled with its first day.
	 */
	private fun formatBroadcastTime(
		broadcastTime: BroadcastTime?
	): String? {
		broadcastTime ?: return null

		val broadcastDate = formatBroadcastDate(broadcastTime.startDate)
		val broadcastTimeRange = formatBroadcastTimeRange(broadcastTime)
		return "$broadcastTimeRange, $broadcastDate"
	}

	/**
	 * Returns null for null or blank text. When a duration is present, "3 days left" becomes "• 3
	 * days left" so it reads as a suffix to the duration; otherwise the text is returned
	 * unchanged.
	 */
	private fun formatAvailability(duration: DisplayValue?, availability: String?): String? {
		return availability?.takeIf { it.isNotBlank() }?.let { notBlank ->
			if (!isDurationEmpty(duration)) {
				"• $notBlank"
			} else {
				notBlank
			}
		}
	}

	private fun formatExpiryDate(
		formattedReleaseDate: String?,
		availableFrom: Instant?
	): String? {
		return if (formattedReleaseDate == null && availableFrom != null) {
			formatDayMonthYear(availableFrom)
		} else {
			null
		}
	}

	/**
	 * A downloaded image file takes precedence over the network template, so offline episodes show
	 * their stored image; the template passed on may itself be null.
	 */
	private fun buildImageSource(imageUrlTemplate: String?, imageFileUri: ImageFileUri?): EpisodeImageSource {
		return if (imageFileUri != null) {
			EpisodeImageSource.DownloadedImage(imageFileUri.value)
		} else {
			EpisodeImageSource.ImageFromNetwork(imageUrlTemplate)
		}
	}

	private fun createReportEpisodeDetailUseCase(
		vpid: PlayableId2?,
		parentContainerId: PlayableContainerId?,
		stationId: String?
	): PageViewCallback {
		return reportEpisodeDetailPageViewEventUseCaseFactory.create(
			playableId = vpid,
			containerId = parentContainerId,
			stationId = stationId
		)
	}

	private fun createReportMoreOptionsUseCase(
		playableId: PlayableId2?,
		parentContainerId: PlayableContainerId?,
		stationId: String?
	): MoreOptionsCallback {
		return reportMoreOptionsPageViewEventUseCaseFactory.create(
			playableId = playableId,
			containerId = parentContainerId,
			stationId = stationId
		)
	}

	/**
	 * Start and end are formatted separately, e.g. "09:00 - 10:30". No date is added, and nothing
	 * checks that the end follows the start.
	 */
	private fun formatBroadcastTimeRange(broadcastTime: BroadcastTime): String {
		val startTime = formatTime(broadcastTime.startDate)
		val endTime = formatTime(broadcastTime.endDate)
		return "$startTime - $endTime"
	}

	companion object {
		const val DEFAULT_LIST_SIZE = 8
	}
}
