/*
 * Records and removes personalised activities for on-demand programmes and broadcast containers.
 * Each operation first fetches the base activities path. Puts send a payload holding the item's
 * URN to that path. Deletes append the URN as a final path segment and call the repository's
 * delete with no payload. The repository's results are returned unchanged.
 */
package app.rms

import com.quarator.sounds.rms.serialisation.PersonalisedActivitiesPayload
import app.broadcast.BroadcastContainer
import app.broadcast.BroadcastContainerId
import app.broadcast.ProgrammeId
import app.displayable.ContainerUrnAdapter
import app.displayable.UrnMapper
import app.media.RmsRelativePath
import app.network3.SuspendingFetcher
import result.Result2

class PlayableActivitiesService(
    private val rmsRepository: RmsRepository<PersonalisedActivitiesPayload>,
    private val rmsActivitiesPathProvider: SuspendingFetcher,
    private val playableUrnAdapter: UrnMapper,
    private val containerUrnAdapter: ContainerUrnAdapter
) {

    suspend fun putPlayableActivity(playableId: ProgrammeId.OnDemand): Result2<Unit, Exception> {
        val requestPayload = PersonalisedActivitiesPayload(playableUrnAdapter.toUrn(playableId))
        val path = rmsActivitiesPathProvider.fetch()

        return rmsRepository.send(path, requestPayload)
    }

    suspend fun putContainerActivities(parentContainerId: BroadcastContainer): Result2<Unit, Exception> {
        val requestPayload =
            PersonalisedActivitiesPayload(containerUrnAdapter.toUrn(parentContainerId.containerId))
        val path = rmsActivitiesPathProvider.fetch()

        return rmsRepository.send(path, requestPayload)
    }

    /**
     * With base path p and URN u, the delete goes to "p/u", with the URN inserted as is and no
     * escaping.
     */
    suspend fun deletePlayableActivity(playableId: ProgrammeId.OnDemand): Result2<Unit, Exception> {
        val baseActivityPath = rmsActivitiesPathProvider.fetch()
        val playableUrn = playableUrnAdapter.toUrn(playableId)
        val deleteActivityPath = "${baseActivityPath.value}/$playableUrn"

        return rmsRepository.delete(RmsRelativePath(deleteActivityPath))
    }

    /**
     * Unwraps the container to its id and delegates, so deleting by container builds its path the
     * same way as the programme delete above.
     */
    suspend fun deleteActivitiesForContainer(parentContainerId: BroadcastContainer): Result2<Unit, Exception> {
        return deleteContainerActivities(parentContainerId.containerId)
    }

    private suspend fun deleteContainerActivities(containerId: BroadcastContainerId): Result2<Unit, Exception> {
        val path = rmsActivitiesPathProvider.fetch()
        val containerUrn = containerUrnAdapter.toUrn(containerId)
        val activityRelativePath = "${path.value}/$containerUrn"

        return rmsRepository.delete(RmsRelativePath(activityRelativePath))
    }
}
