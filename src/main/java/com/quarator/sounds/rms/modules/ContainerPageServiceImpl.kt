package com.quarator.sounds.rms.modules

import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.rms.displayable.container.ContainerService
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2 as Result
import com.quarator.sounds.util.Success

/**
 * Adapts the container service's ModuleList result into a header plus display modules; a Failure
 * passes through with its error unchanged, and a list with no header module is reported as one.
 */
class ContainerPageServiceImpl(private val containerService: ContainerService) : ContainerPageService {
    override fun getContainerPage(
        containerId: ContainerId,
        onResult: (Result<ModuleListWithHeader>) -> Unit
    ) {
        val containerPageCallback: (Result<ModuleList>) -> Unit = { result ->
            when (result) {
                is Success -> onResult.invoke(toModuleListWithHeader(result.value)?.let { Success(it) }
                    ?: Failure(Error("No HeaderModuleDefinition in module list")))
                is Failure -> onResult.invoke(Failure(result.error))
            }
        }
        this.containerService.getContainerPage(containerId, containerPageCallback)
    }

    fun toModuleListWithHeader(payload: ModuleList) : ModuleListWithHeader? {
        // Without a HeaderModuleDefinition the result is null. Only the first one is used, and any
        // later ones are dropped.
        val headerDefinition = payload.data.firstOrNull { it is HeaderModuleDefinition } as? HeaderModuleDefinition ?: return null
        // Keeps only display modules, in payload order. Any other module type is dropped.
        val displayModules: List<DisplayModuleDefinition> = payload.data.filterIsInstance<DisplayModuleDefinition>()
        return ModuleListWithHeader(headerDefinition, displayModules)
    }

}
