package experiment

import app.common2.CallbackAwaiter
import app.theme3.ExperimentRmsClient
import app.theme3.RmsPath
import com.quarator.sounds.rms.experiment.ExperimentConverter
import com.quarator.sounds.rms.experiment.RMSExperimentContextDefinition
import com.quarator.sounds.rms.experiment.SoundsExperimentSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult
import result.Result2

/**
 * Manages experiments configuration, including fetching and parsing.
 *
 * @param experimentContextDefinitionRespository the repository to fetch the experiment context definition.
 * @param experimentCache the cache to store the experiment context definition.
 * @param soundsExperimentParser the parser to convert the experiment context definition to sounds experiment set.
 * @param remoteConfigService the remote config service to get the experiment configuration paths.
 * @param ioCoroutineScope the scope to run expensive IO tasks on.
 */
class ExperimentManager(
    private val experimentContextDefinitionRespository: ExperimentRmsClient<RMSExperimentContextDefinition>,
    private val experimentCache: ExperimentContextCache,
    private val soundsExperimentParser: ExperimentConverter,
    private val remoteConfigService: RemoteConfigService,
    private val ioCoroutineScope: CoroutineScope,
) {
    /**
     * The holder for the experiments on the device.
     * Defaults to an empty [SoundsExperimentSet] and is replaced whenever a context definition is parsed.
     */
    var experimentSet: SoundsExperimentSet = SoundsExperimentSet(emptyList(), emptyList())
        private set

    /**
     * The raw string representation of the experiment configuration.
     * Will be empty initially until a context definition is parsed.
     */
    var experimentHash = ""
        private set

    /**
     * On success the payload is cached before it is returned. Any other result becomes a Failure
     * holding a bare Exception, so the original cause is not carried.
     */
    private suspend fun fetchExperiments(): Result2<RMSExperimentContextDefinition, Exception> {
        val rmsResult = fetchContextDefinition()

        return if (rmsResult is LegacyResult.LegacySuccess) {
            experimentCache.saveContextDefinition(rmsResult.payload)
            Result2.Success(rmsResult.payload)
        } else {
            Result2.Failure(Exception())
        }
    }

    private suspend fun fetchExperimentsRetry(): Result2<RMSExperimentContextDefinition, Exception> {
        val rmsResult = fetchContextDefinition()

        return if (rmsResult is LegacyResult.LegacySuccess) {
            experimentCache.saveContextDefinition(rmsResult.payload)
            Result2.Success(rmsResult.payload)
        } else {
            Result2.Failure(Exception())
        }
    }

    /**
     * Suspends until the client invokes the callback. Every request asks for the mobile platform,
     * using the RMS path and config read once from the current remote config.
     */
    private suspend fun fetchContextDefinition(): LegacyResult<RMSExperimentContextDefinition> {
        val config = remoteConfigService.config
        val parameters = mapOf("platform" to "mobile")

        return CallbackAwaiter.awaitCallback { callback ->
            experimentContextDefinitionRespository.fetchExperimentsWithParameters(
                uri = RmsPath(config.rmsConfig.experimentsPath),
                parameters = parameters,
                onResult = callback,
                experimentVariants = emptyList(),
                remoteRmsConfig = config.rmsConfig
            )
        }
    }

    /**
     * Replaces experimentSet and experimentHash together, so both always describe the same parsed
     * definition.
     */
    private fun parseExperiments(contextDefinition: RMSExperimentContextDefinition) {
        val parserResponse: SoundsExperimentParseResult = soundsExperimentParser.toExperimentSets(contextDefinition)
        experimentSet = parserResponse.experimentSet
        experimentHash = parserResponse.rawConfig
    }

    /**
     * A cached definition is parsed at once, so experiments are available without waiting on the
     * network. The fetch then runs in ioCoroutineScope and this returns without awaiting it. With
     * no cache, the fetch is awaited and only a successful payload is parsed. On failure the
     * previous set and hash stay.
     */
    suspend fun refreshExperiments() {
        val cachedContextDefinition = experimentCache.contextDefinition

        if (cachedContextDefinition != null) {
            parseExperiments(cachedContextDefinition)

            ioCoroutineScope.launch {
                fetchExperiments()
                parseExperiments(cachedContextDefinition)
            }

            return
        }

        val fetchRequest = fetchExperiments()

        if (fetchRequest is Result2.Success) {
            parseExperiments(fetchRequest.payload)
        }
    }

    /**
     * Returns at once. The fetch runs in ioCoroutineScope, and on success it only updates the
     * cache, which refreshExperiments reads next time.
     */
    fun launchRefresh() {
        ioCoroutineScope.launch { fetchExperimentsRetry() }
    }
}
