package com.quarator.sounds.ui.viewmodel.factory

import com.quarator.sounds.playback.metadata.EpisodeDetailMetadata
import com.quarator.sounds.util.Result2

/**
 * Loads the metadata of the episode detail screen from whatever the screen was opened with.
 */
interface EpisodeDetailPopulator {
    fun loadMetadata(onResult: (Result2<EpisodeDetailMetadata>) -> Unit)
}
