/*
 * Fetches a module list from the remote module service at the path held in remote config, passing
 * the current experiment variants and that config, and returns the outcome through a callback. On
 * success the payload is copied into a mutable list and, when the connectivity checker reports a
 * connection at that moment, a locally built downloads display module is spliced in before the
 * list is rewrapped. A failure is passed on with its original cause. The moduleList property gives
 * a list holding only the downloads module, built from string resources.
 */
package modules.downloads

import android.content.res.Resources

import app.download.ConnectivityChecker
import app.modules4.ModuleListSource
import app.theme3.ExperimentRmsClient
import app.theme3.RmsPath
import app.theme3.SupportedTheme

import com.quarator.sounds.R
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.EmptyFallbackDefinition
import com.quarator.sounds.rms.modules.FallbackDefinition
import com.quarator.sounds.rms.modules.ModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList

import experiment.RmsExperimentStore

import com.quarator.sounds.config.remote.RemoteConfigService

import result.LegacyResult

/**
 * Provides the module list of the My Sounds path, with a downloads module added
 * when the download availability service allows it.
 */
class DownloadsModuleProvider(
    rmsRepo: ExperimentRmsClient<ModuleList>,
    downloadAvailabilityService: ConnectivityChecker,
    experimentService: RmsExperimentStore,
    remoteConfigService: RemoteConfigService,
    resources: Resources
) :
    ModuleListSource {
    private val repo: ExperimentRmsClient<ModuleList>
    private val resources: Resources
    private val experiments: RmsExperimentStore
    private val remoteConfig: RemoteConfigService
    private val downloadAvailability: ConnectivityChecker

    /**
     * Copies each constructor argument into its private field, so later calls read only these
     * fields.
     */
    init {
        this.repo = rmsRepo
        this.downloadAvailability = downloadAvailabilityService
        this.experiments = experimentService
        this.remoteConfig = remoteConfigService
        this.resources = resources
    }

    override fun getModules(
        onResult: (LegacyResult<ModuleList?>) -> Unit,
        args: Map<String, Any>?
    ) {
        // Variants and config are read once per call, before the request, and both are handed to
        // the fetch along with the path built from the config.
        val variants =
            experiments.getVariants()
        val config =
            remoteConfig.config.rmsConfig
        val path =
            RmsPath(config.galriDorPath)
        repo.fetchExperimentsWithParameters(
            path,
            null,
            { moduleListResult: LegacyResult<ModuleList> ->
                if (moduleListResult is LegacyResult.LegacySuccess) {
                    // The copy lets the downloads module be inserted without changing the list
                    // inside the received payload.
                    val modules: MutableList<ModuleDefinition> =
                        moduleListResult.payload.data.toMutableList()
                    // Connectivity is checked when the result arrives, not when the request was
                    // made.
                    val isConnected: Boolean = downloadAvailability.isConnected()
                    if (isConnected) {
                        // Inserted before the last module, or first when the list is empty
                        val lastIndex = if (modules.isEmpty()) 0 else modules.size - 1
                        // With three modules, lastIndex is 2, so downloads sits between the second
                        // and third and the third stays last; with one module it goes to index 0,
                        // ahead of it.
                        modules.add(lastIndex, buildDownloadsModule())
                    }
                    val moduleList =
                        ModuleList(modules)
                    onResult(LegacyResult.LegacySuccess(moduleList))
                } else if (moduleListResult is LegacyResult.LegacyFailure) {
                    // The cause is rewrapped because the callback expects
                    // LegacyResult<ModuleList?>, not the LegacyResult<ModuleList> received.
                    onResult(LegacyResult.LegacyFailure(moduleListResult.cause))
                }
            },
            variants,
            config
        )
    }

    /**
     * Builds a new list on each access, holding only the downloads module, regardless of any fetch
     * or of connectivity.
     */
    val moduleList: ModuleList
        get() {
            return ModuleList(listOf(buildDownloadsModule()))
        }

    /**
     * Title and description are read from resources on each call, so they follow the configuration
     * current at that time; the fallback wraps an empty fallback definition.
     */
    private fun buildDownloadsModule(): DisplayModuleDefinition {
        return DisplayModuleDefinition(
            SupportedTheme.Basic.themeName,
            "downloads",
            resources.getString(R.string.downloads_module_title),
            resources.getString(R.string.downloads_module_description),
            null,
            null,
            null,
            null,
            FallbackDefinition(
                EmptyFallbackDefinition(
                    null
                )
            ),
            null,
            null
        )
    }
}
