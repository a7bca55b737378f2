package com.quarator.sounds.downloads.status

/**
 * Tells which download conditions do not hold at the moment; empty when downloads may run.
 */
interface DownloadConditions {
    fun getUnsatisfiedConditions(): List<SoundsDownloadConditionType>
}
