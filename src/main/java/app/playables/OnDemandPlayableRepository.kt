/*
 * Resolves a single on-demand playable from a module list. An episode pid becomes an episode URN,
 * and the URN fills a remotely configured path template. The experiment client then fetches the
 * list with the current variants and the same config, and the playable is taken from the header
 * module whose id is "playable".
 */
package app.playables

import app.theme3.ExperimentRmsClient
import app.theme3.RmsPath
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.modules.HeaderModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import experiment.RmsExperimentStore
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult

class OnDemandPlayableRepository(
    private val playableRepository: ExperimentRmsClient<ModuleList>,
    private val experimentService: RmsExperimentStore,
    private val remoteConfigService: RemoteConfigService,
) {
    private companion object

    fun fetchEpisodeByPid(
        pid: String,
        parameters: Map<String, String>?,
        onResult: (LegacyResult<PlayableDefinition>) -> Unit,
    ) {
        // For pid "abc" the URN ends in ":episode:abc".
        val urn = "urn:bbc:radio:episode:{pid}".replace("{pid}", pid)
        fetchPlayableByUrn(urn, parameters, onResult)
    }

    fun fetchPlayableByUrn(
        urn: String,
        parameters: Map<String, String>?,
        onResult: (LegacyResult<PlayableDefinition>) -> Unit,
    ) {
        // The config is read once, so the path and the fetch both use the same snapshot.
        val remoteConfig = remoteConfigService.getConfig().rmsConfig

        val path =
            remoteConfig
                .onDemandPlayableTemplatePath
                .replace("{urn}", urn)
                .run(::RmsPath)

        playableRepository.fetchExperimentsWithParameters(
            path,
            parameters,
            {
                // A success can still become a failure if no header playable is found.
                when (it) {
                    is LegacyResult.LegacySuccess -> onResult(it.payload.mapToPlayableResult())
                    is LegacyResult.LegacyFailure -> onResult(it)
                }
            },
            experimentService.getVariants(),
            remoteConfig,
        )
    }

    private fun ModuleList.mapToPlayableResult(): LegacyResult<PlayableDefinition> {
        val playable = this.findHeaderPlayable()
        return playable?.let { LegacyResult.LegacySuccess(playable) }
            ?: LegacyResult.LegacyFailure(
                PlayableNotFoundException("Playable was not found within a HeaderModuleDefinition"),
            )
    }

    /**
     * Only the first header with id "playable" is checked. If its data is not a
     * PlayableDefinition, the result is null even when later headers match.
     */
    private fun ModuleList.findHeaderPlayable(): PlayableDefinition? =
        this
            .data
            .filterIsInstance<HeaderModuleDefinition>()
            .find { header -> header.id == "playable" }
            ?.let { it.data as? PlayableDefinition }
}
