/*
 * Maps a container definition into a ContentItem.Container. ContainerUrnAdapter turns its own urn
 * and its optional top-level urn into typed container ids. The network becomes station metadata,
 * the follow activities decide the subscribed flag, and the brand experiment uris become header
 * items. Absent optional parts map to null, except the uri list, which is mapped item by item in
 * its original order.
 */
package app.displayable

import app.broadcast.ContentItem
import app.broadcast.HeaderItem
import app.broadcast.StationId
import app.broadcast.StationMetadata
import app.broadcast.TopLevelContainerId
import app.media.ImageUrlTemplate
import com.quarator.sounds.rms.serialisation.displayable.ActivityDefinition
import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition
import com.quarator.sounds.rms.serialisation.displayable.NetworkDefinition

class ContainerDefinitionAdapter(
	private val containerUrnAdapter: ContainerUrnAdapter,
) {
	/**
	 * Same fields as the broadcast summary mapping, but read from the container form of the
	 * network definition.
	 */
	private fun toNetwork(networkDefinitionContainer: NetworkDefinition.Container): StationMetadata =
		StationMetadata(
			id = StationId(networkDefinitionContainer.id),
			title = networkDefinitionContainer.shortTitle,
			imageUrlTemplate = ImageUrlTemplate(networkDefinitionContainer.logoUrl)
		)

	/**
	 * Returns true only if a Follow activity has action exactly "followed". Null or empty
	 * activities give false, and other activity types are ignored.
	 */
	private fun hasFollowedActivity(parentDefinition: DisplayableDefinition.Container?): Boolean {
		return (parentDefinition?.activities ?: emptyList())
			.filterIsInstance<ActivityDefinition.Container.Follow>()
			.any { activity -> activity.action == "followed" }
	}

	/**
	 * Titles, synopses and the playable count label are copied as they are, with no checks or
	 * changes.
	 */
	fun toContainer(containerDefinition: DisplayableDefinition.Container): ContentItem.Container {
		return ContentItem.Container(
			primaryTitle = containerDefinition.titles.primary,
			secondaryTitle = containerDefinition.titles.secondary,
			tertiaryTitle = containerDefinition.titles.tertiary,
			imageUrlTemplate = containerDefinition.imageUrl?.let { ImageUrlTemplate(it) },
			id = containerUrnAdapter.parseContainerId(containerDefinition.urn),
			topLevelContainerId = containerDefinition.tlecUrn?.let {
				// The top-level urn goes through the same type rules, so a urn that names no known
				// type becomes a collection id.
				TopLevelContainerId(value = containerUrnAdapter.parseContainerId(it))
			},
			stationMetadata = containerDefinition.network?.let { toNetwork(it) },
			shortSynopsis = containerDefinition.synopses?.short,
			mediumSynopsis = containerDefinition.synopses?.medium,
			longSynopsis = containerDefinition.synopses?.long,
			isSubscribed = hasFollowedActivity(containerDefinition),
			playableCountLabel = containerDefinition.playableCount?.label,
			urisForTemporaryBrandExperiment = containerDefinition.urisForTemporaryBrandExperiment.map { uri ->
				HeaderItem(
					typeName = uri.type,
					label = uri.label,
					uri = uri.uri
				)
			},
		)
	}

	companion object
}
