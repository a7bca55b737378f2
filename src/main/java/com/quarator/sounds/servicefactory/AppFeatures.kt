package com.quarator.sounds.servicefactory

/**
 * The app features the older view-model factory asks about when it builds a view model; each call
 * answers for that moment.
 */
interface AppFeatures {
    fun isEpisodeDetailEnabled(): Boolean
    fun isDownloadInterruptionEnabled(): Boolean
}
