package com.quarator.sounds.rms.displayable.container

import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.util.Result2

/**
 * Loads the module list of a container page.
 */
interface ContainerService {
    fun getContainerPage(containerId: ContainerId, onResult: (Result2<ModuleList>) -> Unit)
}
