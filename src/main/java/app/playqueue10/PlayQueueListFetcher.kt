/*
 * Fetches a programme's play queue from RMS and turns it into legacy playable metadata.
 * fetchPlayQueue builds the request path from a remote-config template, gathers the current
 * experiment variants and wraps the callback-based client call in a suspend function. The callback
 * maps a successful DisplayableList through toPlayableMetadataList and passes failures on
 * unchanged.
 */
package app.playqueue10

import app.nowplaying3.PlayableDefinitionMapper
import app.theme3.ExperimentRmsClient
import app.theme3.RmsPath
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.rms.displayable.DisplayableList
import com.quarator.sounds.rms.displayable.PlayableDefinition
import experiment.RmsExperimentStore
import kotlinx.coroutines.suspendCancellableCoroutine
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult
import kotlin.coroutines.resume

class PlayQueueListFetcher(
    private val playQueueRepository: ExperimentRmsClient<DisplayableList>,
    private val experimentService: RmsExperimentStore,
    private val remoteConfigService: RemoteConfigService,
    private val playableDefinitionToPlayableMetadataAdapter: PlayableDefinitionMapper
) {
    private fun toPlayableMetadataList(displayableList: DisplayableList): List<PlayableMetadata> {
        // Only PlayableDefinition entries are kept and mapped in order; any other displayable type
        // is dropped, so the result can be shorter than data or empty.
        return displayableList.data.filterIsInstance<PlayableDefinition>()
            .map { playableDefinitionToPlayableMetadataAdapter.map(it) }
    }

    /**
     * Every "{pid}" in the template is replaced, so a template "/queue/{pid}" with pid "p01" gives
     * "/queue/p01", while a template without the placeholder is used as is.
     */
    suspend fun fetchPlayQueue(pid: String): LegacyResult<List<PlayableMetadata>> =
        suspendCancellableCoroutine { cont ->
            val playQueuePath =
                remoteConfigService.getConfig().rmsConfig.playQueueTemplatePath.replace("{pid}", pid)

            val experiments = experimentService.getVariants()
            // The config is read a second time here, separately from the read used to build the
            // path.
            val rmsConfig = remoteConfigService.getConfig().rmsConfig
            playQueueRepository.fetchExperimentsWithParameters(
                RmsPath(playQueuePath),
                null,
                { result ->
                    val resultToContinue: LegacyResult<List<PlayableMetadata>> = when(result) {
                        is LegacyResult.LegacySuccess -> {
                            val list: List<PlayableMetadata> = toPlayableMetadataList(result.payload)
                            LegacyResult.LegacySuccess(list)
                        }
                        is LegacyResult.LegacyFailure -> result
                    }
                    // The coroutine stays suspended until the client invokes this callback, and it
                    // is resumed with the mapped success or the original failure.
                    cont.resume(resultToContinue)
                },
                experiments,
                rmsConfig
            )
        }
}
