package com.quarator.sounds.music

import com.quarator.sounds.ui.viewmodel.ModuleListContract

/**
 * Builds the module list of the Music page; each call gives a new one.
 */
interface MusicSource {
    fun createMusicModuleList(): ModuleListContract
}
