/*
 * Fetches the listen module list from the remote-config path and, when the personalised flag is
 * on, inserts one personalised account call-to-action into it. The position is chosen in
 * fetchModules: after the remote-config module id, or at the end when that id is absent, or, on
 * the experiment route, after listen_live for VARIANT_A only. insertPersonalisedCta does the
 * placement on a copy, and failures from the list service pass through untouched.
 */
package app.modules4

import androidx.annotation.VisibleForTesting
import app.featureflags.ExperimentFeatureFlagService
import app.featureflags.ExperimentName
import app.featureflags.AbTestVariant
import app.media.RmsRelativePath
import app.module.ModuleItem
import app.rms.ModuleListService
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult
import result.Result2

/**
 * Transforms an list of [ModuleItem] by inserting a personalised module in the list.
 */
class PersonalisedModuleSource(
    private val rmsModulesService: ModuleListService,
    private val remoteConfigService: RemoteConfigService,
    private val experimentFeatureFlagService: ExperimentFeatureFlagService,
    private val clientSideModuleService: CtaModuleFactory,
    private val useRemoteConfigPosition: () -> Boolean,
    private val isPersonalisedEnabled: () -> Boolean,
) : ModuleSource {
    companion object {
        @VisibleForTesting
        const val DEFAULT_CTA_LIMIT = 8
    }

    /**
     * Inserts the CTA right after the first module whose id matches, e.g. [a, listen_live, b] with
     * id listen_live gives [a, listen_live, CTA, b]; with no match it appends at the end only if
     * useFallbackPosition is true, and otherwise returns an unchanged copy.
     */
    private fun insertPersonalisedCta(
        id: String,
        moduleList: List<ModuleItem>,
        useFallbackPosition: Boolean,
    ): List<ModuleItem> {
        // Working on a copy leaves the caller's list untouched.
        val moduleListToModify = moduleList.toMutableList()
        val ctaModuleIndex = moduleList.indexOfFirst { it.id == id }

        if (ctaModuleIndex != -1) {
            moduleListToModify.add(
                index = ctaModuleIndex + 1,
                element = clientSideModuleService.createCtaModule(
                    "personalised_account_cta_id",
                    "personalised_account_cta_style",
                ),
            )
        } else if (useFallbackPosition) {
            moduleListToModify.add(
                clientSideModuleService.createCtaModule(
                    "personalised_account_cta_id",
                    "personalised_account_cta_style",
                ),
            )
        }
        return moduleListToModify
    }

    override suspend fun fetchModules(args: Map<String, Any>?): LegacyResult<List<ModuleItem>?> {
        val path = remoteConfigService.config.rmsConfig.listenPath
        val result = rmsModulesService.fetchModuleList(RmsRelativePath(path))

        return when (result) {
            is Result2.Success -> {
                var modules = result.payload

                // Both flags are lambdas, so they are read again on every fetch.
                if (isPersonalisedEnabled()) {
                    // The remote-config route takes precedence over the experiment, which is not
                    // consulted when this is true.
                    if (useRemoteConfigPosition()) {
                        val targetId = remoteConfigService.config.torlaRoConfig.moduleId
                        modules = insertPersonalisedCta(
                            id = targetId,
                            moduleList = modules,
                            useFallbackPosition = true,
                        )
                    } else {
                        val variant = experimentFeatureFlagService.getVariant(
                            ExperimentName.PERSONALISED_ACCOUNT_CTA_EXPERIMENT,
                        )

                        // Any other variant leaves the list as fetched, and a missing listen_live
                        // also adds nothing.
                        if (variant == AbTestVariant.VARIANT_A) {
                            modules = insertPersonalisedCta(
                                id = "listen_live",
                                moduleList = modules,
                                useFallbackPosition = false,
                            )
                        }
                    }
                }

                Result2.Success(modules)
            }
            is Result2.Failure -> {
                result
            }
        }.toLegacyResult()
    }
}
