package app.curation

import app.displayable.loader.DisplayableListLoader
import app.location.DeviceLocation
import app.location.DeviceLocationRepository
import app.nowplaying3.PlayableDefinitionMapper
import app.theme3.RmsPath
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.rms.displayable.DisplayableList
import com.quarator.sounds.rms.displayable.PlayableDefinition
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import remoteconfig.RemoteConfigService
import result.LegacyResult

class CurationPlaylistRepository(
    private val remoteConfigService: RemoteConfigService,
    private val displayableListService: DisplayableListLoader,
    private val locationRepository: DeviceLocationRepository,
    private val playableDefinitionToPlayableMetadataAdapter: PlayableDefinitionMapper,
) {
    /**
     * Suspends until the loader's callback fires. The callback must run exactly once, since a
     * second resume of the same continuation throws.
     */
    suspend fun fetchCurationPlayables(containerId: ContainerId): LegacyResult<List<PlayableMetadata>> {
        return suspendCancellableCoroutine { continuation ->
            val path = remoteConfigService.getConfig().rmsConfig.curationPlayablesTemplatePath
                .replace("{pid}", containerId.containerId)
                .run(::RmsPath)
            // Sends a single "experience" query parameter derived from the device location.
            val parameters = locationRepository
                .getLocation()
                .toExperienceParam()
                .run(::mapOf)

            displayableListService.load(
                path,
                parameters,
            ) {
                // Failures pass through unchanged. On success, the list is narrowed to its
                // playable items only.
                val result = when (it) {
                    is LegacyResult.LegacySuccess -> LegacyResult.LegacySuccess(it.payload.extractPlayableMetadata())
                    is LegacyResult.LegacyFailure -> it
                }
                continuation.resume(result)
            }
        }
    }

    private fun DeviceLocation.toExperienceParam(): Pair<String, String> {
        val value =
            when (this) {
                // An unknown location is treated the same as domestic.
                DeviceLocation.DOMESTIC, DeviceLocation.UNKNOWN -> "domestic"
                DeviceLocation.INTERNATIONAL -> "international"
            }
        return "experience" to value
    }

    /**
     * Items that are not PlayableDefinition are dropped. The result is empty if there are none.
     */
    private fun DisplayableList.extractPlayableMetadata(): List<PlayableMetadata> =
        this.data.filterIsInstance<PlayableDefinition>().map(playableDefinitionToPlayableMetadataAdapter::map)
}
