package com.quarator.sounds.rms.modules

import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.util.Result2

/**
 * Loads a container page as its header module and its display modules.
 */
interface ContainerPageService {
    fun getContainerPage(containerId: ContainerId, onResult: (Result2<ModuleListWithHeader>) -> Unit)
}
