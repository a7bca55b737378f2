package com.quarator.sounds.downloads.status

/**
 * Maps the conditions a running download is waiting on to the interruption shown to the user.
 */
interface DownloadInterruptionAdapter {

    fun adapt(failingConditionTypes: List<SoundsDownloadConditionType>): DownloadInterruption

    /**
     * Branch order sets priority: with no network the wifi condition is not reported. An empty
     * list, or one with other types only, gives NONE.
     */
    companion object Default : DownloadInterruptionAdapter {
        override fun adapt(failingConditionTypes: List<SoundsDownloadConditionType>): DownloadInterruption =
            when {
                failingConditionTypes.contains(SoundsDownloadConditionType.NETWORK_AVAILABLE) -> DownloadInterruption.WAITING_FOR_NETWORK
                failingConditionTypes.contains(SoundsDownloadConditionType.WIFI_OR_CELLULAR_DOWNLOADS_AVAILABLE) -> DownloadInterruption.WAITING_FOR_WIFI
                else -> DownloadInterruption.NONE
            }
    }
}
