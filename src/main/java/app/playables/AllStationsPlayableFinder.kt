/*
 * Looks up one playable by its vpid in the all-stations module list. On success, the display
 * modules are flattened into their playable entries and searched for a matching vpid. A missing
 * payload or no match becomes a failure, and loader failures are forwarded unchanged.
 */
package app.playables

import app.stations.AllStationsLoader
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import result.LegacyResult

class AllStationsPlayableFinder(
    private val allStationsModuleListService: AllStationsLoader,
) {
    fun findPlayableByVpid(
        serviceId: String,
        parameters: Map<String, String>?,
        onResult: (LegacyResult<PlayableDefinition>) -> Unit,
    ) {
        allStationsModuleListService.getModules({
            if (it is LegacyResult.LegacySuccess) {
                // With duplicate vpids the first match in module order wins.
                val playableDefinition =
                    it.payload
                        ?.extractPlayables()
                        ?.find { playable -> playable.vpid == serviceId }

                onResult(
                    playableDefinition?.let { playable -> LegacyResult.LegacySuccess(playable) }
                        ?: LegacyResult.LegacyFailure(ServiceIdNotFoundException(serviceId)),
                )
            } else if (it is LegacyResult.LegacyFailure) {
                onResult(it)
            }
        }, parameters)
    }

    /**
     * Being lazy, the sequence stops scanning at the first match. Modules with null data and
     * non-display modules are skipped.
     */
    private fun ModuleList.extractPlayables(): Sequence<PlayableDefinition> =
        this.data
            .asSequence()
            .filterIsInstance<DisplayModuleDefinition>()
            .mapNotNull { it.data }
            .flatten()
            .filterIsInstance<PlayableDefinition>()

    /**
     * The id is held in a private field and does not appear in the fixed message.
     */
    class ServiceIdNotFoundException(
        private val serviceId: String,
    ) : Exception("Playable with matching id was not found in all stations module list")
}
