/*
 * Builds the module list for a screen by requesting a ModuleList from the RMS repository at a path
 * taken from remote config, along with the current experiment variants. The result passes through
 * an interceptor before it reaches the caller. On success, if downloads are available, a downloads
 * module built from local string resources is inserted before the last fetched module. A Failure
 * is rewrapped with the same error. getDownloadsModuleList returns that same downloads module on
 * its own.
 */
package com.quarator.sounds.rms.galridor

import android.content.res.Resources
import com.quarator.sounds.R
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.downloads.DownloadAvailabilityService
import com.quarator.sounds.rms.RmsRepository
import com.quarator.sounds.rms.RmsRequest
import com.quarator.sounds.rms.SupportedTheme
import experiment.RmsExperimentStore
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.EmptyFallbackDefinition
import com.quarator.sounds.rms.modules.FallbackDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.rms.modules.ModuleListService
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2 as Result
import com.quarator.sounds.util.Success

/**
 * Fetches the My Sounds modules and adds a downloads module when downloads are available.
 */
class GalriDorModuleListService(private val rmsRepo: RmsRepository<ModuleList>,
                                private val downloadAvailabilityService: DownloadAvailabilityService,
                                private val rmsExperimentService: RmsExperimentStore,
                                private val remoteConfigService: RemoteConfigService,
                                private val resources: Resources): ModuleListService {
    /**
     * Returns a one-item list that does not depend on the repository or on download availability.
     */
    fun getDownloadsModuleList(): ModuleList {
        return ModuleList(listOf(createDownloadsModule()))
    }

    /**
     * Builds a Basic-theme module with id "downloads", a title and description read from
     * resources, and an empty fallback; every other field is null.
     */
    private fun createDownloadsModule(): DisplayModuleDefinition {
        return DisplayModuleDefinition(
                SupportedTheme.Basic.themeName,
                "downloads",
                resources.getString(R.string.my_sounds_downloads_module_title),
                resources.getString(R.string.my_sounds_downloads_module_description),
                null,
                null,
                null,
                null,
                FallbackDefinition(EmptyFallbackDefinition(null)),
                null,
                null
        )
    }

    override fun getModules(onResult: (Result<ModuleList>) -> Unit, targetParameters: Map<String, Any>?) {
        val variants = rmsExperimentService.getVariants()
        // Config is read on each call, so a remote config change applies to the next request.
        val rmsConfig = remoteConfigService.getCurrentConfig().rmsConfig
        val request = RmsRequest(rmsConfig.galriDorPath)
        // Wraps onResult so that the fetched list can be changed before the caller sees it.
        val interceptor: (Result<ModuleList>) -> Unit = { result ->
            when (result) {
                is Success -> {
                    // Copies the list into a mutable one so that the insertion does not touch the
                    // repository's list.
                    val data = result.value.data.toMutableList()
                    if (downloadAvailabilityService.isAvailable()) {
                        // The downloads module goes just before the last module
                        val downloadsIndex = when (data.size) {
                            // Size 0 gives index 0, so the downloads module is the only module.
                            // Size 1 also gives 0, so it comes first. Size 3 gives index 2, so it
                            // sits between the second and the last module.
                            0 -> 0
                            else -> data.size - 1
                        }
                        data.add(downloadsIndex, createDownloadsModule())
                    }
                    val moduleList = ModuleList(data)
                    onResult(Success(moduleList))
                }
                is Failure -> onResult(Failure(result.error))
            }
        }
        // Target parameters are sent as null; the interceptor receives the repository result.
        rmsRepo.getContent(request, null, interceptor, variants, rmsConfig)
    }
}
