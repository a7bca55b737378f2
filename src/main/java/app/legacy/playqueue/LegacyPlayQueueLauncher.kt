package app.legacy.playqueue

import app.broadcast.ProgrammeId
import app.broadcast.ProgrammePid
import app.broadcast.VersionPid
import app.legacymetadata.adapters.PlayableMetadataMapper
import app.legacymetadata.mappers.LegacyContainerIdMapper
import app.playqueue9.PlayQueueInitialisationService
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.play_queue.model.PlayQueueMetadata
import com.quarator.sounds.statscore.model.ContainerContext

/**
 * Adapts legacy metadata types to the play queue initialisation service, converting ids and items
 * before each call.
 */
class LegacyPlayQueueLauncher(
    private val playQueueInitialisationService: PlayQueueInitialisationService,
    private val legacyContainerIdAdapter: LegacyContainerIdMapper,
    private val legacyPlayableMetadataAdapter: PlayableMetadataMapper
) {

    /**
     * Start a play queue from the given [items].
     *
     * @param items Items to add to the play queue.
     * @param playableIdToStart Item to start from, if any.
     * @param playQueueMetadata Metadata to be added to the play queue.
     * @param parentContainerContext The container context of the container from which the queue has been initialised.
     * */
    fun startPlayQueue(
        items: List<PlayableMetadata>,
        playableIdToStart: PlayableId? = null,
        playQueueMetadata: LegacyPlayQueueMetadata? = null,
        parentContainerContext: ContainerContext? = null
    ) {
        // A start item is always built as an on-demand episode from its programme pid and version
        // pid; null means no start item is given.
        val mediaIdentifierToStart = playableIdToStart?.let {
            ProgrammeId.OnDemand.Episode(
                pid = ProgrammePid(it.pidString),
                vpid = VersionPid(it.vpid.stringValue)
            )
        }

        // Null legacy metadata passes through as null, and a null containerId inside it stays null
        // instead of being mapped.
        val metadata = playQueueMetadata?.run {
            PlayQueueMetadata(
                containerId = containerId?.let {
                    legacyContainerIdAdapter.fromLegacyContainerId(it)
                },
                title = title,
                isCurated = isCurated
            )
        }

        // Items are converted one by one in list order, so the queue keeps the caller's order.
        playQueueInitialisationService.initialisePlayQueueFromItems(
            items.map { legacyPlayableMetadataAdapter.toPlayableModel(it) },
            mediaIdentifierToStart,
            metadata,
            parentContainerContext
        )
    }

    /**
     * Initialises a play queue for the container with the given [containerId] and [containerTitle].
     *
     * @param containerId ID of the container.
     * @param containerTitle Title of the container.
     * @param playableIdToStart ID of the item to start from, if any.
     * @param parentContainerContext The container context of the list from which the item has been played.
     * @param onPlayQueueInitialised Callback that will be called once the play queue is initialised.
     */
    fun playContainer(
        containerId: ContainerId,
        containerTitle: String,
        playableIdToStart: PlayableId?,
        parentContainerContext: ContainerContext?,
        onPlayQueueInitialised: (() -> Unit)?
    ) {
        val mediaIdentifierToStart = playableIdToStart?.let {
            ProgrammeId.OnDemand.Episode(
                pid = ProgrammePid(it.pidString),
                vpid = VersionPid(it.vpid.stringValue)
            )
        }
        val newContainerId = legacyContainerIdAdapter.fromLegacyContainerId(containerId)

        // Unlike startPlayQueue, this goes through the curated initialisation for the container,
        // and the callback is passed on unchanged.
        playQueueInitialisationService.initialiseCuratedPlayQueue(
            newContainerId,
            containerTitle,
            mediaIdentifierToStart,
            parentContainerContext,
            onPlayQueueInitialised
        )
    }

    /**
     * Only this one item is handed over; the queue is initialised without any other items.
     */
    fun playItem(item: PlayableMetadata, parentContainerContext: ContainerContext? = null) {
        playQueueInitialisationService.initialiseUnpopulatedPlayQueueFromPlayable(
            legacyPlayableMetadataAdapter.toPlayableModel(item),
            parentContainerContext
        )
    }
}
