/*
 * Maps a broadcast summary definition into a ContentItem.Broadcast, copying titles and synopses
 * and converting nested values into domain types. The two injected urn adapters parse the
 * broadcast id and the parent container from urns. The network becomes station metadata, and any
 * embedded playable goes to the mapper the caller passes in. Optional parts such as image,
 * container, network, synopses and playable map to null when absent.
 */
package app.displayable

import app.broadcast.BroadcastContainer
import app.broadcast.ContentItem
import app.broadcast.PlayableMetadataDuration
import app.broadcast.ServiceId
import app.broadcast.StationId
import app.broadcast.StationMetadata
import app.media.ImageUrlTemplate
import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition
import com.quarator.sounds.rms.serialisation.displayable.NetworkDefinition
import java.time.Instant

class BroadcastSummaryDefinitionAdapter(
	private val broadcastSummaryUrnAdapter: BroadcastSummaryUrnAdapter,
	private val containerUrnAdapter: ContainerUrnAdapter,
) {

	/**
	 * Only the seconds value is carried; the label is always null here.
	 */
	private fun toDuration(durationInSeconds: Long): PlayableMetadataDuration =
		PlayableMetadataDuration(value = java.time.Duration.ofSeconds(durationInSeconds), label = null)


	private fun toNetwork(networkDefinitionBroadcastSummary: NetworkDefinition.BroadcastSummary): StationMetadata =
		StationMetadata(
			id = StationId(networkDefinitionBroadcastSummary.id),
			title = networkDefinitionBroadcastSummary.shortTitle,
			imageUrlTemplate = ImageUrlTemplate(networkDefinitionBroadcastSummary.logoUrl),
		)


	/**
	 * Expects an ISO-8601 instant in UTC with a trailing Z; Instant.parse throws
	 * DateTimeParseException for any other form, so a malformed start or end fails the whole
	 * mapping.
	 */
	private fun parseInstant(timeStamp: String) = Instant.parse(timeStamp)


	fun toBroadcastSummary(
		broadcastSummaryDefinition: DisplayableDefinition.BroadcastSummary,
		playableDefinitionAdapter: PlayableMapper,
	): ContentItem.Broadcast {
		// The broadcast id takes its programme pid from the urn's last segment and its broadcast
		// pid from the separate id field.
		return ContentItem.Broadcast(
			primaryTitle = broadcastSummaryDefinition.titles.primary,
			secondaryTitle = broadcastSummaryDefinition.titles.secondary,
			tertiaryTitle = broadcastSummaryDefinition.titles.tertiary,
			imageUrlTemplate = broadcastSummaryDefinition.imageUrl?.let {
				ImageUrlTemplate(
					it
				)
			},

			id = broadcastSummaryUrnAdapter.parseBroadcastUrn(
				broadcastSummaryDefinition.urn,
				broadcastSummaryDefinition.id
			),
			parentContainerId = broadcastSummaryDefinition.container?.let {
				// The type segment of the container urn decides which container id subtype is
				// built.
				BroadcastContainer(containerId = containerUrnAdapter.parseContainerId(it.urn))
			},
			serviceId = ServiceId(broadcastSummaryDefinition.serviceId),

			stationMetadata = broadcastSummaryDefinition.network?.let { toNetwork(it) },
			shortSynopsis = broadcastSummaryDefinition.synopses?.short,
			mediumSynopsis = broadcastSummaryDefinition.synopses?.medium,
			longSynopsis = broadcastSummaryDefinition.synopses?.long,
			duration = toDuration(broadcastSummaryDefinition.duration.toLong()),

			start = parseInstant(broadcastSummaryDefinition.start),
			end = parseInstant(broadcastSummaryDefinition.end),

			playable = broadcastSummaryDefinition.playable?.let {
				// The mapper comes with each call rather than as a field;
				// DisplayableDefinitionAdapter passes its own, so playables here map the same way
				// as top-level ones.
				playableDefinitionAdapter.toPlayable(it)
			},
		)
	}
}
